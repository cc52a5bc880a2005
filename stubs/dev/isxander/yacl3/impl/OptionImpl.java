// Stand-in for YACL's OptionImpl: a value option, bound to a getter and setter, with its controller.
package dev.isxander.yacl3.impl;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.controller.ControllerBuilder;
import net.minecraft.network.chat.Component;

public class OptionImpl<T> implements Option<T> {
    private final Component name;
    private final OptionDescription description;
    private final T defaultValue;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final ControllerBuilder<T> controller;

    public OptionImpl(Component name, OptionDescription description, T defaultValue, Supplier<T> getter,
                      Consumer<T> setter, Function<Option<T>, ControllerBuilder<T>> controller) {
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        this.getter = getter;
        this.setter = setter;
        this.controller = controller.apply(this);
    }

    @Override
    public Component name() { return name; }

    @Override
    public OptionDescription description() { return description; }

    /** The bound value as it is now. */
    public T get() { return getter.get(); }

    public void set(T value) { setter.accept(value); }

    public ControllerBuilder<T> controller() { return controller; }
}
