// Stand-in for Minecraft's ItemStack: one held item with its type's components.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }

    public boolean isEmpty() { return item == Items.AIR; }

    public boolean is(Item other) { return item == other; }

    public Holder<Item> typeHolder() { return item.holder; }

    public int getMaxStackSize() { return item.maxStackSize; }

    /**
     * Components come from the item type only, while Minecraft stacks can also carry their own.
     */
    public boolean has(DataComponentType<?> type) { return item.components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) item.components.get(type); }
}
