// Stand-in for Minecraft's GuiGraphicsExtractor: collects the texts a screen draws, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();

    public void text(Font font, String text, int x, int y, int color) { texts.add(text); }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color); }

    public void centeredText(Font font, Component text, int x, int y, int color) { text(font, text, x, y, color); }

    /**
     * Records nothing here, while Minecraft's fill draws a colored rectangle.
     */
    public void fill(int left, int top, int right, int bottom, int color) {}
}
