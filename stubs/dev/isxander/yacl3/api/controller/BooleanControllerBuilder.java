// Stand-in for YACL's BooleanControllerBuilder: an on/off controller with a value formatter.
package dev.isxander.yacl3.api.controller;

import java.util.function.Function;

import dev.isxander.yacl3.api.Option;
import net.minecraft.network.chat.Component;

public class BooleanControllerBuilder implements ControllerBuilder<Boolean> {
    private final Option<Boolean> option;
    private Function<Boolean, Component> formatter = value -> Component.literal(String.valueOf(value));

    private BooleanControllerBuilder(Option<Boolean> option) { this.option = option; }

    public static BooleanControllerBuilder create(Option<Boolean> option) { return new BooleanControllerBuilder(option); }

    public BooleanControllerBuilder formatValue(Function<Boolean, Component> formatter) {
        this.formatter = formatter;
        return this;
    }

    @Override
    public Boolean fromText(String text) {
        String t = text.trim();
        return t.equalsIgnoreCase("true") ? Boolean.TRUE : t.equalsIgnoreCase("false") ? Boolean.FALSE : null;
    }
}
