/*
 * Client-side setup that registers two key bindings, a per-tick handler, a compatibility hook and
 * a resource reload listener. Each client tick first drains queued presses of the config key and
 * the mapping-edit key, then runs a deferred sound-folder rescan if one is pending. The reload
 * listener and the tick handler share the static needsRescan flag: the listener sets it once a
 * reload completes, and the next tick with a resource manager clears it and does the rescan.
 */
package com.bd0518.clangor;

import com.bd0518.clangor.compat.BetterCombatCompat;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

public class ClangorClient implements ClientModInitializer {
    public static final KeyMapping.Category CLANGOR_CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("clangor", "keys")
    );

    public static final KeyMapping OPEN_CONFIG_KEY = new KeyMapping(
            "key.clangor.open_config",
            GLFW.GLFW_KEY_K,
            CLANGOR_CATEGORY
    );

    public static final KeyMapping MAPPING_EDIT_KEY = new KeyMapping(
            "key.clangor.mapping_edit",
            GLFW.GLFW_KEY_J,
            CLANGOR_CATEGORY
    );

    /**
     * Set true by the reload listener on the game executor and reset by the tick handler, so the
     * rescan runs at most once per reload.
     */
    private static boolean needsRescan = false;

    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(OPEN_CONFIG_KEY);
        KeyMappingHelper.registerKeyMapping(MAPPING_EDIT_KEY);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Looping on consumeClick handles every press queued since the last tick, so two
            // presses within one tick open the screen twice.
            while (OPEN_CONFIG_KEY.consumeClick()) {
                try {
                    // Catching Throwable lets a failure while building the screen, including
                    // linkage errors, be logged without aborting the rest of this tick.
                    client.gui.setScreen(ClangorConfigScreen.create(null));
                } catch (Throwable e) {
                    Clangor.LOGGER.error("Failed to open config screen - possibly caused by mod incompatibility "
                            + "(e.g. Sinytra Connector, Mixin conflicts, or YACL version mismatch)", e);
                }
            }
            while (MAPPING_EDIT_KEY.consumeClick()) {
                handleMappingEditKey(client);
            }
            // Rescan sound folders on the first tick after a resource reload
            if (needsRescan && client.getResourceManager() != null) {
                // The flag is cleared before the work, so if the rescan throws it is not retried
                // on every following tick.
                needsRescan = false;
                SoundFolderManager.supplementFromResourceManager();
                ClangorUtils.clearResourceManagerCache();
                ClangorUtils.preFillEmptyPrefixes();
            }
        });

        BetterCombatCompat.init();

        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(
                Identifier.fromNamespaceAndPath("clangor", "clear_sound_cache"),
                new PreparableReloadListener() {
                    @NotNull
                    @Override
                    public CompletableFuture<Void> reload(@NotNull PreparableReloadListener.SharedState sharedState,
                                                          @NotNull Executor backgroundExecutor,
                                                          @NotNull PreparableReloadListener.PreparationBarrier barrier,
                                                          @NotNull Executor gameExecutor) {
                        // There is nothing to prepare, so the background stage is empty; waiting
                        // on the barrier delays the flag and cache clear until the apply phase.
                        return CompletableFuture.runAsync(() -> {}, backgroundExecutor)
                                .thenCompose(barrier::wait)
                                .thenRunAsync(() -> {
                                    needsRescan = true;
                                    ClangorUtils.clearResourceManagerCache();
                                }, gameExecutor);
                    }
                }
        );
    }

    private static void handleMappingEditKey(Minecraft client) {
        // With no player, for example on the title screen, the key does nothing.
        if (client.player == null) return;
        ItemStack stack = client.player.getMainHandItem();
        String itemId;
        if (stack.isEmpty()) {
            // An empty hand opens the editor for "minecraft:air" and leaves the clipboard
            // unchanged.
            itemId = "minecraft:air";
        } else {
            itemId = BuiltInRegistries.ITEM
                    .getKey(stack.getItem()).toString();
            if (client.keyboardHandler != null) {
                // The registry id, e.g. "minecraft:diamond_sword", is also copied so it can be
                // pasted elsewhere.
                client.keyboardHandler.setClipboard(itemId);
            }
        }
        client.gui.setScreen(new MappingEditScreen(itemId));
    }
}
