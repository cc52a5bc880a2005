// Stand-in for Minecraft's SoundEvents: the vanilla sounds the code names.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent(Identifier.parse("ui.button.click"));
}
