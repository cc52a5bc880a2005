// Stand-in for Better Combat's WeaponRegistry: items with a weapon component get attack attributes.
package net.bettercombat.logic;

import net.bettercombat.api.WeaponAttributes;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public class WeaponRegistry {
    public static WeaponAttributes getAttributes(ItemStack stack) {
        return stack.has(DataComponents.WEAPON) ? new WeaponAttributes(new WeaponAttributes.Attack(1.0, 90.0)) : null;
    }
}
