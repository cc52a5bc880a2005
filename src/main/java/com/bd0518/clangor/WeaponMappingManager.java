/*
 * Static access to the item mappings and blacklist held in ClangorConfig.INSTANCE. A mapping ties
 * an item id to a MappingEntry holding a category, a material flag and an optional material name.
 * The class also decides which categories are presets, custom, or material-capable. Each mutator
 * writes the config through save: addLocalMapping always does, while the remove and blacklist
 * methods do so only when the collection actually changed.
 */
package com.bd0518.clangor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WeaponMappingManager {
    // Arrays.asList: contains(null) is false (a hand-edited entry may lack its category)
    private static final List<String> PRESETS = Arrays.asList("sword", "axe", "pickaxe", "shovel", "hoe",
            "empty_hand", "rods", "trident", "mace", "spear", "bow", "crossbow", "dagger", "staff", "scythe",
            "whip", "sickle", "katana", "club", "glaive", "gauntlet");
    /**
     * A subset of PRESETS; Clangor.addToolIds expands only these categories into per-material ids.
     */
    private static final List<String> MATERIAL_PRESETS = Arrays.asList("sword", "axe", "pickaxe", "shovel", "hoe");

    /**
     * category can be null in a hand-edited config: getAllCategories skips such an entry, and
     * getMaterialEnabledMappings passes it through as a null map value.
     */
    public static class MappingEntry {
        public String category;
        public boolean materialEnabled;
        public String materialName;
    }

    /**
     * Each character outside a-z, 0-9 and _ becomes one underscore after lower-casing; for example
     * "Iron Sword!" becomes "iron_sword_".
     */
    public static String sanitizeString(String input) {
        return input.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
    }

    // hit's shared weapon_n_tool folder counts as preset (never cleaned up, never custom) but is not offered in the editor
    public static boolean isPresetCategory(String category) {
        // Example: isPresetCategory(null) is false, so isCustomCategory(null) is true.
        return PRESETS.contains(category) || "weapon_n_tool".equals(category);
    }

    public static boolean isPresetMaterialSupported(String category) {
        return MATERIAL_PRESETS.contains(category);
    }

    /**
     * Returns the backing list itself: add and remove throw because Arrays.asList is fixed-size,
     * but set would change the presets for every caller.
     */
    public static List<String> getPresetCategories() {
        return PRESETS;
    }

    public static boolean isCustomCategory(String category) {
        return !isPresetCategory(category);
    }

    /** Presets, then the categories of all mappings. */
    public static Set<String> getAllCategories() {
        // Insertion order puts the presets first, in list order, followed by mapped categories in
        // map order; a mapping to a preset adds nothing new.
        Set<String> all = new LinkedHashSet<>(PRESETS);
        for (MappingEntry e : ClangorConfig.INSTANCE.weaponMappings.values()) {
            if (e.category != null) all.add(e.category);
        }
        return all;
    }

    /**
     * Null both for an unmapped item and for an entry whose category is null; hasLocalMapping
     * tells the two apart.
     */
    public static String getMapping(String itemId) {
        MappingEntry e = ClangorConfig.INSTANCE.weaponMappings.get(itemId);
        return e != null ? e.category : null;
    }

    public static String getMappingCategoryOnly(String itemId) {
        return getMapping(itemId);
    }

    public static boolean hasLocalMapping(String itemId) {
        return ClangorConfig.INSTANCE.weaponMappings.containsKey(itemId);
    }

    public static boolean isMappingMaterialEnabled(String itemId) {
        MappingEntry e = ClangorConfig.INSTANCE.weaponMappings.get(itemId);
        return e != null && e.materialEnabled;
    }

    /** The custom material of a mapping with material on, or null. */
    public static String getMappingMaterialName(String itemId) {
        MappingEntry e = ClangorConfig.INSTANCE.weaponMappings.get(itemId);
        // An empty name is treated like a missing one, matching addLocalMapping, which stores ""
        // as null.
        if (e == null || !e.materialEnabled || e.materialName == null || e.materialName.isEmpty()) return null;
        return e.materialName;
    }

    /** Item id -> category of the mappings with material on. */
    public static Map<String, String> getMaterialEnabledMappings() {
        Map<String, String> result = new HashMap<>();
        ClangorConfig.INSTANCE.weaponMappings.forEach((id, e) -> {
            if (e.materialEnabled) result.put(id, e.category);
        });
        return result;
    }

    // The blacklist is stored trimmed and lower-cased (ClangorConfig.load)
    public static boolean isBlacklisted(String itemId) {
        // Example: " Minecraft:Stick " matches the stored entry "minecraft:stick".
        return ClangorConfig.INSTANCE.blacklist.contains(itemId.trim().toLowerCase());
    }

    public static Set<String> getLocalBlacklist() {
        return ClangorConfig.INSTANCE.blacklist;
    }

    public static void addBlacklist(String itemId) {
        // Set.add is false for an id already present, so a duplicate triggers no save.
        if (ClangorConfig.INSTANCE.blacklist.add(itemId.trim().toLowerCase())) ClangorConfig.INSTANCE.save();
    }

    public static void removeBlacklist(String itemId) {
        if (ClangorConfig.INSTANCE.blacklist.remove(itemId.trim().toLowerCase())) ClangorConfig.INSTANCE.save();
    }

    public static void addLocalMapping(String itemId, String category, boolean materialEnabled, String materialName) {
        MappingEntry e = new MappingEntry();
        e.category = category;
        e.materialEnabled = materialEnabled;
        e.materialName = materialName.isEmpty() ? null : materialName;
        // put replaces any earlier entry for the same item, including its material settings.
        ClangorConfig.INSTANCE.weaponMappings.put(itemId, e);
        ClangorConfig.INSTANCE.save();
    }

    public static void removeLocalMapping(String itemId) {
        if (ClangorConfig.INSTANCE.weaponMappings.remove(itemId) != null) ClangorConfig.INSTANCE.save();
    }

    /** Re-reads the config file, so a hand-edited one is picked up. */
    public static void refresh() {
        ClangorConfig.INSTANCE.load();
    }
}
