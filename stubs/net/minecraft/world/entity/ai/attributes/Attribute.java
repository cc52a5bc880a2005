// Stand-in for Minecraft's Attribute: an entity attribute such as attack damage.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name) {
}
