/*
 * Mod entry point and event-id catalogue. On initialize it loads the config singleton and, when no
 * config file exists yet, writes it out. collectAllEventIds expands the config's swing, select,
 * hit and use categories into every event id those presets can play, and SoundFolderManager.scan
 * makes one sound folder per id.
 */
package com.bd0518.clangor;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Clangor implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("clangor");

    /**
     * Shared with SoundFolderManager.scan, which builds the hit ids of custom categories from this
     * same list.
     */
    static final List<String> HIT_ACTIONS = List.of("crit", "knockback", "sweep", "strong", "weak");
    /**
     * Suffixes for material presets; "general" is expanded like any other material, giving eight
     * ids per category.
     */
    private static final List<String> MATERIALS = List.of("wooden", "stone", "copper", "iron", "gold", "diamond", "netherite", "general");
    private static final List<String> HIT_TOOLS = List.of("sword", "axe", "pickaxe", "shovel", "hoe", "general");

    @Override
    public void onInitialize() {
        // Loading comes first, so save below writes whatever load left in INSTANCE rather than an
        // empty object.
        ClangorConfig.INSTANCE.load();
        // Write the defaults only when there is no file (an invalid one is kept)
        if (!Files.exists(FabricLoader.getInstance().getConfigDir().resolve("clangor_config.json"))) {
            ClangorConfig.INSTANCE.save();
        }
    }

    /** Every event id the preset categories of the config can play. */
    public static Set<String> collectAllEventIds() {
        // A TreeSet keeps the ids sorted and drops duplicates, such as a category present in both
        // swing and select producing distinct but repeated prefixes.
        Set<String> ids = new TreeSet<>();
        addToolIds(ids, "swing", ClangorConfig.INSTANCE.swing.keySet());
        addToolIds(ids, "select", ClangorConfig.INSTANCE.select.keySet());
        for (String cat : ClangorConfig.INSTANCE.hit.keySet()) {
            for (String action : HIT_ACTIONS) {
                // Example: the category "weapon_n_tool" yields 6 tools times 5 actions = 30 ids
                // such as "hit.weapon_n_tool.axe.crit", while a category "mace" yields 5 ids such
                // as "hit.mace.crit".
                if (cat.equals("weapon_n_tool")) {
                    for (String tool : HIT_TOOLS) ids.add("hit.weapon_n_tool." + tool + "." + action);
                } else {
                    ids.add("hit." + cat + "." + action);
                }
            }
        }
        // Each use category gives exactly one id, for example "use.bow.charge".
        for (String cat : ClangorConfig.INSTANCE.use.keySet()) ids.add("use." + cat + ".charge");
        return ids;
    }

    // <system>.<tool>.<material> for material presets, <system>.<category> otherwise
    private static void addToolIds(Set<String> ids, String system, Set<String> categories) {
        for (String cat : categories) {
            // Example: "sword" expands to eight ids from "swing.sword.wooden" to
            // "swing.sword.general", while "mace" gives only "swing.mace".
            if (WeaponMappingManager.isPresetMaterialSupported(cat)) {
                for (String mat : MATERIALS) ids.add(system + "." + cat + "." + mat);
            } else {
                ids.add(system + "." + cat);
            }
        }
    }
}
