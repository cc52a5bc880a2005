/*
 * Provides an in-game screen for assigning an item id to a swing category, optionally with
 * material detection and a custom material name, or for blacklisting it. init builds the ordered
 * category list and the widgets, then loadCurrentMappingState fills the controls from
 * WeaponMappingManager. updateUI decides which material controls are visible, doLayout stacks the
 * widgets from the bottom up, and updateButtonStates enables save and delete. The two static
 * category sets outlive each screen instance and record whether non-preset categories use
 * material. saveMapping and deleteMapping write through WeaponMappingManager and ClangorConfig,
 * and both close the screen.
 */
package com.bd0518.clangor;

import com.mojang.blaze3d.Blaze3D;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.IdentifierException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public class MappingEditScreen extends Screen {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int HIGHLIGHT_COLOR = 0xFFFFFF00;
    private static final int PANEL_WIDTH = 280;
    private static final int BOTTOM_MARGIN = 30;
    private static final int GAP_SMALL = 2;
    private static final int GAP_NORMAL = 4;
    private static final int LABEL_SPACE = 14;
    /**
     * Non-preset category names, kept in insertion order and shared by every instance of this
     * screen; isForceMaterial and updateUI look up membership here to decide how the material
     * checkbox behaves.
     */
    private static final Set<String> DYNAMIC_MAT_CATEGORIES = new LinkedHashSet<>();
    private static final Set<String> DYNAMIC_NO_MAT_CATEGORIES = new LinkedHashSet<>();
    private final String initialItemId;

    /**
     * Index 0 is always "__custom__" and index 1 is always "__blacklist__"; list entries hold only
     * an index into this list, so it must be filled before CategoryListWidget is built.
     */
    private List<String> categoryItems = new ArrayList<>();

    private int panelLeft, panelTop;

    private CategoryListWidget categoryList;
    private EditBox customCategoryField;
    private EditBox itemIdField;
    private EditBox customMaterialField;
    private Checkbox materialCheckbox;
    private Checkbox customMaterialCheckbox;
    private Button saveBtn;
    private Button deleteBtn;
    private Button cancelBtn;
    private Button openFolderBtn;

    /**
     * Set by resize so the init that follows a resize reloads the id the user typed, not the id
     * the screen was opened with.
     */
    private String savedItemId;

    /**
     * Preset categories use their configured material flag, while other categories are forced only
     * if they are in DYNAMIC_MAT_CATEGORIES. For example, a custom "hammer" category saved earlier
     * with material returns true, so the checkbox is shown checked and locked.
     */
    private boolean isForceMaterial(String category) {
        if (category == null || category.isEmpty()) return false;
        if (WeaponMappingManager.isPresetCategory(category)) {
            return WeaponMappingManager.isPresetMaterialSupported(category);
        }
        return DYNAMIC_MAT_CATEGORIES.contains(category);
    }

    public MappingEditScreen(String itemId) {
        super(Component.translatable("clangor.mapping_edit.title"));
        this.initialItemId = itemId;
    }

    /**
     * Replaces the checkbox with a new one in the desired state while keeping its position,
     * visibility and active flag, and returns the old one unchanged if it already matches. Callers
     * must store the returned instance. With no old checkbox, the new one sits at panelLeft + 10,
     * y 0, hidden and active.
     */
    private Checkbox rebuildCheckbox(Checkbox oldCb, Component label, boolean desiredState) {
        if (oldCb != null && oldCb.selected() == desiredState) return oldCb;
        int x = oldCb != null ? oldCb.getX() : panelLeft + 10;
        int y = oldCb != null ? oldCb.getY() : 0;
        boolean visible = oldCb != null ? oldCb.visible : false;
        boolean active = oldCb != null ? oldCb.active : true;

        // The old widget is removed first so that a stale checkbox is not still drawn or clickable
        // under the new one.
        if (oldCb != null) this.removeWidget(oldCb);
        Checkbox newCb = Checkbox.builder(label, font)
                .pos(x, y)
                .selected(desiredState)
                .maxWidth(44 + font.width(label))
                .build();
        newCb.visible = visible;
        newCb.active = active;
        this.addRenderableWidget(newCb);
        return newCb;
    }

    @Override
    protected void init() {
        super.init();
        // Centres the panel; for example, a width of 480 gives 240 - 140 = 100.
        this.panelLeft = this.width / 2 - PANEL_WIDTH / 2;
        this.panelTop = 15;

        // A saved id from a resize comes first, then the constructor id, then an empty string.
        String idToLoad = savedItemId != null ? savedItemId : (initialItemId != null ? initialItemId : "");

        // The category of the loaded item's own mapping is registered here, before the list is
        // built, so it appears as a list row.
        if (WeaponMappingManager.hasLocalMapping(idToLoad)) {
            String cat = WeaponMappingManager.getMappingCategoryOnly(idToLoad);
            if (cat != null && !cat.equals("__custom__") && !cat.equals("__blacklist__") && !WeaponMappingManager.isPresetCategory(cat)) {
                if (WeaponMappingManager.isMappingMaterialEnabled(idToLoad)) {
                    DYNAMIC_MAT_CATEGORIES.add(cat);
                } else {
                    DYNAMIC_NO_MAT_CATEGORIES.add(cat);
                }
            }
        }

        // init runs again on every resize, so the list is cleared and rebuilt in a fixed order:
        // custom, blacklist, the core presets in coreCat order, the remaining presets
        // alphabetically, then the dynamic categories alphabetically.
        categoryItems.clear();
        categoryItems.add("__custom__");
        categoryItems.add("__blacklist__");

        List<String> allPresets = WeaponMappingManager.getPresetCategories();
        // A core name is listed only if it is also a preset, so a core name that is not a preset
        // gets no row.
        List<String> coreCat = Arrays.asList("sword", "axe", "pickaxe", "shovel", "hoe", "empty_hand", "rods", "trident", "mace", "spear", "bow", "crossbow");
        for (String core : coreCat) {
            if (allPresets.contains(core)) categoryItems.add(core);
        }
        List<String> extraCat = new ArrayList<>();
        for (String c : allPresets) {
            if (!coreCat.contains(c)) extraCat.add(c);
        }
        Collections.sort(extraCat);
        categoryItems.addAll(extraCat);

        // Any other custom category is classified by whether at least one material-enabled mapping
        // uses it.
        for (String cat : WeaponMappingManager.getAllCategories()) {
            if (WeaponMappingManager.isCustomCategory(cat)
                    && !cat.equals("__custom__")
                    && !cat.equals("__blacklist__")
                    && !DYNAMIC_MAT_CATEGORIES.contains(cat)
                    && !DYNAMIC_NO_MAT_CATEGORIES.contains(cat)) {
                if (WeaponMappingManager.getMaterialEnabledMappings().containsValue(cat)) {
                    DYNAMIC_MAT_CATEGORIES.add(cat);
                } else {
                    DYNAMIC_NO_MAT_CATEGORIES.add(cat);
                }
            }
        }
        // Both sets are merged and sorted together, so material and non-material custom categories
        // are interleaved alphabetically.
        List<String> sortedCustomCategories = new ArrayList<>();
        sortedCustomCategories.addAll(DYNAMIC_MAT_CATEGORIES);
        sortedCustomCategories.addAll(DYNAMIC_NO_MAT_CATEGORIES);
        Collections.sort(sortedCustomCategories);
        categoryItems.addAll(sortedCustomCategories);

        int inputWidth = PANEL_WIDTH - 20;
        int leftX = panelLeft + 10;
        // The list starts below the title and status line at panelTop + 38 = 53; the height of 140
        // is only a starting value that doLayout replaces.
        int currentY = panelTop + 38;
        categoryList = new CategoryListWidget(Minecraft.getInstance(), leftX, inputWidth, 140, currentY, 18);
        this.addRenderableWidget(categoryList);

        customCategoryField = new EditBox(this.font, inputWidth, 18, Component.empty());
        customCategoryField.setX(leftX);
        customCategoryField.setMaxLength(256);
        customCategoryField.setHint(Component.translatable("clangor.mapping_edit.f3_t_tip"));
        // Typing a custom name re-runs updateUI, so the material controls follow whichever
        // category the name matches.
        customCategoryField.setResponder((s) -> updateUI());
        this.addRenderableWidget(customCategoryField);

        itemIdField = new EditBox(this.font, inputWidth, 18, Component.empty());
        itemIdField.setX(leftX);
        itemIdField.setMaxLength(256);
        itemIdField.setHint(Component.translatable("clangor.mapping_edit.item_id_tip"));
        itemIdField.setResponder(this::onItemIdChanged);
        this.addRenderableWidget(itemIdField);

        materialCheckbox = Checkbox.builder(Component.translatable("clangor.mapping_edit.material"), this.font)
                .pos(leftX, 0).selected(false).maxWidth(44 + this.font.width(Component.translatable("clangor.mapping_edit.material"))).build();
        this.addRenderableWidget(materialCheckbox);

        customMaterialCheckbox = Checkbox.builder(Component.translatable("clangor.mapping_edit.custom_material"), this.font)
                .pos(leftX + 10, 0).selected(false).maxWidth(44 + this.font.width(Component.translatable("clangor.mapping_edit.custom_material"))).build();
        this.addRenderableWidget(customMaterialCheckbox);

        customMaterialField = new EditBox(this.font, inputWidth - 10, 18, Component.empty());
        customMaterialField.setX(leftX + 10);
        customMaterialField.setMaxLength(256);
        // Only the button states are refreshed, because save needs non-empty text in this field
        // whenever it is visible.
        customMaterialField.setResponder((s) -> updateButtonStates());
        this.addRenderableWidget(customMaterialField);

        openFolderBtn = Button.builder(Component.translatable("clangor.mapping_edit.open_sounds_folder"), b -> openSoundsFolder())
                .bounds(0, 0, inputWidth, 20).build();
        this.addRenderableWidget(openFolderBtn);

        // All three buttons are 82 wide and created at 0,0; doLayout places them.
        saveBtn = Button.builder(Component.translatable("clangor.mapping_edit.save"), b -> saveMapping()).bounds(0, 0, 82, 20).build();
        deleteBtn = Button.builder(Component.translatable("clangor.mapping_edit.delete"), b -> deleteMapping()).bounds(0, 0, 82, 20).build();
        cancelBtn = Button.builder(CommonComponents.GUI_CANCEL, b -> onClose()).bounds(0, 0, 82, 20).build();

        this.addRenderableWidget(saveBtn);
        this.addRenderableWidget(deleteBtn);
        this.addRenderableWidget(cancelBtn);

        // The responder is muted during setValue so that onItemIdChanged does not run as well as
        // the explicit load and refresh below.
        itemIdField.setResponder((s) -> {});
        itemIdField.setValue(idToLoad);
        itemIdField.setResponder(this::onItemIdChanged);

        loadCurrentMappingState(idToLoad);
        updateUI();
    }

    /**
     * Resets every control, then selects the blacklist row for blacklisted ids. Otherwise it uses
     * the manual mapping's category and material settings, or failing that an auto-detected
     * category with material on when the preset supports it.
     */
    private void loadCurrentMappingState(String id) {
        boolean isBlacklisted = WeaponMappingManager.getLocalBlacklist().contains(id);
        boolean isManual = WeaponMappingManager.hasLocalMapping(id);

        // The reset stops the previous id's category, custom text or material choices from
        // carrying over when the id changes.
        categoryList.setSelected(null);
        customCategoryField.setValue("");
        materialCheckbox = rebuildCheckbox(materialCheckbox, Component.translatable("clangor.mapping_edit.material"), false);
        customMaterialCheckbox = rebuildCheckbox(customMaterialCheckbox, Component.translatable("clangor.mapping_edit.custom_material"), false);
        customMaterialField.setValue("");

        if (isBlacklisted) {
            // A blacklisted id keeps both material checkboxes unchecked and the custom fields
            // empty.
            categoryList.setSelectedIndex(1);
            return;
        }

        String cat = null;
        boolean shouldEnableMat = false;
        boolean hasCustomMat = false;
        String customMat = "";

        if (isManual) {
            cat = WeaponMappingManager.getMappingCategoryOnly(id);
            shouldEnableMat = WeaponMappingManager.isMappingMaterialEnabled(id);
            customMat = WeaponMappingManager.getMappingMaterialName(id);
            hasCustomMat = customMat != null && !customMat.isEmpty();
        } else {
            // Auto-detection tries ClangorUtils.getSwingCategory first and falls back to name
            // matching in resolveAutoCategory.
            cat = ClangorUtils.getSwingCategory(id);
            if (cat == null) cat = resolveAutoCategory(id);
            if (cat != null && WeaponMappingManager.isPresetMaterialSupported(cat)) {
                shouldEnableMat = true;
            }
        }

        if (cat != null) {
            // A category that is in the list is selected directly. An unknown one such as "my_cat"
            // selects row 0 and puts "my_cat" in the custom name field.
            int idx = categoryItems.indexOf(cat);
            if (idx != -1) {
                categoryList.setSelectedIndex(idx);
            } else {
                categoryList.setSelectedIndex(0);
                customCategoryField.setValue(cat);
            }

            boolean forceMaterial = isForceMaterial(cat);
            if (forceMaterial) {
                // rebuild restores the checkbox state
                materialCheckbox = rebuildCheckbox(materialCheckbox, Component.translatable("clangor.mapping_edit.material"), true);
                materialCheckbox.active = false;
            } else {
                // active is set before the rebuild because rebuildCheckbox copies active from the
                // old checkbox, which an earlier forced category may have disabled.
                materialCheckbox.active = true;
                materialCheckbox = rebuildCheckbox(materialCheckbox, Component.translatable("clangor.mapping_edit.material"), shouldEnableMat);
            }

            customMaterialCheckbox = rebuildCheckbox(customMaterialCheckbox, Component.translatable("clangor.mapping_edit.custom_material"), hasCustomMat);
            if (hasCustomMat) customMaterialField.setValue(customMat);
        }
    }

    /**
     * Matches on the lowercased part after the last colon; an id without a colon returns null.
     * "crossbow" is checked before "bow" because it contains "bow": "minecraft:crossbow" gives
     * "crossbow" and "mod:longbow" gives "bow". The spear check compares the full id.
     */
    private String resolveAutoCategory(String fullId) {
        if (fullId == null || !fullId.contains(":")) return null;
        String path = fullId.substring(fullId.lastIndexOf(":") + 1).toLowerCase(Locale.ROOT);
        if (path.contains("crossbow")) return "crossbow";
        if (path.contains("bow")) return "bow";
        if (ClangorUtils.VANILLA_SPEAR_IDS.contains(fullId)) return "spear";
        return null;
    }

    /**
     * Every edit reloads the state for the new id, so unsaved category or material choices are
     * discarded.
     */
    private void onItemIdChanged(String text) {
        loadCurrentMappingState(text.trim());
        updateUI();
    }

    /**
     * Works out the current category: for row 0 the sanitized custom text, otherwise the row name,
     * or "" when nothing is selected. Material support comes from the preset flag or the dynamic
     * sets, is true for any new custom name, and is always false for the blacklist.
     */
    private void updateUI() {
        int idx = categoryList.getSelectedIndex();
        boolean isCustomCat = (idx == 0);
        // The name check is kept alongside the index, so row 1 counts as blacklist only while it
        // holds "__blacklist__".
        boolean isBlacklistCat = (idx == 1 && categoryItems.get(idx).equals("__blacklist__"));

        customCategoryField.setVisible(isCustomCat);
        String currentCat = (idx >= 0 ? (isCustomCat ? sanitizeString(customCategoryField.getValue().trim()) : categoryItems.get(idx)) : "");

        boolean forceMaterial = isForceMaterial(currentCat);

        boolean materialSupported = false;
        if (!currentCat.isEmpty() && !isBlacklistCat) {
            if (WeaponMappingManager.isPresetCategory(currentCat)) {
                materialSupported = WeaponMappingManager.isPresetMaterialSupported(currentCat);
            } else if (DYNAMIC_MAT_CATEGORIES.contains(currentCat)) {
                materialSupported = true;
            } else if (DYNAMIC_NO_MAT_CATEGORIES.contains(currentCat)) {
                materialSupported = false;
            } else if (isCustomCat) {
                materialSupported = true;
            }
        }

        if (forceMaterial) {
            materialCheckbox.visible = true;
            // the forced-on state is shown by a rebuild too (Checkbox has no setter)
            materialCheckbox = rebuildCheckbox(materialCheckbox, Component.translatable("clangor.mapping_edit.material"), true);
            materialCheckbox.active = false;
        } else {
            materialCheckbox.active = true;
            materialCheckbox.visible = materialSupported;
        }

        // The controls cascade: the custom material checkbox is shown only while material is
        // checked, and its field is shown only when that checkbox is checked too.
        if (materialCheckbox.visible) {
            boolean matOn = materialCheckbox.selected();
            customMaterialCheckbox.visible = matOn;
            if (matOn) {
                customMaterialField.setVisible(customMaterialCheckbox.selected());
            } else {
                customMaterialCheckbox.visible = false;
                customMaterialField.setVisible(false);
            }
        } else {
            materialCheckbox.visible = false;
            customMaterialCheckbox.visible = false;
            customMaterialField.setVisible(false);
        }

        doLayout();
        updateButtonStates();
    }

    /**
     * Places widgets upward from the bottom margin and gives the category list whatever height is
     * left. For example, with height 240 and only the id field visible, the buttons go at 190, the
     * folder button at 166 and the id field at 144, so y ends at 127 and the list height is 127 -
     * 53 = 74.
     */
    private void doLayout() {
        int y = this.height - BOTTOM_MARGIN;

        y -= 20;
        saveBtn.setY(y);
        // The buttons sit at panelLeft + 10, + 99 and + 188, spanning 270 pixels inside the
        // 280-wide panel.
        saveBtn.setX(panelLeft + 10);
        deleteBtn.setY(y);
        deleteBtn.setX(panelLeft + 10 + 82 + 7);
        cancelBtn.setY(y);
        cancelBtn.setX(panelLeft + 10 + 82 + 7 + 82 + 7);

        y -= GAP_NORMAL;

        y -= 20;
        openFolderBtn.setY(y);
        openFolderBtn.setX(panelLeft + 10);

        y -= GAP_NORMAL;

        if (customMaterialField.visible) {
            y -= 18;
            customMaterialField.setY(y);
            y -= GAP_SMALL;
        }

        if (customMaterialCheckbox.visible) {
            y -= 20;
            customMaterialCheckbox.setY(y);
            y -= GAP_SMALL;
        }

        if (materialCheckbox.visible) {
            y -= 20;
            materialCheckbox.setY(y);
            y -= GAP_SMALL;
        }

        y -= 18;
        itemIdField.setY(y);
        // LABEL_SPACE leaves room for the label that extractRenderState draws 10 pixels above the
        // field.
        y -= LABEL_SPACE;

        if (customCategoryField.visible) {
            y -= 18;
            customCategoryField.setY(y);
            y -= LABEL_SPACE;
        }

        y -= 3;

        int listTop = panelTop + 38;
        // The list is never shorter than 20, even when the window is too small for all the
        // widgets.
        categoryList.setHeight(Math.max(20, y - listTop));
    }

    /**
     * Save needs a non-empty id, a selected row and, while the custom material field is visible,
     * non-empty text in it. Delete needs an existing local mapping or blacklist entry for the
     * trimmed id.
     */
    private void updateButtonStates() {
        String id = itemIdField.getValue().trim();
        boolean idValid = !id.isEmpty();
        boolean catSelected = categoryList.getSelectedIndex() != -1;
        boolean customMatValid = !customMaterialField.isVisible() || !customMaterialField.getValue().trim().isEmpty();

        saveBtn.active = idValid && catSelected && customMatValid;
        deleteBtn.active = idValid && (WeaponMappingManager.hasLocalMapping(id) || WeaponMappingManager.getLocalBlacklist().contains(id));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        graphics.centeredText(this.font, this.title, this.width / 2, panelTop + 8, TEXT_COLOR);

        String id = itemIdField.getValue().trim();
        boolean isManual = WeaponMappingManager.hasLocalMapping(id);
        boolean isBlacklisted = WeaponMappingManager.getLocalBlacklist().contains(id);
        String autoCat = ClangorUtils.getSwingCategory(id);
        if (autoCat == null) autoCat = resolveAutoCategory(id);

        Component statusLabel = Component.translatable("clangor.mapping_edit.status");
        graphics.text(this.font, statusLabel, panelLeft + 10, panelTop + 25, TEXT_COLOR);

        Component status; int statusColor;
        if (isBlacklisted) { status = Component.translatable("clangor.mapping_edit.status.blacklisted"); statusColor = 0xFFFF5555; }
        else if (isManual) { status = Component.translatable("clangor.mapping_edit.status.manual"); statusColor = 0xFF55FF55; }
        else if (autoCat != null) { status = Component.translatable("clangor.mapping_edit.status.recognized"); statusColor = 0xFF55FFFF; }
        else { status = Component.translatable("clangor.mapping_edit.status.unrecognized"); statusColor = TEXT_COLOR; }

        graphics.text(this.font, status, panelLeft + 10 + this.font.width(statusLabel), panelTop + 25, statusColor);

        // The detected material is shown only while material is checked. A parse failure leaves
        // "None", and the text is right-aligned 10 pixels inside the panel with its label drawn
        // just to the left.
        if (materialCheckbox.visible && materialCheckbox.selected()) {
            String mat = "None";
            try {
                Identifier itemKey = Identifier.parse(id);
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(itemKey));
                mat = ClangorUtils.getMaterial(stack);
            } catch (IdentifierException ignored) {}

            int matW = this.font.width(mat);
            int matX = panelLeft + PANEL_WIDTH - 10 - matW;
            graphics.text(this.font, mat, matX, panelTop + 25, HIGHLIGHT_COLOR);

            Component label = Component.translatable("clangor.mapping_edit.material_detect");
            int labelW = this.font.width(label);
            graphics.text(this.font, label, matX - labelW, panelTop + 25, TEXT_COLOR);
        }

        if (customCategoryField.visible) {
            // Labels sit 10 pixels above their fields, so they rely on the positions set by
            // doLayout.
            graphics.text(this.font, Component.translatable("clangor.mapping_edit.custom_name"), panelLeft + 10, customCategoryField.getY() - 10, TEXT_COLOR);
        }

        graphics.text(this.font, Component.translatable("clangor.mapping_edit.item_id"), panelLeft + 10, itemIdField.getY() - 10, TEXT_COLOR);
    }

    /**
     * Right-clicking a visible text field clears it, and for the id field the responder then
     * reloads the state. Any other click goes to the default handling and then queues updateUI, so
     * visibility and layout follow what the click changed.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            if (itemIdField != null && itemIdField.visible && itemIdField.isMouseOver(event.x(), event.y())) {
                itemIdField.setValue(""); return true;
            }
            if (customCategoryField != null && customCategoryField.visible && customCategoryField.isMouseOver(event.x(), event.y())) {
                customCategoryField.setValue(""); return true;
            }
            if (customMaterialField != null && customMaterialField.visible && customMaterialField.isMouseOver(event.x(), event.y())) {
                customMaterialField.setValue(""); return true;
            }
        }
        boolean clicked = super.mouseClicked(event, doubleClick);
        Minecraft.getInstance().execute(this::updateUI);
        return clicked;
    }

    /**
     * The folder is created if needed; on failure a warning is logged and the path is opened
     * anyway.
     */
    private void openSoundsFolder() {
        Path dir = Minecraft.getInstance().gameDirectory.toPath().resolve("config/clangor/assets/clangor/sounds");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            Clangor.LOGGER.warn("Failed to create sounds folder", e);
        }
        Blaze3D.openPath(dir);
    }

    /**
     * Lowercases the input and turns each character outside a-z, 0-9 and _ into "_"; for example,
     * "My Sword!" becomes "my_sword_".
     */
    private String sanitizeString(String input) {
        if (input == null || input.isEmpty()) return "";
        return input.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
    }

    /**
     * Row 1 blacklists the id and closes the screen. For row 0, an empty custom name falls back to
     * the sanitized item id, so "minecraft:iron_sword" gives "minecraft_iron_sword". Forced
     * categories always save with material on, and a custom material is kept only when material is
     * on and its checkbox is visible and checked.
     */
    private void saveMapping() {
        String itemId = itemIdField.getValue().trim();
        int idx = categoryList.getSelectedIndex();

        if (idx == 1) {
            WeaponMappingManager.addBlacklist(itemId);
            onClose();
            return;
        }

        String category;
        if (idx == 0) {
            category = customCategoryField.getValue().trim();
            category = category.isEmpty() ? sanitizeString(itemId) : sanitizeString(category);
        } else {
            category = categoryItems.get(idx);
        }

        boolean finalMat = isForceMaterial(category) ? true : (materialCheckbox.visible && materialCheckbox.selected());
        String finalCustomMat = (finalMat && customMaterialCheckbox.visible && customMaterialCheckbox.selected())
                ? sanitizeString(customMaterialField.getValue().trim())
                : "";

        // A new custom category is added to the set matching its material choice, so later screens
        // list it and apply the right rule.
        if (idx == 0 && !WeaponMappingManager.isPresetCategory(category) && !category.isEmpty()) {
            if (!DYNAMIC_MAT_CATEGORIES.contains(category) && !DYNAMIC_NO_MAT_CATEGORIES.contains(category)) {
                if (finalMat) DYNAMIC_MAT_CATEGORIES.add(category); else DYNAMIC_NO_MAT_CATEGORIES.add(category);
            }
        }

        // The blacklist entry is removed before the mapping is added, so the id does not end up
        // both blacklisted and mapped.
        WeaponMappingManager.removeBlacklist(itemId);
        if (!WeaponMappingManager.isPresetCategory(category) && finalMat) {
            ClangorConfig.INSTANCE.materialCategories.add(category);
        }

        WeaponMappingManager.addLocalMapping(itemId, category, finalMat, finalCustomMat);
        onClose();
    }

    /**
     * The category is read before the mapping is removed because it comes from that mapping. The
     * category is then dropped from both dynamic sets, and it leaves materialCategories, followed
     * by a config save, only when no remaining weapon mapping uses it.
     */
    private void deleteMapping() {
        String id = itemIdField.getValue().trim();
        String cat = WeaponMappingManager.getMappingCategoryOnly(id);

        WeaponMappingManager.removeLocalMapping(id);
        WeaponMappingManager.removeBlacklist(id);

        if (cat != null) {
            DYNAMIC_MAT_CATEGORIES.remove(cat);
            DYNAMIC_NO_MAT_CATEGORIES.remove(cat);

            boolean hasOther = false;
            for (WeaponMappingManager.MappingEntry e : ClangorConfig.INSTANCE.weaponMappings.values()) {
                if (cat.equals(e.category)) { hasOther = true; break; }
            }
            if (!hasOther) {
                ClangorConfig.INSTANCE.materialCategories.remove(cat);
                ClangorConfig.INSTANCE.save();
            }
        }
        onClose();
    }

    @Override
    public void resize(int w, int h) {
        // The untrimmed field text is kept, and the init that follows a resize loads it through
        // savedItemId.
        this.savedItemId = itemIdField.getValue();
        super.resize(w, h);
    }

    /**
     * Rows are created once, in the constructor, from categoryItems; each Entry keeps only its
     * index, with rows 18 high.
     */
    class CategoryListWidget extends ObjectSelectionList<CategoryListWidget.Entry> {
        public CategoryListWidget(Minecraft mc, int x, int w, int h, int y0, int ih) {
            super(mc, w, h, y0, ih);
            this.setX(x);
            for (int i = 0; i < categoryItems.size(); i++) {
                this.addEntry(new Entry(i));
            }
        }

        /**
         * Out-of-range indexes are ignored. The scroll target of index * 18 - 40 keeps the
         * selected row a little below the top, so index 10 scrolls to 140.
         */
        public void setSelectedIndex(int index) {
            if (index >= 0 && index < this.children().size()) {
                setSelected(this.children().get(index));
                this.setScrollAmount(index * 18 - 40);
            }
        }

        /**
         * Returns -1 when nothing is selected; updateUI treats that as no category and
         * updateButtonStates then disables save.
         */
        public int getSelectedIndex() {
            Entry e = this.getSelected(); return e != null ? e.index : -1;
        }

        @Override public int getRowWidth() { return this.width - 12; }
        @Override protected int scrollBarX() { return this.getRectangle().left() + this.width - 6; }

        /**
         * Draws the highlight as a border: the outer colour fills the row, then a black rectangle
         * inset by one pixel covers the inside.
         */
        @Override
        protected void extractSelection(GuiGraphicsExtractor graphics, Entry entry, int outerColor) {
            int left = this.getX();
            int top = entry.getY();
            int right = this.getX() + this.width - 6;
            int bottom = entry.getY() + entry.getHeight();
            graphics.fill(left, top, right, bottom, outerColor);
            graphics.fill(left + 1, top + 1, right - 1, bottom - 1, 0xFF000000);
        }

        class Entry extends ObjectSelectionList.Entry<Entry> {
            final int index;
            Entry(int idx) { this.index = idx; }

            /**
             * The two sentinel names are shown as translated prompts. The selected row is yellow
             * and a hovered row light grey.
             */
            @Override
            public void extractContent(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hover, float pt) {
                String name = categoryItems.get(index);
                if (name.equals("__custom__")) name = Component.translatable("clangor.mapping_edit.custom_prompt").getString();
                if (name.equals("__blacklist__")) name = Component.translatable("clangor.mapping_edit.blacklist_prompt").getString();
                int color = (CategoryListWidget.this.getSelected() == this) ? HIGHLIGHT_COLOR : (hover ? 0xFFCCCCCC : TEXT_COLOR);
                if (name.equals("__blacklist__") && CategoryListWidget.this.getSelected() != this) {
                    color = hover ? 0xFFFF8888 : 0xFFFF5555;
                }
                g.text(font, name, this.getX() + 5, this.getY() + 4, color);
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                // A left click selects the row, plays the UI click sound and refreshes the screen;
                // other buttons are not consumed.
                if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                    CategoryListWidget.this.setSelected(this);
                    Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    Minecraft.getInstance().execute(MappingEditScreen.this::updateUI);
                    return true;
                }
                return false;
            }

            @Override
            public Component getNarration() {
                String name = categoryItems.get(index);
                if (name.equals("__custom__")) return Component.translatable("clangor.mapping_edit.custom_prompt");
                if (name.equals("__blacklist__")) return Component.translatable("clangor.mapping_edit.blacklist_prompt");
                return Component.literal(name);
            }
        }
    }
}
