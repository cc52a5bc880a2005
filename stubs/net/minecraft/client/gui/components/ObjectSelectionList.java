// Stand-in for Minecraft's ObjectSelectionList: a scrolling list of entries, one of them selected.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private E selected;
    private double scrollAmount;

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public List<E> children() { return entries; }

    public void setSelected(E entry) { selected = entry; }

    public E getSelected() { return selected; }

    /** Scrolls so that rows start this many pixels above the list's top (clamped to the rows). */
    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(amount, entries.size() * itemHeight - height));
    }

    public double getScrollAmount() { return scrollAmount; }

    /**
     * Gives the whole list width, while Minecraft's default row width is a fixed 220 pixels.
     */
    public int getRowWidth() { return width; }

    protected int scrollBarX() { return x + width - 6; }

    public ScreenRectangle getRectangle() { return new ScreenRectangle(x, y, width, height); }

    /**
     * Draws no highlight, while Minecraft outlines the selected row.
     */
    protected void extractSelection(GuiGraphicsExtractor graphics, E entry, int outerColor) {}

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) return false;
        positionEntries();
        for (E entry : entries) {
            if (event.y() >= entry.getY() && event.y() < entry.getY() + itemHeight) {
                return entry.mouseClicked(event, doubleClick);
            }
        }
        return false;
    }

    /** Places the entries after layout or scrolling: rows of itemHeight from the list's top. */
    public void positionEntries() {
        for (int i = 0; i < entries.size(); i++) {
            Entry<E> entry = entries.get(i);
            entry.x = x;
            entry.y = (int) (y + i * itemHeight - scrollAmount);
            entry.height = itemHeight;
        }
    }

    public abstract static class Entry<E extends Entry<E>> {
        private int x, y, height;

        public int getX() { return x; }

        public int getY() { return y; }

        public int getHeight() { return height; }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

        public abstract Component getNarration();
    }
}
