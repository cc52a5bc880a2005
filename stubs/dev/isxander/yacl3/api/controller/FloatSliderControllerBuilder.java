// Stand-in for YACL's FloatSliderControllerBuilder: a float controller with a range and a step.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public class FloatSliderControllerBuilder implements ControllerBuilder<Float> {
    private final Option<Float> option;
    private Float min = -Float.MAX_VALUE;
    private Float max = Float.MAX_VALUE;
    private Float step = 0f;

    private FloatSliderControllerBuilder(Option<Float> option) { this.option = option; }

    public static FloatSliderControllerBuilder create(Option<Float> option) { return new FloatSliderControllerBuilder(option); }

    public FloatSliderControllerBuilder range(Float min, Float max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public FloatSliderControllerBuilder step(Float step) {
        this.step = step;
        return this;
    }

    @Override
    public Float fromText(String text) {
        float value;
        try {
            value = Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return Float.isNaN(value) ? null : Math.max(min, Math.min(max, value));
    }
}
