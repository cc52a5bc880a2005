// Stand-in for Minecraft's MouseButtonEvent: a click at a position; button 0 is left, 1 is right.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
