// Stand-in for YACL's OptionGroup: a named, optionally described and collapsed run of options.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class OptionGroup {
    private final Component name;
    private final OptionDescription description;
    private final List<Option<?>> options;
    private final boolean collapsed;

    private OptionGroup(Component name, OptionDescription description, List<Option<?>> options, boolean collapsed) {
        this.name = name;
        this.description = description;
        this.options = List.copyOf(options);
        this.collapsed = collapsed;
    }

    public static Builder createBuilder() { return new Builder(); }

    public Component name() { return name; }

    /** Null when none was given. */
    public OptionDescription description() { return description; }

    public List<Option<?>> options() { return options; }

    public boolean collapsed() { return collapsed; }

    public static class Builder {
        private Component name = Component.empty();
        private OptionDescription description;
        private final List<Option<?>> options = new ArrayList<>();
        private boolean collapsed;

        private Builder() {}

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        public Builder collapsed(boolean collapsed) {
            this.collapsed = collapsed;
            return this;
        }

        public OptionGroup build() { return new OptionGroup(name, description, options, collapsed); }
    }
}
