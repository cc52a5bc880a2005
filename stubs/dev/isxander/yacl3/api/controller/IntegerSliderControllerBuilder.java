// Stand-in for YACL's IntegerSliderControllerBuilder: an integer controller with a range and a step.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public class IntegerSliderControllerBuilder implements ControllerBuilder<Integer> {
    private final Option<Integer> option;
    private Integer min = Integer.MIN_VALUE;
    private Integer max = Integer.MAX_VALUE;
    private Integer step = 1;

    private IntegerSliderControllerBuilder(Option<Integer> option) { this.option = option; }

    public static IntegerSliderControllerBuilder create(Option<Integer> option) { return new IntegerSliderControllerBuilder(option); }

    public IntegerSliderControllerBuilder range(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public IntegerSliderControllerBuilder step(Integer step) {
        this.step = step;
        return this;
    }

    @Override
    public Integer fromText(String text) {
        long value;
        try {
            value = Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return (int) Math.max(min, Math.min(max, value));
    }
}
