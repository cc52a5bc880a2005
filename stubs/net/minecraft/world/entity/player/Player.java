// Stand-in for Minecraft's Player: a living entity with a hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() { return inventory; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        // The off hand is always empty here, unlike Minecraft's offhand slot.
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : new ItemStack(Items.AIR);
    }
}
