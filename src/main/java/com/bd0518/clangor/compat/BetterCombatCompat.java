package com.bd0518.clangor.compat;

import com.bd0518.clangor.ClangorUtils;
import com.bd0518.clangor.WeaponMappingManager;

import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.api.client.BetterCombatClientEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Bridges Better Combat's client attack events to Clangor sounds. Listeners are registered only
 * when the bettercombat mod is loaded, so the Better Combat API classes are touched only in that
 * case.
 */
public class BetterCombatCompat {
	private static boolean enabled = false;

	public static void init() {
		if (!FabricLoader.getInstance().isModLoaded("bettercombat")) return;

		enabled = true;

		// ATTACK_START event: plays the swing sound for every Better Combat attack,
		// whether or not a target is hit.
		BetterCombatClientEvents.ATTACK_START.register((player, attackHand) -> {
			if (!enabled) return;

			ItemStack stack = attackHand.itemStack();
			String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

			if (WeaponMappingManager.isBlacklisted(id)) return;

			String category = WeaponMappingManager.getMapping(id);
			if (category == null) {
				category = ClangorUtils.getSwingCategory(id);
			}
			if (category == null) return;

			boolean isCustom = WeaponMappingManager.isCustomCategory(category);
			boolean isMapped = WeaponMappingManager.isMappingMaterialEnabled(id);
			String finalEventId;

			// Mapped material mode is checked first, so a mapping can use material folders even
			// for categories in the fixed list below.
			if (isMapped) {
				String material = ClangorUtils.getMaterial(stack);
				finalEventId = "swing." + category + "." + material;
				// Falls back when the material folder is empty. For example, category "sword" with
				// material "iron" tries "swing.sword.iron", then "swing.sword.general".
				if (!ClangorUtils.isFolderNotEmpty(finalEventId)) {
					finalEventId = "swing." + category + ".general";
				}
			} else if (isCustom ||
					category.equals("trident") || category.equals("mace") || category.equals("empty_hand") ||
					category.equals("rods") || category.equals("spear") || category.equals("dagger") ||
					category.equals("staff") || category.equals("scythe") || category.equals("whip") ||
					category.equals("sickle") || category.equals("katana") || category.equals("club") ||
					category.equals("glaive") || category.equals("gauntlet")) {
				// These categories play a single sound with no material suffix.
				finalEventId = "swing." + category;
			} else {
				String material = ClangorUtils.getMaterial(stack);
				finalEventId = "swing." + category + "." + material;
				if (!ClangorUtils.isFolderNotEmpty(finalEventId)) {
					finalEventId = "swing." + category + ".general";
				}
			}

			// Unlike the hit path, the swing event is played without checking that its folder has
			// sounds.
			ClangorUtils.playSound(player, finalEventId);
		});

		// ATTACK_HIT event: plays hit impact sounds when at least one target is struck.
		// The WeaponAttributes.Attack gives access to attack.damageMultiplier()
		// and attack.angle() for determining hit intensity.
		BetterCombatClientEvents.ATTACK_HIT.register((player, attackHand, targets, cursorTarget) -> {
			if (!enabled || targets.isEmpty()) return;

			ItemStack stack = attackHand.itemStack();
			String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

			if (WeaponMappingManager.isBlacklisted(id)) return;

			// The hit category comes from the item id alone; a weapon mapping does not change it,
			// only the blacklist applies.
			String category = ClangorUtils.getHitCategory(id);
			if (category == null) return;

			// Extract attack intensity from WeaponAttributes.Attack
			WeaponAttributes.Attack attack = attackHand.attack();
			String action = determineHitAction(attack);

			String finalEventId;
			if (category.equals("weapon_n_tool")) {
				String toolType = ClangorUtils.getSwingCategory(id);
				// A weapon_n_tool hit needs a tool type to build its event id; without one, no hit
				// sound plays.
				if (toolType == null) return;
				finalEventId = "hit.weapon_n_tool." + toolType + "." + action;
				if (!ClangorUtils.isFolderNotEmpty(finalEventId)) {
					finalEventId = "hit.weapon_n_tool.general." + action;
				}
			} else {
				finalEventId = "hit." + category + "." + action;
			}

			// The fallback id may still be empty, so a hit sound plays only when its folder has
			// sounds.
			if (ClangorUtils.isFolderNotEmpty(finalEventId)) {
				ClangorUtils.playSound(player, finalEventId);
			}
		});
	}

	/**
	 * Determines the hit sound action based on the Better Combat attack data,
	 * checked in this order:
	 * - crit: damage multiplier >= 1.5
	 * - sweep: attack angle >= 90 degrees
	 * - knockback: attack angle >= 45 degrees
	 * - strong: damage multiplier >= 1.2
	 * - weak: default fallback, also used when there is no attack data
	 */
	private static String determineHitAction(WeaponAttributes.Attack attack) {
		if (attack == null) return "weak";

		double multiplier = attack.damageMultiplier();
		double angle = attack.angle();

		// Order matters: the multiplier is checked before the angle, so a 1.6x attack at 120
		// degrees is "crit", while a 1.3x attack at 60 degrees is "knockback", not "strong".
		if (multiplier >= 1.5) {
			return "crit";
		} else if (angle >= 90.0) {
			return "sweep";
		} else if (angle >= 45.0) {
			return "knockback";
		} else if (multiplier >= 1.2) {
			return "strong";
		}
		return "weak";
	}

	public static boolean isEnabled() {
		return enabled;
	}

	// Caches the Method reference (not the result) so that the lookup happens only once
	// while each call still queries the current registry state.
	private static volatile java.lang.reflect.Method cachedGetAttributes = null;
	private static volatile boolean reflectionAttempted = false;

	/**
	 * Checks at runtime whether the given ItemStack has registered Better Combat weapon attributes.
	 * Uses reflection to access WeaponRegistry.getAttributes(), caching the Method reference
	 * to avoid repeated reflection lookups.
	 *
	 * @param stack the item to check
	 * @return true if this item is a registered Better Combat weapon
	 */
	public static boolean hasWeaponAttributes(ItemStack stack) {
		// The Method is written before reflectionAttempted. Because both fields are volatile, a
		// thread that sees the flag set also sees the Method. Concurrent first calls may each do
		// the lookup and store the same result.
		if (!reflectionAttempted) {
			try {
				Class<?> registryClass = Class.forName("net.bettercombat.logic.WeaponRegistry");
				cachedGetAttributes = registryClass.getMethod("getAttributes", ItemStack.class);
			} catch (Exception e) {
				// A missing class or method is never retried, so every later call returns false.
				cachedGetAttributes = null;
			}
			reflectionAttempted = true;
		}
		if (cachedGetAttributes == null) return false;
		try {
			// getAttributes is static, so the receiver is null. A non-null result means the item
			// has registered attributes. Invocation failures count as "not a weapon".
			return cachedGetAttributes.invoke(null, stack) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
