// Stand-in for Minecraft's Inventory: the nine hotbar slots and the selected one.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Inventory {
    public final Player player;
    private final ItemStack[] items = new ItemStack[9];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, new ItemStack(Items.AIR));
    }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    public int getSelectedSlot() { return selected; }

    /**
     * Unlike Minecraft, there is no hotbar range check, so a bad slot fails later in
     * getSelectedItem.
     */
    public void setSelectedSlot(int slot) { selected = slot; }

    public ItemStack getSelectedItem() { return items[selected]; }
}
