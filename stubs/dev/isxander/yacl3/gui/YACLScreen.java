// Stand-in for YACL's YACLScreen: the generated config screen, one stand-in widget per option plus Save and Cancel.
package dev.isxander.yacl3.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.impl.OptionImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class YACLScreen extends Screen {
    private static final int X = 10, TOP = 30, ROW = 22, WIDTH = 200;
    private final YetAnotherConfigLib config;
    private final Screen parent;
    // values being edited, taken from the bindings when the screen is made; written only by Save
    private final Map<OptionImpl<?>, Object> pending = new LinkedHashMap<>();
    private final Map<OptionImpl<?>, Checkbox> checkboxes = new HashMap<>();

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
        for (Option<?> option : options()) {
            if (option instanceof OptionImpl<?> bound) pending.put(bound, bound.get());
        }
    }

    private List<Option<?>> options() {
        List<Option<?>> all = new ArrayList<>();
        for (ConfigCategory category : config.categories()) {
            all.addAll(category.options());
            for (OptionGroup group : category.groups()) all.addAll(group.options());
        }
        return all;
    }

    @Override
    protected void init() {
        readCheckboxes();
        checkboxes.clear();
        int y = TOP;
        for (Option<?> option : options()) {
            addRenderableWidget(widget(option, y));
            y += ROW;
        }
        addRenderableWidget(Button.builder(Component.literal("Save"), b -> save()).bounds(X, y, WIDTH, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose()).bounds(X, y + ROW, WIDTH, 20).build());
    }

    private AbstractWidget widget(Option<?> option, int y) {
        if (option instanceof ButtonOption button) {
            Component label = Component.literal(button.name().getString() + ": " + button.text().getString());
            return Button.builder(label, b -> button.action().accept(this, button)).bounds(X, y, WIDTH, 20).build();
        }
        OptionImpl<?> bound = (OptionImpl<?>) option;
        if (bound.controller() instanceof BooleanControllerBuilder) {
            Checkbox box = Checkbox.builder(bound.name(), font).pos(X, y)
                    .selected(Boolean.TRUE.equals(pending.get(bound))).build();
            checkboxes.put(bound, box);
            return box;
        }
        EditBox box = new EditBox(font, WIDTH, 20, bound.name());
        box.setX(X);
        box.setY(y);
        box.setValue(String.valueOf(pending.get(bound)));
        box.setResponder(text -> {
            Object value = bound.controller().fromText(text);
            if (value != null) pending.put(bound, value);
        });
        return box;
    }

    // the stand-in checkbox tells no one of a click, so its state is read when it matters
    private void readCheckboxes() {
        checkboxes.forEach((option, box) -> pending.put(option, box.selected()));
    }

    private void save() {
        readCheckboxes();
        pending.forEach(YACLScreen::applyIfChanged);
        config.saveFunction().run();
        Minecraft.getInstance().gui.setScreen(parent);
    }

    @SuppressWarnings("unchecked")
    private static <T> void applyIfChanged(OptionImpl<T> option, Object value) {
        if (!Objects.equals(value, option.get())) option.set((T) value);
    }

    @Override
    public void onClose() { Minecraft.getInstance().gui.setScreen(parent); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, 10, 0xFFFFFF);
        int y = TOP;
        for (ConfigCategory category : config.categories()) {
            g.text(font, category.name(), X + WIDTH + 20, y += 12, 0xFFFF55);
            y = descriptions(g, category.options(), y);
            for (OptionGroup group : category.groups()) {
                g.text(font, group.name(), X + WIDTH + 20, y += 12, 0xFFFFFF);
                y = description(g, group.description(), y);
                y = descriptions(g, group.options(), y);
            }
        }
    }

    private int descriptions(GuiGraphicsExtractor g, List<Option<?>> options, int y) {
        for (Option<?> option : options) y = description(g, option.description(), y);
        return y;
    }

    private int description(GuiGraphicsExtractor g, OptionDescription description, int y) {
        if (description == null) return y;
        g.text(font, description.text(), X + WIDTH + 30, y += 12, 0xAAAAAA);
        return y;
    }
}
