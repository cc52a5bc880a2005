/*
 * Drives the whole game end to end. Each test uses GameRun to put placeholder .ogg files and
 * optional config JSON into a fresh temp game dir, starts the client in a separate JVM and feeds
 * it console commands on stdin. It then compares the "sound <id>" lines the game prints, in order,
 * with the expected event ids. Folders must exist before start or before a reload, because sounds
 * are indexed at the head of each pack reload. Tests that use start and sync keep one process
 * across steps, and finish closes stdin and waits for the exit before the files the game leaves
 * are read.
 */
package com.bd0518.clangor;

import static com.bd0518.clangor.GameRun.element;
import static com.bd0518.clangor.GameRun.sounds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

/** Each job as the player meets it: the game started as the README does, driven by console commands. */
class GameJobsTest {

    @Test
    void startWritesConfigAndSwingPlaysMaterialOrGeneralButNotAtBlocks() throws Exception {
        GameRun game = new GameRun().ogg("swing/sword/iron").ogg("swing/sword/general");
        // Three swings give two sounds. The swing made while looking at a block stays silent, and
        // the diamond sword has no swing/sword/diamond folder, so it falls back to
        // swing/sword/general.
        List<String> out = game.run("hold minecraft:iron_sword\nswing\nlook block\nswing\nlook miss\nhold minecraft:diamond_sword\nswing\n");
        assertEquals(List.of("clangor:swing.sword.iron", "clangor:swing.sword.general"), sounds(out));
        // run has already waited for the game to exit, so the config it wrote on start, with swing
        // sounds on by default, can be read here.
        assertTrue(game.configFile().contains("\"swingEnabled\": true"));
        // config/clangor is the built-in folder pack, so it needs a pack.mcmeta besides its
        // sounds.
        assertTrue(Files.exists(game.gameDir.resolve("config/clangor/pack.mcmeta")));
    }

    @Test
    void swingCategoryComesFromNameAndWeaponCheckIncludingLayer3Tags() throws Exception {
        // Both hammers name the mace category, but only the bronze one passes the weapon check,
        // through its c:tools/melee_weapon tag. The tin hammer has no tag and no damage, so it
        // plays nothing. The trident is classified by its name.
        List<String> out = new GameRun().ogg("swing/trident").ogg("swing/mace").run("""
                item mymod:bronze_hammer stack=1 tag=c:tools/melee_weapon
                item mymod:tin_hammer stack=1
                hold minecraft:trident
                swing
                hold mymod:bronze_hammer
                swing
                hold mymod:tin_hammer
                swing
                """);
        assertEquals(List.of("clangor:swing.trident", "clangor:swing.mace"), sounds(out));
    }

    @Test
    void attackSoundIsReplacedByHitSoundFallingBackToGeneral() throws Exception {
        // Crit finds sword/crit. Knockback has no sword folder, so it falls back to
        // general/knockback. Weak has neither folder, so the vanilla attack sound is heard. Heavy
        // is not an attack kind.
        List<String> out = new GameRun().ogg("hit/weapon_n_tool/sword/crit").ogg("hit/weapon_n_tool/general/knockback")
                .run("hold minecraft:iron_sword\nattack crit\nattack knockback\nattack weak\nattack heavy\n");
        assertEquals(List.of("clangor:hit.weapon_n_tool.sword.crit", "clangor:hit.weapon_n_tool.general.knockback",
                "minecraft:entity.player.attack.weak"), sounds(out));
        // The rejected heavy attack plays nothing and prints its error as the last line.
        assertTrue(out.get(out.size() - 1).startsWith("attack must be one of"));
    }

    @Test
    void vanillaSoundWithAFolderIsReplaced() throws Exception {
        // Only the event with a vanilla/item/trident/throw folder is swapped for its clangor
        // event; trident.return has no folder and keeps the minecraft sound.
        List<String> out = new GameRun().ogg("vanilla/item/trident/throw").run("sound item.trident.throw\nsound item.trident.return\n");
        assertEquals(List.of("clangor:vanilla.item.trident.throw", "minecraft:item.trident.return"), sounds(out));
    }

    @Test
    void selectingASlotPlaysTheHeldItemsSelectSound() throws Exception {
        // Only two steps play a sound: switching onto a slot that already holds an item. Holding
        // an item into the current slot plays no select sound. The first two selections find an
        // empty hand, which has no select folder. Choosing slot 2 while it is already selected
        // adds nothing. The golden pickaxe reaches the gold material folder.
        List<String> out = new GameRun().ogg("select/pickaxe/gold").ogg("select/bow").run("""
                slot 1
                hold minecraft:golden_pickaxe
                slot 2
                hold minecraft:bow
                slot 1
                slot 2
                slot 2
                """);
        assertEquals(List.of("clangor:select.pickaxe.gold", "clangor:select.bow"), sounds(out));
    }

    @Test
    void startingToUseAnItemPlaysItsChargeSoundAndSilencesSwings() throws Exception {
        // The bow and trident charge sounds play on use. The swing made while the trident is in
        // use is silent, and only the swing after release plays swing/trident.
        List<String> out = new GameRun().ogg("use/bow/charge").ogg("use/trident/charge").ogg("swing/trident")
                .run("hold minecraft:bow\nuse\nrelease\nhold minecraft:trident\nuse\nswing\nrelease\nswing\n");
        assertEquals(List.of("clangor:use.bow.charge", "clangor:use.trident.charge", "clangor:swing.trident"), sounds(out));
    }

    @Test
    void hitSelectAndUseSwitchesSilenceTheirSounds() throws Exception {
        // The config written before start sets only the three switches. A sound file exists for
        // every step, so the only sound heard is the vanilla crit, which is left in place when hit
        // sounds are off.
        List<String> out = new GameRun().ogg("hit/weapon_n_tool/sword/crit").ogg("select/sword/iron").ogg("use/trident/charge")
                .config("{\"hitEnabled\": false, \"selectEnabled\": false, \"useEnabled\": false}")
                .run("slot 1\nhold minecraft:iron_sword\nslot 0\nslot 1\nattack crit\nhold minecraft:trident\nuse\n");
        assertEquals(List.of("minecraft:entity.player.attack.crit"), sounds(out));
    }

    @Test
    void betterCombatAttacksPlaySwingThenHitByMultiplierAndAngle() throws Exception {
        GameRun game = new GameRun().ogg("swing/sword/iron").ogg("hit/weapon_n_tool/sword/crit")
                .ogg("hit/weapon_n_tool/general/sweep").ogg("hit/weapon_n_tool/general/strong")
                .config("{\"weaponMappings\": {\"minecraft:iron_sword\": {\"category\": \"sword\"}}}"); // as the editor saves it
        // Each bc-attack with a nonzero last argument gives swing/sword/iron and then a hit. 1.6
        // at 30 gives the sword crit. Because the sword has no sweep or strong folder, 1.0 at 100
        // with 2 gives sweep from general, and 1.3 at 10 gives strong from general. Between these,
        // bc-attack 1.0 100 0 and the plain swing together add a single swing sound.
        List<String> out = game.run("hold minecraft:iron_sword\nbc-attack 1.6 30 1\nbc-attack 1.0 100 0\nswing\n"
                + "bc-attack 1.0 100 2\nbc-attack 1.3 10 1\n", "--bettercombat");
        assertEquals(List.of("clangor:swing.sword.iron", "clangor:hit.weapon_n_tool.sword.crit", "clangor:swing.sword.iron",
                "clangor:swing.sword.iron", "clangor:hit.weapon_n_tool.general.sweep",
                "clangor:swing.sword.iron", "clangor:hit.weapon_n_tool.general.strong"), sounds(out));
    }

    @Test
    void newSoundFilesCountAfterAReload() throws Exception {
        GameRun game = new GameRun();
        game.start("hold minecraft:diamond_axe\n");
        // No .ogg exists yet, so the swing is silent, although the scan at start has already made
        // the standard empty folders checked next.
        assertTrue(game.sync("swing\n").isEmpty());
        assertTrue(Files.isDirectory(game.sounds.resolve("hit/weapon_n_tool/general/crit")));
        game.ogg("swing/axe/general");
        // A file added while the game runs is not heard until reload rescans the folders and
        // rewrites sounds.json, so of the two swings only the second plays.
        List<String> out = game.sync("swing\nreload\nswing\n");
        assertEquals(List.of("clangor:swing.axe.general"), sounds(out));
        // resolveSibling leads from sounds/ to the assets/clangor/sounds.json beside it, which
        // must now name the new event.
        assertTrue(Files.readString(game.sounds.resolveSibling("sounds.json")).contains("\"swing.axe.general\""));
        game.finish();
    }

    @Test
    void otherPacksSoundsCountWhileTheBuiltInPackIsOff() throws Exception {
        // The built-in folder also holds swing/trident, but the built-in pack is off, so the first
        // swing must stay silent.
        GameRun game = new GameRun().ogg("swing/trident").config("{\"builtinPackEnabled\": false}");
        Path pack = game.gameDir.resolve("resourcepacks/tri");
        // A minimal folder pack under resourcepacks/tri: a pack.mcmeta, its own clangor sound and
        // a sounds.json. The .ogg bytes are only text.
        Files.createDirectories(pack.resolve("assets/clangor/sounds/swing/trident"));
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 15, \"description\": \"t\"}}");
        Files.writeString(pack.resolve("assets/clangor/sounds/swing/trident/t.ogg"), "ogg");
        Files.writeString(pack.resolve("assets/clangor/sounds.json"), "{\"swing.trident\": {\"sounds\": [\"clangor:swing/trident/t\"]}}");
        // "pack nope" names no pack, and "pack tri" enables the folder pack; only the swing after
        // that plays.
        List<String> out = game.run("hold minecraft:trident\nswing\npack nope\npack tri\nswing\n");
        assertEquals(List.of("clangor:swing.trident"), sounds(out));
        // The first swing printed nothing, so the first line is the unknown-pack reply. The line
        // from enabling tri must list its sound.
        assertTrue(out.get(0).equals("unknown pack nope") && out.get(1).contains(" clangor:swing/trident/t "));
    }

    @Test
    void configScreenSavesChangedOptionsAndCancelWritesNothing() throws Exception {
        GameRun game = new GameRun().ogg("swing/sword/iron");
        // screen prints the open screen. element takes the first word of the first non-text line
        // holding a label, and click and type use it as the element number.
        List<String> screen = game.start("key key.clangor.open_config\n").sync("screen\n");
        for (String name : List.of("General", "Swing", "Hit", "Use", "Select", "Vanilla", "Exporter")) {
            assertTrue(screen.contains("text " + name), name);
        }
        assertFalse(screen.stream().anyMatch(l -> l.contains("clangor.")), "raw translation key");
        String swing = element(screen, "\"Swing Sounds\""), hitVolume = element(screen, "\"Hit Volume\"");
        String save = element(screen, "\"Save\""), cancel = element(screen, "\"Cancel\""), wiki = element(screen, "\"Wiki");
        String before = game.configFile();
        // Toggling swing and then cancelling must leave the file exactly as it was after start.
        game.sync("click " + swing + "\nclick " + cancel + "\n");
        assertEquals(before, game.configFile());
        // The screen is opened again because cancel closed it. The wiki button must print an open
        // line. After Save, the swing is silent because swing sounds are now off.
        List<String> out = game.sync("key key.clangor.open_config\nclick " + wiki + "\nclick " + swing + "\ntype " + hitVolume
                + " 0.5\nclick " + save + "\nhold minecraft:iron_sword\nswing\n");
        assertTrue(out.contains("open https://docs.example/wiki"));
        assertEquals(List.of(), sounds(out));
        game.finish();
        // This is read after finish, once the game has exited, so both saved values are on disk.
        assertTrue(game.configFile().contains("\"swingEnabled\": false") && game.configFile().contains("\"hitVolume\": 0.5"));
    }

    @Test
    void cleanupRemovesOnlyEmptyUnusedCustomFolders() throws Exception {
        // kept_cat holds a file. old_cat is a custom folder with only an empty subfolder. odd_mat
        // is an empty folder for an unknown material under the preset sword category.
        GameRun game = new GameRun().ogg("swing/kept_cat");
        Files.createDirectories(game.sounds.resolve("swing/old_cat/deep"));
        Files.createDirectories(game.sounds.resolve("swing/sword/odd_mat"));
        List<String> screen = game.start("key key.clangor.open_config\n").sync("screen\n");
        game.sync("click " + element(screen, "\"Clean Up Folders") + "\n");
        game.finish();
        assertFalse(Files.exists(game.sounds.resolve("swing/old_cat")));
        assertFalse(Files.exists(game.sounds.resolve("swing/sword/odd_mat")));
        // These are kept: the custom folder that holds a file, and standard folders even when they
        // are empty.
        for (String kept : List.of("swing/kept_cat", "swing/sword/iron", "hit/weapon_n_tool", "select/bow", "use/bow")) {
            assertTrue(Files.isDirectory(game.sounds.resolve(kept)), kept);
        }
    }

    @Test
    void mappingEditorMapsAnUnknownItemToACustomCategoryWithMaterial() throws Exception {
        // The .ogg already sits in swing/blade_/general, the folder the editor is expected to
        // derive from the typed name.
        GameRun game = new GameRun().ogg("swing/blade_/general");
        List<String> screen = game.start("item mymod:ruby_blade weapon damage=6\nhold mymod:ruby_blade\n")
                .sync("key key.clangor.mapping_edit\nclick 0\nscreen\n");
        // ruby_blade is a weapon with damage 6 that no rule recognizes, and the output of click 0
        // must show its id copied to the clipboard.
        assertTrue(screen.contains("clipboard mymod:ruby_blade") && screen.contains("text Not recognized"));
        String name = element(screen, "New category folders"), material = element(screen, "\"Use material");
        // Blade! becomes the category blade_: it is lowercased and the ! is turned into an
        // underscore.
        screen = game.sync("type " + name + " Blade!\nclick " + material + "\nscreen\n");
        // Save writes the mapping, and reload rescans the folders before the swing.
        game.sync("click " + element(screen, "\"Save\"") + "\nreload\n");
        assertTrue(game.configFile().replaceAll("\\s", "").contains("\"mymod:ruby_blade\":{\"category\":\"blade_\",\"materialEnabled\":true}"));
        assertTrue(game.configFile().replaceAll("\\s", "").contains("\"materialCategories\":[\"blade_\"]"));
        screen = game.sync("swing\nkey key.clangor.mapping_edit\nscreen\n");
        // ruby is not a known material, so with material on the swing falls back to
        // blade_/general.
        assertEquals(List.of("clangor:swing.blade_.general"), sounds(screen));
        assertTrue(screen.contains("text Manually mapped") && screen.stream().anyMatch(l -> l.endsWith("\"blade_\" selected")));
        game.finish();
        // the mapping keeps its material after a restart
        assertEquals(List.of("clangor:swing.blade_.general"),
                sounds(game.run("item mymod:ruby_blade weapon damage=6\nhold mymod:ruby_blade\nswing\n")));
    }

    @Test
    void mappingEditorBlacklistsAndDeletesAndNeedsAnItemId() throws Exception {
        GameRun game = new GameRun().ogg("swing/sword/iron");
        List<String> screen = game.start("hold minecraft:iron_sword\n").sync("key key.clangor.mapping_edit\nscreen\n");
        assertTrue(screen.contains("text Recognized automatically"));
        String blacklist = element(screen, "[Blacklist"), save = element(screen, "\"Save\"");
        List<String> out = game.sync("click " + blacklist + "\nclick " + save + "\nswing\nkey key.clangor.mapping_edit\nscreen\n");
        // Once blacklisted, the sword's automatic swing sound is gone, and the editor reports the
        // state.
        assertTrue(!sounds(out).contains("clangor:swing.sword.iron") && out.contains("text Blacklisted"));
        // Delete removes the editor's blacklist entry, so the automatic category and its sound
        // come back.
        out = game.sync("click " + element(out, "\"Delete\"") + "\nswing\nkey key.clangor.mapping_edit\nscreen\n");
        assertEquals(List.of("clangor:swing.sword.iron"), sounds(out));
        // a left click leaves the item id to be edited, a right click clears it
        String itemId = element(out, "e.g. minecraft:iron_sword");
        assertTrue(game.sync("click " + itemId + "\nscreen\n").stream().anyMatch(l -> l.endsWith("value=minecraft:iron_sword")));
        out = game.sync("click " + itemId + " right\nscreen\n");
        // With the id cleared, Save shows an empty value and is inactive.
        assertTrue(out.stream().anyMatch(l -> l.contains("button \"Save\" value= inactive")));
        game.finish();
    }

    @Test
    void exportWritesAPackTheGameCanLoad() throws Exception {
        // Only two folders hold files. The export must contain just those, not the empty standard
        // folders.
        GameRun game = new GameRun().ogg("swing/sword/iron").ogg("hit/trident/crit");
        List<String> screen = game.start("key key.clangor.open_config\n").sync("screen\n");
        // Resource Packs Folder must print an open line with the resourcepacks path.
        List<String> out = game.sync("click " + element(screen, "\"Export Resource Pack") + "\nclick "
                + element(screen, "\"Resource Packs Folder") + "\n");
        assertTrue(out.contains("open " + game.gameDir.resolve("resourcepacks")));
        game.finish();
        Path zip;
        try (var packs = Files.list(game.gameDir.resolve("resourcepacks"))) {
            // The export is taken to be the only entry in resourcepacks.
            zip = packs.findFirst().orElseThrow();
        }
        try (ZipFile file = new ZipFile(zip.toFile())) {
            // The entries come in this order: pack.mcmeta, sounds.json, then the sound files
            // sorted by path, hit before swing.
            assertEquals(List.of("pack.mcmeta", "assets/clangor/sounds.json", "assets/clangor/sounds/hit/trident/crit/a.ogg",
                    "assets/clangor/sounds/swing/sword/iron/a.ogg"), file.stream().map(e -> e.getName()).toList());
            String json = new String(file.getInputStream(file.getEntry("assets/clangor/sounds.json")).readAllBytes());
            assertTrue(json.contains("\"hit.trident.crit\"") && json.contains("\"swing.sword.iron\""));
        }
        game.config("{\"builtinPackEnabled\": false}");
        // With the built-in pack off, only the swing after the exported zip is enabled by its file
        // name plays.
        out = game.run("hold minecraft:iron_sword\nswing\npack " + zip.getFileName() + "\nswing\n");
        assertEquals(List.of("clangor:swing.sword.iron"), sounds(out));
    }
}
