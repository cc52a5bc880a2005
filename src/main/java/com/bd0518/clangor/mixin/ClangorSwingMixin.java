package com.bd0518.clangor.mixin;

import com.bd0518.clangor.ClangorUtils;
import com.bd0518.clangor.WeaponMappingManager;
import com.bd0518.clangor.compat.BetterCombatCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Injected into LivingEntity.swing, which runs for every living entity, so non-player and
 * server-side calls are filtered out first.
 */
@Mixin(LivingEntity.class)
public abstract class ClangorSwingMixin {

	/**
	 * Injects at HEAD without cancelling, so vanilla swing handling always continues.
	 */
	@Inject(method = "swing(Lnet/minecraft/world/InteractionHand;Lnet/minecraft/world/item/component/SwingAnimation;Z)Z", at = @At("HEAD"))
	private void clangor$handleDynamicSwing(InteractionHand hand, SwingAnimation swingAnimation, boolean onBehalfOfServerPlayer, CallbackInfoReturnable<Boolean> cir) {
		LivingEntity self = (LivingEntity) (Object) this;

		// Only handle client-side player swings.
		if (!self.level().isClientSide() || !(self instanceof Player player)) {
			return;
		}

		// Prevent false sword-swing trigger when the player is targeting a block.
		// During mining, vanilla calls swing() (arm swing animation), but this should
		// not trigger sound events, so we skip sound when hitting a block.
		Minecraft mc = Minecraft.getInstance();
		// A null hitResult (nothing targeted yet) does not block the sound.
		if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK) {
			return;
		}

		// Only handle main-hand swings
		if (hand != InteractionHand.MAIN_HAND) return;

		// Skip swing sound while using items (blocking, eating, drawing, etc.)
		if (self.isUsingItem()) return;

		ItemStack stack = player.getItemInHand(hand);
		String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

		// Check if this item is blacklisted (should not trigger any sound)
		if (WeaponMappingManager.isBlacklisted(id)) return;

		// Get the effective category: mapping first, then swing category
		String category = WeaponMappingManager.getMapping(id);
		if (category == null) {
			category = ClangorUtils.getSwingCategory(id);
		}
		if (category == null) return;

		// Skip Mixin-triggered swing if Better Combat will handle this item via the compat layer.
		// This prevents double-playing for Better Combat weapons.
		if (BetterCombatCompat.isEnabled() && BetterCombatCompat.hasWeaponAttributes(stack)) {
			return;
		}

		boolean isCustom = WeaponMappingManager.isCustomCategory(category);
		boolean isMapped = WeaponMappingManager.isMappingMaterialEnabled(id);
		String finalEventId;

		// This branch logic matches BetterCombatCompat's ATTACK_START handler, so an item resolves
		// to the same event id on either path.
		if (isMapped) {
			// If mapped mode is explicitly on, check for material folders.
			// This allows using materials even for categories in the hardcoded list.
			String material = ClangorUtils.getMaterial(stack);
			finalEventId = "swing." + category + "." + material;
			if (!ClangorUtils.isFolderNotEmpty(finalEventId)) {
				finalEventId = "swing." + category + ".general";
			}
		} else if (isCustom || category.equals("trident") || category.equals("mace") || category.equals("empty_hand") || 
				   category.equals("rods") || category.equals("spear") || category.equals("dagger") || 
				   category.equals("staff") || category.equals("scythe") || category.equals("whip") || 
				   category.equals("sickle") || category.equals("katana") || category.equals("club") || 
				   category.equals("glaive") || category.equals("gauntlet")) {
			finalEventId = "swing." + category;
		} else {
			// Standard materials with default detection logic: swing.<tool>.<material> -> general
			String material = ClangorUtils.getMaterial(stack);
			finalEventId = "swing." + category + "." + material;
			if (!ClangorUtils.isFolderNotEmpty(finalEventId)) {
				finalEventId = "swing." + category + ".general";
			}
		}

		// The event is played even if its folder has no sounds.
		ClangorUtils.playSound(player, finalEventId);
	}
}
