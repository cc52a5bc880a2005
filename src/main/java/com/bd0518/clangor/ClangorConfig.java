/*
 * Holds the mod's settings as a single shared instance, saved as pretty-printed JSON in the
 * loader's config directory. The constructor fills five per-event maps with default SoundCategory
 * entries. load() overlays the file onto the existing instance instead of swapping it. Scalar
 * fields are copied directly, and sets and weapon mappings are replaced only when present in the
 * file. Mapping entries are sanitized and their materialEnabled flag is recomputed. The category
 * maps are merged key by key, so defaults the file omits stay in place. Read and parse errors are
 * logged and leave the current values unchanged.
 */
package com.bd0518.clangor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public class ClangorConfig {
    public static final ClangorConfig INSTANCE = new ClangorConfig();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once at class load; save and load both use this fixed file.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("clangor_config.json");

    public boolean globalEnabled = true;
    public boolean swingEnabled = true;
    public boolean hitEnabled = true;
    public boolean selectEnabled = true;
    public boolean useEnabled = true;
    public boolean builtinPackEnabled = true; // 内置资源包是否启用
    public float swingVolume = 1.0f;
    public float hitVolume = 1.0f;
    public float selectVolume = 1.0f;
    public float useVolume = 1.0f;
    public boolean debugLogging = false;
    /**
     * load replaces this only when the file holds a non-empty map, so an empty map on disk does
     * not clear existing mappings.
     */
    public Map<String, WeaponMappingManager.MappingEntry> weaponMappings = new HashMap<>();
    /**
     * Entries are trimmed and lower-cased on load.
     */
    public Set<String> blacklist = new HashSet<>();

    public Set<String> materialCategories = new HashSet<>();

    // category layer structure
    public Map<String, SoundCategory> swing = new HashMap<>();
    public Map<String, SoundCategory> hit = new HashMap<>();
    public Map<String, SoundCategory> select = new HashMap<>();
    public Map<String, SoundCategory> use = new HashMap<>();
    public Map<String, SoundCategory> vanilla = new HashMap<>();

    /**
     * Gson builds instances with the implicit no-arg constructor, so a category object in the file
     * that omits a field keeps that field's default here.
     */
    public static class SoundCategory {
        public boolean enabled = true;
        public float volume = 1.0f;
        public float pitch = 1.0f;
        public float pitchVariance = 0.2f;
        public int cooldown = 0;
    }

    public ClangorConfig() {
        // Gson also calls this constructor when parsing, so a loaded object starts with every
        // default map and keeps it for any key the file lacks.
        initDefaults();
    }

    private void initDefaults() {
        // Defaults give swing 19 keys, hit 14, select 19, use 2 and vanilla 2; hit uses a single
        // "weapon_n_tool" key in place of the individual tool names.
        String[] commonTypes = {"sword", "axe", "pickaxe", "shovel", "hoe", "trident", "mace", "empty_hand", "rods",
                "spear", "dagger", "staff", "scythe", "whip", "sickle", "katana", "club", "glaive", "gauntlet"};
        for (String type : commonTypes) swing.put(type, new SoundCategory());

        String[] hitTypes = {"weapon_n_tool", "trident", "mace", "empty_hand",
                "spear", "dagger", "staff", "scythe", "whip", "sickle", "katana", "club", "glaive", "gauntlet"};
        for (String type : hitTypes) hit.put(type, new SoundCategory());

        String[] selectTypes = {"sword", "axe", "pickaxe", "shovel", "hoe", "spear", "dagger",
                "trident", "mace", "staff", "scythe", "whip", "bow", "crossbow",
                "sickle", "katana", "club", "glaive", "gauntlet"};
        for (String type : selectTypes) select.put(type, new SoundCategory());

        String[] useTypes = {"bow", "trident"};
        for (String type : useTypes) use.put(type, new SoundCategory());

        String[] vanillaTypes = {"entity", "item"};
        for (String type : vanillaTypes) vanilla.put(type, new SoundCategory());
    }

    public void save() {
        try {
            // Gson skips static fields by default, so INSTANCE and the constants are not written;
            // a write failure is only logged.
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) {
            Clangor.LOGGER.error("Failed to save configuration", e);
        }
    }

    public void load() {
        // A missing file keeps the defaults, and nothing is written here.
        if (!Files.exists(CONFIG_PATH)) {
            return;
        }

        try {
            ClangorConfig loaded = GSON.fromJson(Files.readString(CONFIG_PATH), ClangorConfig.class);
            // Gson returns null for empty input, which leaves the current values as they are.
            if (loaded == null) {
                Clangor.LOGGER.warn("Configuration file is empty or null, using defaults.");
                return;
            }

            // Copied unconditionally; a key absent from the file yields the constructor default,
            // since Gson built the loaded object through that constructor.
            this.globalEnabled = loaded.globalEnabled;
            this.swingEnabled = loaded.swingEnabled;
            this.hitEnabled = loaded.hitEnabled;
            this.selectEnabled = loaded.selectEnabled;
            this.useEnabled = loaded.useEnabled;
            this.builtinPackEnabled = loaded.builtinPackEnabled;
            this.debugLogging = loaded.debugLogging;
            this.swingVolume = loaded.swingVolume;
            this.hitVolume = loaded.hitVolume;
            this.selectVolume = loaded.selectVolume;
            this.useVolume = loaded.useVolume;

            if (loaded.materialCategories != null) {
                this.materialCategories.clear();
                this.materialCategories.addAll(loaded.materialCategories);
            }
            if (loaded.weaponMappings != null && !loaded.weaponMappings.isEmpty()) {
                this.weaponMappings.clear();
                this.weaponMappings.putAll(loaded.weaponMappings);
                // Sanitize category and material names
                for (WeaponMappingManager.MappingEntry e : this.weaponMappings.values()) {
                    // Sanitizing first means the preset and material checks below compare the
                    // cleaned category name.
                    if (e.category != null) e.category = WeaponMappingManager.sanitizeString(e.category);
                    if (e.materialName != null && !e.materialName.isEmpty()) e.materialName = WeaponMappingManager.sanitizeString(e.materialName);
                }
                // Derive materialEnabled from each entry's category
                for (WeaponMappingManager.MappingEntry e : this.weaponMappings.values()) {
                    String cat = e.category;
                    // Checks run in a fixed order. A material-supported preset enables material.
                    // Any other preset disables it and drops the name, even if the category also
                    // appears in materialCategories. After that, membership in materialCategories
                    // decides, and this relies on that set having been loaded above.
                    if (WeaponMappingManager.isPresetMaterialSupported(cat)) {
                        e.materialEnabled = true;
                    } else if (WeaponMappingManager.isPresetCategory(cat)) {
                        e.materialEnabled = false;
                        e.materialName = null;
                    } else if (this.materialCategories.contains(cat)) {
                        e.materialEnabled = true;
                    } else {
                        e.materialEnabled = false;
                        e.materialName = null;
                    }
                }
            }
            if (loaded.blacklist != null) {
                this.blacklist.clear();
                for (String id : loaded.blacklist) {
                    // Null ids are skipped and the rest normalised, so " Minecraft:Stick " is
                    // stored as "minecraft:stick".
                    if (id != null) this.blacklist.add(id.trim().toLowerCase());
                }
            }
            // Merging rather than assigning keeps default categories that the file does not
            // mention.
            mergeMap(this.swing, loaded.swing);
            mergeMap(this.hit, loaded.hit);
            mergeMap(this.select, loaded.select);
            mergeMap(this.use, loaded.use);
            mergeMap(this.vanilla, loaded.vanilla);

        } catch (IOException e) {
            Clangor.LOGGER.error("Failed to read configuration file", e);
        } catch (JsonSyntaxException | JsonIOException e) {
            Clangor.LOGGER.error("Configuration file contains invalid JSON, using defaults.", e);
        }
    }

    /**
     * Entries with a null key or value are skipped; each source entry replaces the whole target
     * entry instead of merging its fields.
     */
    private void mergeMap(Map<String, SoundCategory> target, Map<String, SoundCategory> source) {
        if (source == null) return;
        for (Map.Entry<String, SoundCategory> entry : source.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** 设置内置资源包启用状态（变更时清除资源缓存） */
    public void setBuiltinPackEnabled(boolean enabled) {
        // The cache is cleared only on an actual change; this does not save the config.
        if (this.builtinPackEnabled != enabled) {
            this.builtinPackEnabled = enabled;
            ClangorUtils.clearResourceManagerCache();
        }
    }
}
