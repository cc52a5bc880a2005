// Stand-in for Better Combat's AttackHand: the attack being made and the item it is made with.
package net.bettercombat.api;

import net.minecraft.world.item.ItemStack;

public record AttackHand(WeaponAttributes.Attack attack, ItemStack itemStack) {
}
