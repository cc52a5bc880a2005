// Stand-in for YACL's YetAnotherConfigLib: a titled list of categories with a save action; generates the config screen.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import dev.isxander.yacl3.gui.YACLScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class YetAnotherConfigLib {
    private final Component title;
    private final Runnable saveFunction;
    private final List<ConfigCategory> categories;

    private YetAnotherConfigLib(Component title, Runnable saveFunction, List<ConfigCategory> categories) {
        this.title = title;
        this.saveFunction = saveFunction;
        this.categories = List.copyOf(categories);
    }

    public static Builder createBuilder() { return new Builder(); }

    public Component title() { return title; }

    public Runnable saveFunction() { return saveFunction; }

    public List<ConfigCategory> categories() { return categories; }

    public Screen generateScreen(Screen parent) { return new YACLScreen(this, parent); }

    public static class Builder {
        private Component title = Component.empty();
        private Runnable saveFunction = () -> {};
        private final List<ConfigCategory> categories = new ArrayList<>();

        private Builder() {}

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder save(Runnable saveFunction) {
            this.saveFunction = saveFunction;
            return this;
        }

        public Builder category(ConfigCategory category) {
            categories.add(category);
            return this;
        }

        public YetAnotherConfigLib build() { return new YetAnotherConfigLib(title, saveFunction, categories); }
    }
}
