/*
 * Checks the rules for config loading, mappings, the blacklist, item classification and materials
 * in the test JVM, calling ClangorConfig, WeaponMappingManager and ClangorUtils directly. All
 * tests share the static ClangorConfig.INSTANCE and every item registered through Items.register,
 * so each test picks its own item ids. load writes the config JSON into the loader's config dir
 * and reads it back. addLocalMapping saves to that same file, so a later load can recover mappings
 * that were cleared in memory.
 */
package com.bd0518.clangor;

import static com.bd0518.clangor.ClangorUtils.*;
import static com.bd0518.clangor.WeaponMappingManager.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bd0518.clangor.compat.BetterCombatCompat;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** In-process rules: config load (J12), mapping rules, item classification and materials. */
class RulesTest {
    @BeforeAll
    static void loader() throws Exception {
        // A loader set by an earlier test class in the same JVM is kept; otherwise a new one is
        // made over a fresh temp dir, which holds the config file.
        if (FabricLoader.getInstance() == null)
            FabricLoader.setInstance(new FabricLoader(Files.createTempDirectory("clangor-rules"), Set.of()));
    }

    @BeforeEach
    void reset() {
        // Only these three collections are reset; other fields, such as hitVolume and the swing
        // volumes, stay as the previous test left them.
        cfg().weaponMappings.clear();
        cfg().blacklist.clear();
        cfg().materialCategories.clear();
    }

    static ClangorConfig cfg() { return ClangorConfig.INSTANCE; }

    static void load(String json) throws Exception {
        Files.writeString(FabricLoader.getInstance().getConfigDir().resolve("clangor_config.json"), json);
        cfg().load();
    }

    /**
     * Registers the id with the given max stack size, no components, the attack damage and the
     * tags, then wraps it in a stack.
     */
    static ItemStack item(String id, int stack, double damage, String... tags) {
        return new ItemStack(Items.register(id, stack, List.of(), damage, tags));
    }

    @Test
    void configLoadSanitizesDerivesMaterialTrimsBlacklistAndMergesCategories() throws Exception {
        // Worked cases: "My Cat" becomes my_cat and "Dark Steel" becomes dark_steel. custom_on
        // sets no materialEnabled, but my_cat is in materialCategories, so material turns on. The
        // preset sword forces material on despite false. trident and the unlisted custom category
        // other force it off and drop the name.
        load("""
            {"weaponMappings": {
              "a:custom_on": {"category": "My Cat", "materialName": "Dark Steel"},
              "a:sword": {"category": "sword", "materialEnabled": false},
              "a:trident": {"category": "trident", "materialEnabled": true, "materialName": "ruby"},
              "a:custom_off": {"category": "other", "materialEnabled": true, "materialName": "ruby"}},
             "blacklist": ["  MyMod:Bad_Item "],
             "swing": {"new_cat": {"volume": 0.5}},
             "materialCategories": ["my_cat"]}""");
        var m = cfg().weaponMappings;
        assertEquals("my_cat", m.get("a:custom_on").category);
        assertEquals("dark_steel", m.get("a:custom_on").materialName);
        assertTrue(m.get("a:custom_on").materialEnabled, "custom category listed in materialCategories");
        assertTrue(m.get("a:sword").materialEnabled, "material preset");
        assertFalse(m.get("a:trident").materialEnabled);
        assertNull(m.get("a:trident").materialName);
        assertFalse(m.get("a:custom_off").materialEnabled);
        assertNull(m.get("a:custom_off").materialName);
        // The blacklist entry is trimmed and lowercased.
        assertEquals(Set.of("mymod:bad_item"), cfg().blacklist);
        assertEquals(0.5f, cfg().swing.get("new_cat").volume);
        // The file's new_cat is merged into the default swing categories instead of replacing
        // them.
        assertTrue(cfg().swing.containsKey("sword"), "default category kept");
    }

    @Test
    void invalidJsonChangesNothing() throws Exception {
        load("{\"hitVolume\": 0.25, \"blacklist\": [\"a:b\"]}");
        // The second file ends inside an unclosed object, so parsing fails and every value from
        // the first load survives, including the blacklist the broken file would have emptied.
        load("{\"hitVolume\": 0.9, \"blacklist\": [], \"swing\": {");
        assertEquals(0.25f, cfg().hitVolume);
        assertEquals(Set.of("a:b"), cfg().blacklist);
        assertTrue(cfg().swing.containsKey("sword"));
    }

    @Test
    void mappingRules() {
        cfg().materialCategories.add("my_cat");
        // addLocalMapping saves the config file, so after the mappings are cleared in memory, load
        // reads rules:saved back.
        addLocalMapping("rules:saved", "my_cat", true, "ruby");
        addLocalMapping("rules:off", "trident", false, "ruby");
        // With material off, no material name is kept even though ruby was passed.
        assertNull(getMappingMaterialName("rules:off"), "material off");
        cfg().weaponMappings.clear();
        cfg().load();
        assertEquals("my_cat", getMapping("rules:saved"), "addLocalMapping saved to the file");
        assertEquals("ruby", getMappingMaterialName("rules:saved"));
        assertTrue(getAllCategories().containsAll(List.of("my_cat", "sword", "gauntlet")));

        cfg().blacklist.add("mymod:bad");
        // The lookup trims and lowercases the id, as load does for blacklist entries.
        assertTrue(isBlacklisted("  MyMod:BAD "));
        assertFalse(isBlacklisted("mymod:bad2"));

        assertFalse(isCustomCategory("weapon_n_tool"));
        assertFalse(getPresetCategories().contains("weapon_n_tool"));
    }

    @Test
    void swingCategoryByName() {
        // Name rules: hammer gives mace, dagger and katana win over sword, lance gives spear,
        // stick gives rods and air gives empty_hand; lantern matches nothing.
        assertEquals("pickaxe", getSwingCategory("minecraft:diamond_pickaxe"));
        assertEquals("axe", getSwingCategory("minecraft:iron_axe"));
        assertEquals("mace", getSwingCategory("mymod:war_hammer"));
        assertEquals("dagger", getSwingCategory("mymod:dagger_sword"));
        assertEquals("katana", getSwingCategory("mymod:katana_sword"));
        assertEquals("spear", getSwingCategory("mymod:steel_lance"));
        assertEquals("rods", getSwingCategory("minecraft:stick"));
        assertEquals("empty_hand", getSwingCategory("minecraft:air"));
        assertNull(getSwingCategory("mymod:lantern"));
    }

    @Test
    void weaponCheckLayers() {
        // A max stack size of 16 is refused even with the weapon component and damage 4.
        Items.register("rules:stack_sword", 16, List.of(DataComponents.WEAPON), 4);
        assertNull(getSwingCategory("rules:stack_sword"), "stackable refused");
        // Rods skip the stack-size rule, and the c:throwing_weapons tag lets a stackable knife
        // through, which its name then puts in dagger.
        item("rules:heavy_rod", 64, 0);
        assertEquals("rods", getSwingCategory("rules:heavy_rod"), "rods exempt from stack size");
        item("rules:throwing_knife", 16, 0, "c:throwing_weapons");
        assertEquals("dagger", getSwingCategory("rules:throwing_knife"), "whitelist tag");
        Items.register("rules:weapon_sword", 1, List.of(DataComponents.WEAPON), 0);
        Items.register("rules:tool_sword", 1, List.of(DataComponents.TOOL), 0);
        item("rules:damage_sword", 1, 2);
        item("rules:plain_sword", 1, 0);
        // With a stack size of 1, any one of the weapon component, the tool component or positive
        // damage passes, and an item with none of them fails.
        assertEquals("sword", getSwingCategory("rules:weapon_sword"));
        assertEquals("sword", getSwingCategory("rules:tool_sword"));
        assertEquals("sword", getSwingCategory("rules:damage_sword"));
        assertNull(getSwingCategory("rules:plain_sword"), "no component, no damage");
    }

    @Test
    void spearsBlacklistAndMappingPrecedence() throws Exception {
        assertNull(getSwingCategory("minecraft:diamond_spear"));
        // Spears get no category unless Better Combat is on. Its private static enabled flag is
        // set by reflection and reset in finally, because later tests share it.
        Field bc = BetterCombatCompat.class.getDeclaredField("enabled");
        bc.setAccessible(true);
        bc.set(null, true);
        try {
            assertEquals("spear", getSwingCategory("minecraft:diamond_spear"));
        } finally {
            bc.set(null, false);
        }
        // A mapping beats the name and weapon rules, so the apple swings as club. A blacklisted
        // sword plays nothing even though it is mapped.
        addLocalMapping("minecraft:apple", "club", false, "");
        assertEquals("club", getSwingCategory("minecraft:apple"), "mapping beats name and weapon check");
        addLocalMapping("minecraft:diamond_sword", "katana", false, "");
        cfg().blacklist.add("minecraft:diamond_sword");
        assertNull(getSwingCategory("minecraft:diamond_sword"), "blacklist beats mapping");
    }

    @Test
    void material() {
        ItemStack golden = item("rules:golden_blade", 1, 0);
        // golden normalizes to gold and wood to wooden. With both diamond and iron in the id,
        // diamond is expected. An unknown ruby gives general.
        assertEquals("gold", getMaterial(golden), "prefix");
        assertEquals("diamond", getMaterial(item("rules:old_diamond_iron_blade", 1, 0)), "word priority");
        assertEquals("wooden", getMaterial(item("rules:blade_of_wood", 1, 0)), "word normalized");
        assertEquals("general", getMaterial(item("rules:ruby_blade", 1, 0)));
        // A mapping with material on replaces the gold derived from the name with its own material
        // name.
        addLocalMapping("rules:golden_blade", "my_cat", true, "obsidian");
        assertEquals("obsidian", getMaterial(golden), "mapped material wins");
    }

    @Test
    void hitCategoryFoldsToolsIntoWeaponNTool() {
        // Preset tool categories fold into weapon_n_tool, whether reached by name or by a mapping
        // to hoe. trident and a custom category keep their own names.
        assertEquals("weapon_n_tool", getHitCategory("minecraft:diamond_pickaxe"));
        assertEquals("trident", getHitCategory("minecraft:trident"));
        addLocalMapping("rules:odd", "hoe", false, "");
        assertEquals("weapon_n_tool", getHitCategory("rules:odd"));
        addLocalMapping("rules:odd2", "my_cat", false, "");
        assertEquals("my_cat", getHitCategory("rules:odd2"));
    }
}
