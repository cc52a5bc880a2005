// Stand-in for Minecraft's EquipmentSlotGroup: the slots an attribute bonus applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    MAINHAND, ANY;

    public boolean test(EquipmentSlot slot) {
        return this == ANY || slot == EquipmentSlot.MAINHAND;
    }
}
