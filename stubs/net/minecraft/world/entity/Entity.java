// Stand-in for Minecraft's Entity: something in a level at a position.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Entity {
    protected final Level level;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public double getX() { return 0.5; }

    public double getY() { return 64.0; }

    public double getZ() { return 0.5; }
}
