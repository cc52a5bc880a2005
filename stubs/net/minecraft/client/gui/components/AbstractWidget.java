// Stand-in for Minecraft's AbstractWidget: a positioned, clickable element of a screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x, y, width, height;
    public boolean visible = true;
    public boolean active = true;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    public void setHeight(int height) { this.height = height; }

    public Component getMessage() { return message; }

    /** What the console shows as the widget's value. */
    public String value() { return ""; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && active && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * Any button counts and no sound plays, unlike Minecraft, which takes only valid click buttons
     * and plays a click sound first.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) return false;
        onClick(event);
        return true;
    }

    protected void onClick(MouseButtonEvent event) {}
}
