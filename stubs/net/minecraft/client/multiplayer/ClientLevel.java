// Stand-in for Minecraft's ClientLevel: the client's world; sounds reaching the local player play.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    @Override
    public boolean isClientSide() { return true; }

    public void tick() { gameTime++; }

    @Override
    public void playSound(Player source, double x, double y, double z, SoundEvent sound, SoundSource category,
                          float volume, float pitch) {
        playSeededSound(source, x, y, z, sound, category, volume, pitch, 0L);
    }

    /** Every sound the client plays, server-sent or its own, arrives here. */
    public void playSeededSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
                                float volume, float pitch, long seed) {
        if (source == Minecraft.getInstance().player) {
            Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound.location(), volume, pitch));
        }
    }
}
