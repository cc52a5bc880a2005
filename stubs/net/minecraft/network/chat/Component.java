// Stand-in for Minecraft's Component: a literal or translatable text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) { return new Component(text, false); }

    public static Component translatable(String key) { return new Component(key, true); }

    public static Component empty() { return literal(""); }

    public Component withStyle(ChatFormatting style) { return this; }

    /** The text as shown: a translatable text missing from the language shows its key. */
    public String getString() {
        return translatable ? Language.getInstance().getOrDefault(text) : text;
    }

    @Override
    public String toString() { return getString(); }
}
