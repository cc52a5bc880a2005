// Stand-in for Minecraft's Checkbox: a label with a tick that a click toggles.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private boolean selected;

    private Checkbox(int x, int y, int width, Component message, boolean selected) {
        super(x, y, width, 20, message);
        this.selected = selected;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() { return selected; }

    @Override
    public String value() { return String.valueOf(selected); }

    /**
     * Only flips the tick, while Minecraft's Checkbox also calls its value-change listener, which
     * this builder cannot set.
     */
    @Override
    protected void onClick(MouseButtonEvent event) { selected = !selected; }

    public static class Builder {
        private final Component message;
        private int x, y, maxWidth;
        private boolean selected;

        private Builder(Component message, Font font) {
            this.message = message;
            this.maxWidth = 44 + font.width(message);
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Checkbox build() { return new Checkbox(x, y, maxWidth, message, selected); }
    }
}
