// Stand-in for Minecraft's Attributes: the attack damage attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.Set;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = new Holder.Reference<>(new Attribute("attack_damage"), Set.of());
}
