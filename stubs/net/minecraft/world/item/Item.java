// Stand-in for Minecraft's Item: stack size, components and tags of an item type.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

/**
 * Stores a stack size, components and tags given straight to the constructor, unlike Minecraft,
 * where Item takes Item.Properties and tags come from data packs.
 */
public class Item {
    final int maxStackSize;
    final Map<DataComponentType<?>, Object> components;
    final Holder.Reference<Item> holder;

    public Item(int maxStackSize, Map<DataComponentType<?>, Object> components, Set<Identifier> tags) {
        this.maxStackSize = maxStackSize;
        this.components = components;
        this.holder = new Holder.Reference<>(this, tags.stream().map(TagKey<Item>::new).collect(Collectors.toSet()));
    }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }
}
