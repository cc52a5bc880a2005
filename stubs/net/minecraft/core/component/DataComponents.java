// Stand-in for Minecraft's DataComponents: the item components the mod checks.
package net.minecraft.core.component;

import net.minecraft.world.item.component.ItemAttributeModifiers;

public class DataComponents {
    /**
     * These flags are Boolean here, while Minecraft's components hold records such as Tool.
     */
    public static final DataComponentType<Boolean> WEAPON = new DataComponentType<>("weapon");
    public static final DataComponentType<Boolean> TOOL = new DataComponentType<>("tool");
    public static final DataComponentType<Boolean> BLOCKS_ATTACKS = new DataComponentType<>("blocks_attacks");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = new DataComponentType<>("attribute_modifiers");
}
