// Stand-in for Minecraft's LivingEntity: swings its arms and uses items.
package net.minecraft.world.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final RandomSource random = new RandomSource();
    private boolean usingItem;

    protected LivingEntity(Level level) {
        super(level);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public RandomSource getRandom() { return random; }

    public void swing(InteractionHand hand) { swing(hand, SwingAnimation.DEFAULT, false); }

    /** Starts the arm swing animation; true when a swing started. */
    public boolean swing(InteractionHand hand, SwingAnimation swingAnimation, boolean onBehalfOfServerPlayer) {
        return true;
    }

    public boolean isUsingItem() { return usingItem; }

    /**
     * Starts even with an empty hand, unlike Minecraft, which does nothing for an empty stack or
     * while already using an item.
     */
    public void startUsingItem(InteractionHand hand) { usingItem = true; }

    public void stopUsingItem() { usingItem = false; }
}
