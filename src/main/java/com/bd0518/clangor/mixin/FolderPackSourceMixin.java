/*
 * Makes a folder under the Fabric config directory show up as a client resource pack, and runs a
 * sound-folder scan at the start of each reload. When the pack repository is built, its source set
 * is replaced by a copy that also holds a custom source. Each time that source is asked for packs,
 * it checks the config flag, writes a pack.mcmeta if none exists, and offers a pack built from the
 * folder. The scan is injected at the head of reload, so it runs before the repository's own
 * reload work.
 */
package com.bd0518.clangor.mixin;

import com.bd0518.clangor.Clangor;
import com.bd0518.clangor.ClangorConfig;
import com.bd0518.clangor.SoundFolderManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PackRepository.class)
public class FolderPackSourceMixin {

	@Shadow
	@Final
	@Mutable
	private Set<RepositorySource> sources;

	@Inject(method = "reload", at = @At("HEAD"))
	private void clangor$onReload(CallbackInfo ci) {
		SoundFolderManager.scan();
	}

	@Inject(method = "<init>", at = @At("RETURN"))
	private void clangor$injectCustomSource(CallbackInfo ci) {
		// This lambda runs each time the repository gathers packs, so the config flag and the file
		// check are evaluated again on every reload, not just once.
		RepositorySource customSource = consumer -> {
			if (!ClangorConfig.INSTANCE.builtinPackEnabled) return;

			Path configDir = FabricLoader.getInstance().getConfigDir().resolve("clangor");
			
			// Recreate the folder and pack.mcmeta if they are missing.
			Path mcmeta = configDir.resolve("pack.mcmeta");
			// A file is written only when none exists, so a user-edited pack.mcmeta is never
			// overwritten.
			if (!Files.exists(mcmeta)) {
				try {
					Files.createDirectories(configDir);
					String mcmetaContent = """
						{
						  "pack": {
						    "description": "Clangor Addon",
						    "pack_format": 15,
						    "min_format": 15,
						    "max_format": 97,
						    "supported_formats": [15, 64]
						  }
						}""";
					Files.writeString(mcmeta, mcmetaContent);
				} catch (Exception e) {
					Clangor.LOGGER.error("Failed to create initial pack.mcmeta", e);
				}
			}
			
			// This is checked again because the write above may have failed; without the metadata
			// file, no pack is offered.
			if (Files.exists(mcmeta)) {
				PackLocationInfo locationInfo = new PackLocationInfo(
					"clangor_external",
					Component.literal("Clangor Default"),
					PackSource.BUILT_IN,
					Optional.empty()
				);
				
				// The pack is marked required so it stays enabled. It starts at the top of the
				// list, but its position is not fixed.
				PackSelectionConfig selectionConfig = new PackSelectionConfig(true, Pack.Position.TOP, false);
				
				Pack packObj = Pack.readMetaAndCreate(
					locationInfo,
					new PathPackResources.PathResourcesSupplier(configDir),
					PackType.CLIENT_RESOURCES,
					selectionConfig
				);

				// A null result means no pack could be built from the folder, so nothing is passed
				// to the consumer.
				if (packObj != null) {
					consumer.accept(packObj);
				}
			}
		};

		// Replace the sources set with a copy that includes our source (sources is @Mutable)
		Set<RepositorySource> mutableSources = new HashSet<>(this.sources);
		mutableSources.add(customSource);
		this.sources = mutableSources;
		Clangor.LOGGER.info("Successfully injected external resource path via Mixin.");
	}
}
