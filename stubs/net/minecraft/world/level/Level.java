// Stand-in for Minecraft's Level: its side, its time and the sounds played in it.
package net.minecraft.world.level;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    protected long gameTime;

    public abstract boolean isClientSide();

    public long getGameTime() { return gameTime; }

    public abstract void playSound(Player source, double x, double y, double z, SoundEvent sound, SoundSource category,
                                   float volume, float pitch);
}
