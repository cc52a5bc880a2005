// Stand-in for Minecraft's Items: the vanilla items the mod names, registered with their
// stack size, components and tags; register() also serves the console's `item` command.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class Items {
    public static final Item AIR = register("minecraft:air", 64, List.of(), 0);
    public static final Item BOW = register("minecraft:bow", 1, List.of(), 0, "c:tools/bow", "c:tools/ranged_weapon");
    public static final Item TRIDENT = register("minecraft:trident", 1, List.of(DataComponents.WEAPON), 9, "c:tools/spear");

    static {
        for (String material : new String[]{"wooden", "stone", "copper", "iron", "golden", "diamond", "netherite"}) {
            // Each material gets the same damage bonus here, as do the tools below, unlike
            // Minecraft, where the bonus grows with the material and differs by tool.
            register("minecraft:" + material + "_sword", 1, List.of(DataComponents.WEAPON), 4, "minecraft:swords");
            for (String tool : new String[]{"axe", "pickaxe", "shovel", "hoe"}) {
                register("minecraft:" + material + "_" + tool, 1, List.of(DataComponents.TOOL, DataComponents.WEAPON), 3,
                        "minecraft:" + tool + "s");
            }
            register("minecraft:" + material + "_spear", 1, List.of(DataComponents.WEAPON), 3, "minecraft:spears");
        }
        register("minecraft:mace", 1, List.of(DataComponents.WEAPON, DataComponents.TOOL), 5, "c:tools/mace");
        register("minecraft:crossbow", 1, List.of(), 0, "c:tools/crossbow", "c:tools/ranged_weapon");
        register("minecraft:shield", 1, List.of(DataComponents.BLOCKS_ATTACKS), 0, "c:tools/shield");
        for (String plain : new String[]{"stick", "bone", "bamboo", "torch", "blaze_rod", "apple"}) {
            register("minecraft:" + plain, 64, List.of(), 0);
        }
    }

    /** Registers an item: flag components, an attack damage bonus (0 for none) and tag ids. */
    public static Item register(String id, int maxStackSize, List<DataComponentType<Boolean>> flags, double damage, String... tags) {
        Map<DataComponentType<?>, Object> components = new HashMap<>();
        flags.forEach(flag -> components.put(flag, true));
        if (damage > 0) {
            components.put(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(
                    Attributes.ATTACK_DAMAGE, new AttributeModifier(damage), EquipmentSlotGroup.MAINHAND))));
        }
        Set<Identifier> tagIds = Arrays.stream(tags).map(Identifier::parse).collect(Collectors.toSet());
        Item item = new Item(maxStackSize, components, tagIds);
        return BuiltInRegistries.ITEM.register(Identifier.parse(id), item.holder);
    }
}
