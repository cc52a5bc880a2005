// Stand-in for YACL's Option: a named, described entry of the config screen; its builder binds a value to a controller.
package dev.isxander.yacl3.api;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import dev.isxander.yacl3.api.controller.ControllerBuilder;
import dev.isxander.yacl3.impl.OptionImpl;
import net.minecraft.network.chat.Component;

public interface Option<T> {
    Component name();

    /** Null when none was given. */
    OptionDescription description();

    static <T> Builder<T> createBuilder() { return new Builder<>(); }

    final class Builder<T> {
        private Component name = Component.empty();
        private OptionDescription description;
        private T defaultValue;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        private Builder() {}

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.defaultValue = defaultValue;
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() {
            if (getter == null || controller == null) throw new IllegalStateException("option needs a binding and a controller");
            return new OptionImpl<>(name, description, defaultValue, getter, setter, controller);
        }
    }
}
