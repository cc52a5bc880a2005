/*
 * Plays the "use.<category>.charge" sound when the local player starts using an item, for example
 * drawing a bow. Vanilla's own handling always continues.
 */
package com.bd0518.clangor.mixin;

import com.bd0518.clangor.ClangorUtils;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public abstract class ClangorUseMixin {

	// Plays use.<category>.charge when the local player starts using (drawing, charging) an item.
	@Inject(method = "startUsingItem", at = @At("HEAD"))
	private void clangor$onStartUsing(InteractionHand hand, CallbackInfo ci) {
		// The cast through Object lets the mixin reach the LocalPlayer it is merged into.
		LocalPlayer self = (LocalPlayer) (Object) this;
		// A null result means the item has no use category, and then no sound plays.
		String category = ClangorUtils.getUseCategory(self.getItemInHand(hand));
		if (category != null) {
			// Example: category "bow" gives "use.bow.charge"; the result of playSound is ignored
			// because nothing vanilla is cancelled here.
			ClangorUtils.playSound(self, "use." + category + ".charge");
		}
	}
}
