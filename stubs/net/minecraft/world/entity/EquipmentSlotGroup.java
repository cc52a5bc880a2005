// Stand-in for Minecraft's EquipmentSlotGroup: the slots an attribute bonus applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    MAINHAND;

    public boolean test(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND;
    }
}
