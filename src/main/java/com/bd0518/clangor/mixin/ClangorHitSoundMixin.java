/*
 * Intercepts each sound the client level is about to play. When the source is the local player and
 * the id is in the minecraft namespace, a player attack sound becomes a Clangor hit event from
 * ClangorUtils.getCustomHitEvent, and any other entity.* or item.* sound becomes "vanilla." plus
 * its name. The original sound is dropped only when ClangorUtils.playSound reports that it played
 * the replacement.
 */
package com.bd0518.clangor.mixin;

import com.bd0518.clangor.ClangorUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public abstract class ClangorHitSoundMixin {

	// Every sound that reaches the local player, server-sent or local, passes here.
	@Inject(method = "playSeededSound", at = @At("HEAD"), cancellable = true)
	private void clangor$replaceVanillaSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
											 float volume, float pitch, long seed, CallbackInfo ci) {
		// A null source fails the instanceof check, so sounds without an entity and sounds from
		// other players pass unchanged.
		if (!(source instanceof Player player) || player != Minecraft.getInstance().player) return;

		// Clangor's own sounds pass untouched
		Identifier id = sound.location();
		if (!id.getNamespace().equals("minecraft")) return;

		String name = id.getPath();
		String eventId;
		if (name.startsWith("entity.player.attack.")) {
			// May return null, in which case the vanilla attack sound plays as usual.
			eventId = ClangorUtils.getCustomHitEvent(player, name);
		} else if (name.startsWith("entity.") || name.startsWith("item.")) {
			// Example: "item.trident.throw" becomes "vanilla.item.trident.throw".
			eventId = "vanilla." + name;
		} else {
			// block.*, ambient.* and other sound groups are never replaced.
			return;
		}

		// Vanilla's sound is cancelled only when Clangor's played
		if (eventId != null && ClangorUtils.playSound(player, eventId)) {
			ci.cancel();
		}
	}
}
