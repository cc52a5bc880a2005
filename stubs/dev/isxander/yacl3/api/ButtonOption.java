// Stand-in for YACL's ButtonOption: an option that is a button running an action with the screen.
package dev.isxander.yacl3.api;

import java.util.function.BiConsumer;

import dev.isxander.yacl3.gui.YACLScreen;
import net.minecraft.network.chat.Component;

public class ButtonOption implements Option<BiConsumer<YACLScreen, ButtonOption>> {
    private final Component name;
    private final Component text;
    private final OptionDescription description;
    private final BiConsumer<YACLScreen, ButtonOption> action;

    private ButtonOption(Component name, Component text, OptionDescription description,
                         BiConsumer<YACLScreen, ButtonOption> action) {
        this.name = name;
        this.text = text;
        this.description = description;
        this.action = action;
    }

    public static Builder createBuilder() { return new Builder(); }

    @Override
    public Component name() { return name; }

    public Component text() { return text; }

    @Override
    public OptionDescription description() { return description; }

    public BiConsumer<YACLScreen, ButtonOption> action() { return action; }

    public static class Builder {
        private Component name = Component.empty();
        private Component text = Component.empty();
        private OptionDescription description;
        /**
         * In this stub, a builder given no name or action builds a nameless button that does
         * nothing, whereas YACL's builder refuses to build without a name and an action.
         */
        private BiConsumer<YACLScreen, ButtonOption> action = (screen, option) -> {};

        private Builder() {}

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder text(Component text) {
            this.text = text;
            return this;
        }

        public Builder description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder action(BiConsumer<YACLScreen, ButtonOption> action) {
            this.action = action;
            return this;
        }

        public ButtonOption build() { return new ButtonOption(name, text, description, action); }
    }
}
