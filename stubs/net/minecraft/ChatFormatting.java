// Stand-in for Minecraft's ChatFormatting: text colours (no renderer here, so only named).
package net.minecraft;

public enum ChatFormatting {
    GREEN, RED
}
