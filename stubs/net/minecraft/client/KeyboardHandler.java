// Stand-in for Minecraft's KeyboardHandler: the clipboard, printed instead of set.
package net.minecraft.client;

public class KeyboardHandler {
    public void setClipboard(String text) {
        System.out.println("clipboard " + text);
    }
}
