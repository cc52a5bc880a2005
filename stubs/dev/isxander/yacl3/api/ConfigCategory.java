// Stand-in for YACL's ConfigCategory: a named tab of loose options followed by option groups.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ConfigCategory {
    private final Component name;
    private final List<Option<?>> options;
    private final List<OptionGroup> groups;

    private ConfigCategory(Component name, List<Option<?>> options, List<OptionGroup> groups) {
        this.name = name;
        this.options = List.copyOf(options);
        this.groups = List.copyOf(groups);
    }

    public static Builder createBuilder() { return new Builder(); }

    public Component name() { return name; }

    /** The options given to the category itself; as in YACL they come before the groups. */
    public List<Option<?>> options() { return options; }

    public List<OptionGroup> groups() { return groups; }

    public static class Builder {
        private Component name = Component.empty();
        private final List<Option<?>> options = new ArrayList<>();
        private final List<OptionGroup> groups = new ArrayList<>();

        private Builder() {}

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        public Builder group(OptionGroup group) {
            groups.add(group);
            return this;
        }

        public ConfigCategory build() { return new ConfigCategory(name, options, groups); }
    }
}
