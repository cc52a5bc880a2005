// Stand-in for Minecraft's HitResult: what the crosshair is on.
package net.minecraft.world.phys;

public record HitResult(Type getType) {
    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
