/*
 * Plays a select sound for the stack in the newly chosen hotbar slot. It acts only on the local
 * player's inventory and only when the slot really changes.
 */
package com.bd0518.clangor.mixin;

import com.bd0518.clangor.ClangorUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Inventory.class)
public abstract class ClangorSelectMixin {

	@Shadow
	@Final
	public Player player;

	@Shadow
	private int selected;

	// Plays the select sound of the stack the new hotbar slot holds.
	@Inject(method = "setSelectedSlot", at = @At("HEAD"))
	private void clangor$onSelectSlot(int slot, CallbackInfo ci) {
		// At HEAD, selected still holds the old slot, so choosing the slot that is already
		// selected plays nothing.
		if (slot == this.selected || this.player != Minecraft.getInstance().player) return;
		// The cast through Object is needed because the mixin class is not an Inventory at compile
		// time; getItem reads the new slot before the field changes.
		ClangorUtils.playSelectSound(this.player, ((Inventory) (Object) this).getItem(slot));
	}
}
