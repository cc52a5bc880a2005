/*
 * Builds the Clangor settings screen with YetAnotherConfigLib. create() assembles seven categories
 * in a fixed order. Every option reads and writes fields of the shared ClangorConfig.INSTANCE
 * through getter and setter lambdas, and saving is handed to ClangorConfig.INSTANCE.save. The
 * swing, hit and select categories sort their keys with buildOrderedKeys, then turn each key into
 * a group through createSoundGroup. Folder buttons open directories under
 * config/clangor/assets/clangor/sounds. The cleanup button deletes unused category and material
 * folders there, then rebuilds the screen.
 */
package com.bd0518.clangor;

import com.mojang.blaze3d.Blaze3D;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.FloatSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;

import java.io.IOException;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/**
 * 声明Clangor配置界面。
 */
public class ClangorConfigScreen {

    /**
     * Resolved once, at class initialisation, from the Fabric config directory. ASSETS_SOUNDS_DIR
     * below is the root for every folder button except the mapping file and the export folder.
     */
    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("clangor");
    /**
     * Layout under this root is <system>/<key>, for example swing/sword. Use keys add a charge
     * subfolder, and swing and select keys may hold material subfolders.
     */
    private static final Path ASSETS_SOUNDS_DIR = CONFIG_DIR.resolve("assets/clangor/sounds");

    // 原版类别统一；在这里更改顺序；所有不在这里但在JSON里的都在下面
    private static final List<String> SWING_VANILLA = Arrays.asList("sword", "axe", "pickaxe", "shovel", "hoe", "empty_hand", "rods", "trident", "mace");
    /**
     * Only these four hit keys open expanded and lead the list. Any other hit key, including
     * sword-like keys that share the weapon_n_tool folder, is appended alphabetically and starts
     * collapsed.
     */
    private static final List<String> HIT_VANILLA = Arrays.asList("weapon_n_tool", "empty_hand", "trident", "mace");
    /**
     * Display order for select groups. Keys outside this list, such as ones a mod adds, follow in
     * alphabetical order and start collapsed.
     */
    private static final List<String> SELECT_VANILLA = Arrays.asList("sword", "axe", "pickaxe", "shovel", "hoe", "empty_hand", "trident", "mace", "spear", "bow", "crossbow");

    /**
     * 创建Clangor配置界面的YACL屏幕。
     */
    public static Screen create(Screen parent) {
        // A new YACL instance is built on every call, so bindings capture the objects held in
        // ClangorConfig.INSTANCE at that moment. Categories become tabs in the order they are
        // added here. The cleanup button calls this again with a null parent.
        return YetAnotherConfigLib.createBuilder()
                .title(Component.translatable("clangor.config.title"))
                .save(ClangorConfig.INSTANCE::save)
                .category(createGeneralCategory())
                .category(createSwingCategory())
                .category(createHitCategory())
                .category(createUseCategory())
                .category(createSelectCategory())
                .category(createVanillaCategory())
                .category(createExporterCategory())
                .build()
                .generateScreen(parent);
    }

    /**
     * Shared by the category-level and group-level folder buttons. The path is fixed when the
     * button is built and is only handed to Blaze3D.openPath on click; no directory is created
     * here.
     */
    private static ButtonOption createOpenFolderButton(Component name, Path path, String descKey) {
        return ButtonOption.createBuilder()
                .name(name)
                .text(Component.translatable("clangor.config.open"))
                .description(getDesc(descKey))
                .action((screen, option) -> Blaze3D.openPath(path))
                .build();
    }

    /**
     * 创建一个通用的声音类别组（音量、音调、音调方差、冷却）。
     */
    private static OptionGroup createSoundGroup(String category, String key,
                                                Map<String, ClangorConfig.SoundCategory> map,
                                                Path path, boolean showCooldown,
                                                boolean showEnabled, boolean collapsed) {
        // The looked-up object is captured by every binding lambda below, so edits write straight
        // into that map entry. Every caller checks containsKey first, so cat is present on each
        // path shown.
        ClangorConfig.SoundCategory cat = map.get(key);
        OptionGroup.Builder builder = OptionGroup.createBuilder()
                .name(Component.translatable("clangor.category." + key));
        // The specific key is built as clangor.description.<category>.<key>.description, for
        // example clangor.description.swing.sword.description. If the current language lacks it,
        // the group gets no description at all rather than a default one.
        OptionDescription desc = getOptionalDescription(category, key, "description");
        if (desc != null) {
            builder.description(desc);
        }

        // Options appear in the order they are added: folder button, optional enabled toggle,
        // volume (0–2, step 0.1), pitch (0.5–2, step 0.1), pitch variance (0–0.5, step 0.05), then
        // optional cooldown. The folder path comes from the caller, so several hit groups can
        // point at the same weapon_n_tool folder.
        builder.option(createOpenFolderButton(
                Component.translatable("clangor.config.open_folder"),
                path,
                "clangor.description.config.open_folder"
        ));

        // 启用/禁用开关
        if (showEnabled) {
            // The description key is built from the category alone, for example
            // clangor.description.config.swing_enabled. That is the same key the global swing
            // toggle in createGeneralCategory uses, so every group in a category shows identical
            // help text.
            builder.option(Option.<Boolean>createBuilder()
                    .name(Component.translatable("clangor.config.enabled"))
                    .description(getDesc("clangor.description.config." + category + "_enabled"))
                    .binding(true,
                            () -> cat.enabled,
                            v -> cat.enabled = v)
                    .controller(opt -> BooleanControllerBuilder.create(opt)
                            .formatValue(v -> v ? Component.literal("\u2714").withStyle(ChatFormatting.GREEN)
                                    : Component.literal("\u2718").withStyle(ChatFormatting.RED)))
                    .build());
        }

        // 音量
        builder.option(Option.<Float>createBuilder()
                .name(Component.translatable("clangor.config.volume"))
                .description(getDesc("clangor.description.config.volume"))
                .binding(1.0f,
                        () -> cat.volume,
                        v -> cat.volume = v)
                .controller(opt -> FloatSliderControllerBuilder.create(opt)
                        .range(0.0f, 2.0f).step(0.1f))
                .build());

        // 音高
        builder.option(Option.<Float>createBuilder()
                .name(Component.translatable("clangor.config.pitch"))
                .description(getDesc("clangor.description.config.pitch"))
                .binding(1.0f,
                        () -> cat.pitch,
                        v -> cat.pitch = v)
                .controller(opt -> FloatSliderControllerBuilder.create(opt)
                        .range(0.5f, 2.0f).step(0.1f))
                .build());

        // 音高方差（总是实际存储的值）
        builder.option(Option.<Float>createBuilder()
                .name(Component.translatable("clangor.config.pitch_variance"))
                .description(getDesc("clangor.description.config.pitch_variance"))
                .binding(0.2f,
                        () -> cat.pitchVariance,
                        v -> cat.pitchVariance = v)
                .controller(opt -> FloatSliderControllerBuilder.create(opt)
                        .range(0.0f, 0.5f).step(0.05f))
                .build());

        // 可选的冷却时间
        if (showCooldown) {
            // Only createSwingCategory passes showCooldown as true, so cooldown sliders exist only
            // for swing groups. The integer range is 0–100 in steps of 1 and the reset default is
            // 0. The description falls back to clangor.description.default.cooldown when no
            // key-specific text exists.
            builder.option(Option.<Integer>createBuilder()
                    .name(Component.translatable("clangor.config.cooldown"))
                    .description(getDescription(category, key, "cooldown"))
                    .binding(0,
                            () -> cat.cooldown,
                            v -> cat.cooldown = v)
                    .controller(opt -> IntegerSliderControllerBuilder.create(opt)
                            .range(0, 100).step(1))
                    .build());
        }

        // Only explicitly collapsed groups call this, and callers pass true for keys outside their
        // vanilla list. Other groups keep YACL's default state.
        if (collapsed) {
            builder.collapsed(true);
        }

        // The binding defaults set above (1.0 volume, 1.0 pitch, 0.2 variance, 0 cooldown) are
        // what YACL's reset restores, not the values loaded from the config file.
        return builder.build();
    }

    /**
     * 获取屏幕任何地方的描述文本。
     *
     * @param key 翻译键
     */
    private static OptionDescription getDesc(String key) {
        // No existence check is made here. A missing translation makes Minecraft render the raw
        // key string as the description.
        return OptionDescription.of(Component.translatable(key));
    }

    /**
     * 获取特定类别和项目的描述文本（不存在时使用默认描述）。
     *
     * @param category 类别（例如swing, hit, select, use）
     * @param item 项目id（例如sword）
     * @param type 描述类型（例如description, cooldown）
     */
    private static OptionDescription getDescription(String category, String item, String type) {
        // Example: ("swing", "axe", "cooldown") builds clangor.description.swing.axe.cooldown.
        String specificKey = "clangor.description." + category + "." + item + "." + type;
        // Checked against the language loaded when the screen is built, so switching language
        // later does not re-pick between the specific and default key until the screen is rebuilt.
        if (Language.getInstance().has(specificKey)) {
            return OptionDescription.of(Component.translatable(specificKey));
        }
        // Fallback example: clangor.description.default.cooldown, which is shared by every item
        // lacking its own text.
        return OptionDescription.of(Component.translatable("clangor.description.default." + type));
    }

    /**
     * 获取特定类别和项目的描述文本（如果不存在则返回null）。
     *
     * @param category 类别（例如swing, hit, select, use）
     * @param item 项目id（例如sword）
     * @param type 描述类型（例如description, cooldown）
     */
    private static OptionDescription getOptionalDescription(String category, String item, String type) {
        // Builds the same key shape as getDescription, for example
        // clangor.description.vanilla.entity.description.
        String specificKey = "clangor.description." + category + "." + item + "." + type;
        if (Language.getInstance().has(specificKey)) {
            return OptionDescription.of(Component.translatable(specificKey));
        }
        // Null means that no text exists. createSoundGroup checks for null before attaching the
        // result.
        return null;
    }

    // = 一般类别 =

    private static ConfigCategory createGeneralCategory() {
        // The general tab holds three groups in order: the master toggles, the weapon mapping
        // tools, and the about links. Each toggle formats true as a green check mark and false as
        // a red cross. All toggles default to true on reset except debug logging, which defaults
        // to false. The builtin pack toggle reads its field directly but writes through
        // setBuiltinPackEnabled instead of plain assignment, so whatever that setter does happens
        // on each change. The two about buttons hand fixed web addresses to Blaze3D.openUri.
        return ConfigCategory.createBuilder()
                .name(Component.translatable("clangor.config.general"))
                .group(OptionGroup.createBuilder()
                        .name(Component.translatable("clangor.config.group.general"))
                        .description(getDesc("clangor.description.config.group.general"))
                        .option(Option.<Boolean>createBuilder()
                                .name(Component.translatable("clangor.config.global_enabled"))
                                .description(getDesc("clangor.description.config.global_enabled"))
                                .binding(true,
                                        () -> ClangorConfig.INSTANCE.globalEnabled,
                                        v -> ClangorConfig.INSTANCE.globalEnabled = v)
                                .controller(opt -> BooleanControllerBuilder.create(opt)
                                        .formatValue(v -> v ? Component.literal("\u2714").withStyle(ChatFormatting.GREEN)
                                                : Component.literal("\u2718").withStyle(ChatFormatting.RED)))
                                .build())
                        .option(Option.<Boolean>createBuilder()
                                .name(Component.translatable("clangor.config.builtin_pack"))
                                .description(getDesc("clangor.description.config.builtin_pack"))
                                .binding(true,
                                        () -> ClangorConfig.INSTANCE.builtinPackEnabled,
                                        v -> ClangorConfig.INSTANCE.setBuiltinPackEnabled(v))
                                .controller(opt -> BooleanControllerBuilder.create(opt)
                                        .formatValue(v -> v ? Component.literal("\u2714").withStyle(ChatFormatting.GREEN)
                                                : Component.literal("\u2718").withStyle(ChatFormatting.RED)))
                                .build())
                        .option(Option.<Boolean>createBuilder()
                                .name(Component.translatable("clangor.config.swing_enabled"))
                                .description(getDesc("clangor.description.config.swing_enabled"))
                                .binding(true,
                                        () -> ClangorConfig.INSTANCE.swingEnabled,
                                        v -> ClangorConfig.INSTANCE.swingEnabled = v)
                                .controller(opt -> BooleanControllerBuilder.create(opt)
                                        .formatValue(v -> v ? Component.literal("\u2714").withStyle(ChatFormatting.GREEN)
                                                : Component.literal("\u2718").withStyle(ChatFormatting.RED)))
                                .build())
                        .option(Option.<Boolean>createBuilder()
                                .name(Component.translatable("clangor.config.hit_enabled"))
                                .description(getDesc("clangor.description.config.hit_enabled"))
                                .binding(true,
                                        () -> ClangorConfig.INSTANCE.hitEnabled,
                                        v -> ClangorConfig.INSTANCE.hitEnabled = v)
                                .controller(opt -> BooleanControllerBuilder.create(opt)
                                        .formatValue(v -> v ? Component.literal("\u2714").withStyle(ChatFormatting.GREEN)
                                                : Component.literal("\u2718").withStyle(ChatFormatting.RED)))
                                .build())
                        .option(Option.<Boolean>createBuilder()
                                .name(Component.translatable("clangor.config.use_enabled"))
                                .description(getDesc("clangor.description.config.use_enabled"))
                                .binding(true,
                                        () -> ClangorConfig.INSTANCE.useEnabled,
                                        v -> ClangorConfig.INSTANCE.useEnabled = v)
                                .controller(opt -> BooleanControllerBuilder.create(opt)
                                        .formatValue(v -> v ? Component.literal("\u2714").withStyle(ChatFormatting.GREEN)
                                                : Component.literal("\u2718").withStyle(ChatFormatting.RED)))
                                .build())
                        .option(Option.<Boolean>createBuilder()
                                .name(Component.translatable("clangor.config.select_enabled"))
                                .description(getDesc("clangor.description.config.select_enabled"))
                                .binding(true,
                                        () -> ClangorConfig.INSTANCE.selectEnabled,
                                        v -> ClangorConfig.INSTANCE.selectEnabled = v)
                                .controller(opt -> BooleanControllerBuilder.create(opt)
                                        .formatValue(v -> v ? Component.literal("\u2714").withStyle(ChatFormatting.GREEN)
                                                : Component.literal("\u2718").withStyle(ChatFormatting.RED)))
                                .build())
                        .option(Option.<Boolean>createBuilder()
                                .name(Component.translatable("clangor.config.debug_logging"))
                                .description(getDesc("clangor.description.config.debug_logging"))
                                .binding(false,
                                        () -> ClangorConfig.INSTANCE.debugLogging,
                                        v -> ClangorConfig.INSTANCE.debugLogging = v)
                                .controller(opt -> BooleanControllerBuilder.create(opt)
                                        .formatValue(v -> v ? Component.literal("\u2714").withStyle(ChatFormatting.GREEN)
                                                : Component.literal("\u2718").withStyle(ChatFormatting.RED)))
                                .build())
                        .build())
                .group(createWeaponMappingGroup())
                .group(OptionGroup.createBuilder()
                        .name(Component.translatable("clangor.config.group.about"))
                        .description(getDesc("clangor.description.config.group.about"))
                        .option(ButtonOption.createBuilder()
                                .name(Component.translatable("clangor.config.wiki_button"))
                                .description(getDesc("clangor.description.config.wiki_button"))
                                .text(Component.translatable("clangor.config.wiki_open"))
                                .action((screen, option) -> Blaze3D.openUri(URI.create("https://docs.example/wiki")))
                                .build())
                        .option(ButtonOption.createBuilder()
                                .name(Component.translatable("clangor.config.discord_button"))
                                .description(getDesc("clangor.description.config.discord_button"))
                                .text(Component.translatable("clangor.config.discord_join"))
                                .action((screen, option) -> Blaze3D.openUri(URI.create("https://community.example/join")))
                                .build())
                        .build())
                .build();
    }

    /**
     * Groups the tools for custom weapon sound categories: open the sounds root, open the mapping
     * file, and run cleanup.
     */
    private static OptionGroup createWeaponMappingGroup() {
        // The mapping button opens clangor_config.json directly in the Fabric config directory,
        // next to the clangor folder rather than inside CONFIG_DIR.
        return OptionGroup.createBuilder()
                .name(Component.translatable("clangor.config.weapon_mapping"))
                .description(OptionDescription.of(Component.translatable("clangor.description.config.weapon_mapping")))
                .option(ButtonOption.createBuilder()
                        .name(Component.translatable("clangor.config.open_sounds_folder"))
                        .description(getDesc("clangor.description.config.open_sounds_folder"))
                        .text(Component.translatable("clangor.config.open"))
                        .action((screen, option) -> Blaze3D.openPath(ASSETS_SOUNDS_DIR))
                        .build())
                .option(ButtonOption.createBuilder()
                        .name(Component.translatable("clangor.config.open_mapping_file"))
                        .description(getDesc("clangor.description.config.open_mapping_file"))
                        .text(Component.translatable("clangor.config.open"))
                        .action((screen, option) -> Blaze3D.openPath(FabricLoader.getInstance().getConfigDir().resolve("clangor_config.json")))
                        .build())
                .option(ButtonOption.createBuilder()
                        .name(Component.translatable("clangor.config.cleanup"))
                        .description(getDesc("clangor.description.config.cleanup"))
                        .text(Component.translatable("clangor.config.cleanup_run"))
                        .action((screen, option) -> {
                            // Runs synchronously on the click, so disk walking and deletion happen
                            // before the screen changes.
                            cleanupUnusedCategories();
                            // Replaces the current screen with a freshly built one, so groups are
                            // rebuilt from current config state. The new screen has no parent
                            // screen.
                            Minecraft.getInstance().gui.setScreen(ClangorConfigScreen.create(null));
                        })
                        .build())
                .build();
    }

    /**
     * Deletion runs in two passes for each of the swing, hit, select and use folders. First, whole
     * category folders are removed if they are unknown and hold no audio. Second, empty
     * non-standard material folders under swing and select are removed. The vanilla folder is
     * never touched.
     */
    private static void cleanupUnusedCategories() {
        // Refreshing first makes the active category set reflect the current mapping file rather
        // than a stale copy.
        WeaponMappingManager.refresh();
        Set<String> activeCategories = new LinkedHashSet<>(WeaponMappingManager.getAllCategories());

        // Material folders with these names are kept even when empty. Any other empty material
        // folder under swing or select is deleted.
        Set<String> standardMaterials = new HashSet<>(Arrays.asList(
                "wooden", "stone", "copper", "iron", "gold", "diamond", "netherite", "general"
        ));

        // A single try covers the whole walk. An IOException from listing a directory, walking a
        // category, or deleting a material folder stops all remaining cleanup and is logged once
        // as a warning.
        try {
            // --- 清理定制武器类别 ---
            for (String systemDirName : new String[]{"swing", "hit", "select", "use"}) {
                // Each system folder is resolved under the sounds root, for example <root>/hit.
                Path systemPath = ASSETS_SOUNDS_DIR.resolve(systemDirName);
                // A system folder that does not exist yet is skipped, not created.
                if (!Files.exists(systemPath)) continue;

                try (DirectoryStream<Path> stream = Files.newDirectoryStream(systemPath)) {
                    for (Path categoryPath : stream) {
                        // Loose files at category level are ignored; only directories can be
                        // category folders.
                        if (!Files.isDirectory(categoryPath)) continue;
                        String categoryName = categoryPath.getFileName().toString();

                        // 只删除"不是预设"且"不活跃"且"无音频"的类别
                        if (!WeaponMappingManager.isPresetCategory(categoryName) && !activeCategories.contains(categoryName)) {
                            if (isDirectoryEmptyOfAudio(categoryPath)) {
                                // Files.walk includes the category folder itself and every
                                // descendant.
                                try (Stream<Path> walk = Files.walk(categoryPath)) {
                                    // Reverse path order puts children before their parents,
                                    // because a parent path sorts before its own descendants. Each
                                    // directory is therefore already emptied by the time it is
                                    // deleted.
                                    walk.sorted(Comparator.reverseOrder())
                                            .forEach(p -> {
                                                // A failed delete of one entry is ignored silently.
                                                // The walk continues, which can leave part of the
                                                // folder behind with nothing logged.
                                                try { Files.delete(p); } catch (IOException ignored) {}
                                            });
                                }
                            }
                        }

                        // --- 清理材质子文件夹 ---
                        // swing 和 select 在 assets/ 下有材质子文件夹
                        if ((systemDirName.equals("swing") || systemDirName.equals("select")) && Files.exists(categoryPath)) {
                            try (DirectoryStream<Path> matStream = Files.newDirectoryStream(categoryPath)) {
                                for (Path matPath : matStream) {
                                    if (!Files.isDirectory(matPath)) continue;
                                    String matName = matPath.getFileName().toString();

                                    // 删除空的非标准材质文件夹
                                    if (!standardMaterials.contains(matName) && isDirectoryEmpty(matPath)) {
                                        // Plain Files.delete throws if the directory is not empty.
                                        // That exception propagates to the outer catch and stops
                                        // the remaining cleanup.
                                        Files.delete(matPath);
                                        Clangor.LOGGER.info("Cleaned up empty custom material folder: {}", matPath);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            Clangor.LOGGER.warn("Failed to cleanup unused categories", e);
        }
    }

    /**
     * Returns true for a missing directory, which lets the caller treat an already-removed folder
     * as having no audio.
     */
    private static boolean isDirectoryEmptyOfAudio(Path dir) throws IOException {
        if (!Files.exists(dir)) return true; // 已经不存在
        try (Stream<Path> walk = Files.walk(dir)) {
            // Matches any path at any depth whose string ends in the lowercase ".ogg". A file
            // named A.OGG is not counted, but a directory whose name ends in .ogg is.
            return walk.noneMatch(path -> path.toString().endsWith(".ogg"));
        }
    }

    private static boolean isDirectoryEmpty(Path dir) throws IOException {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            // Opens the directory and checks only whether a first entry exists; it does not
            // recurse.
            return !stream.iterator().hasNext();
        }
    }

    /**
     * 构建一个有序的条目key列表：原版key按预设顺序排列，其他key排在其后。
     */
    private static List<String> buildOrderedKeys(Map<String, ?> map, List<String> vanillaOrder) {
        // Example: map keys {katana, axe, bow, sword} with SWING_VANILLA give [sword, axe] from
        // the preset order, then the rest alphabetically, [bow, katana]. The result is [sword,
        // axe, bow, katana]. Preset keys missing from the map are skipped.
        Set<String> vanillaSet = new HashSet<>(vanillaOrder);

        // 按预设顺序排列的原版条目
        List<String> result = new ArrayList<>();
        // Preset order wins over map iteration order, so the order of a HashMap or of the JSON
        // file does not matter for vanilla keys.
        for (String key : vanillaOrder) {
            if (map.containsKey(key)) result.add(key);
        }

        // 其他key（mod 添加等），按字母顺序排列
        List<String> modKeys = map.keySet().stream()
                .filter(k -> !vanillaSet.contains(k))
                .sorted()
                .toList();
        // toList returns an unmodifiable list, but it is copied into the mutable result here. The
        // sort uses plain String ordering, so uppercase keys come before lowercase ones.
        result.addAll(modKeys);

        return result;
    }

    /**
     * The swing tab has a folder button for the whole system and a system-wide swing volume bound
     * to swingVolume, then one group per ordered key.
     */
    private static ConfigCategory createSwingCategory() {
        List<String> orderedKeys = buildOrderedKeys(ClangorConfig.INSTANCE.swing, SWING_VANILLA);
        ConfigCategory.Builder builder = ConfigCategory.createBuilder()
                .name(Component.translatable("clangor.config.swing_category"))
                .option(createOpenFolderButton(
                        Component.translatable("clangor.config.open_swing_folder"),
                        ASSETS_SOUNDS_DIR.resolve("swing"),
                        "clangor.description.config.open_swing_folder"
                ))
                .option(Option.<Float>createBuilder()
                        .name(Component.translatable("clangor.config.swing_volume"))
                        .description(getDesc("clangor.description.config.swing_volume"))
                        .binding(1.0f,
                                () -> ClangorConfig.INSTANCE.swingVolume,
                                v -> ClangorConfig.INSTANCE.swingVolume = v)
                        .controller(opt -> FloatSliderControllerBuilder.create(opt)
                                .range(0.0f, 2.0f).step(0.1f))
                        .build());
        for (String key : orderedKeys) {
            if (ClangorConfig.INSTANCE.swing.containsKey(key)) {
                // Keys outside SWING_VANILLA start collapsed. Example: "katana" is collapsed,
                // "sword" is expanded.
                boolean collapsed = !SWING_VANILLA.contains(key);
                // Swing is the only system passing showCooldown as true. Each key has its own
                // folder, swing/<key>.
                builder.group(createSoundGroup("swing", key,
                        ClangorConfig.INSTANCE.swing,
                        ASSETS_SOUNDS_DIR.resolve("swing/" + key),
                        true, true, collapsed));
            }
        }
        return builder.build();
    }

    /**
     * The hit tab mirrors swing, with its own volume field and ordering list, but no cooldown
     * slider.
     */
    private static ConfigCategory createHitCategory() {
        List<String> orderedKeys = buildOrderedKeys(ClangorConfig.INSTANCE.hit, HIT_VANILLA);
        ConfigCategory.Builder builder = ConfigCategory.createBuilder()
                .name(Component.translatable("clangor.config.hit_category"))
                .option(createOpenFolderButton(
                        Component.translatable("clangor.config.open_hit_folder"),
                        ASSETS_SOUNDS_DIR.resolve("hit"),
                        "clangor.description.config.open_hit_folder"
                ))
                .option(Option.<Float>createBuilder()
                        .name(Component.translatable("clangor.config.hit_volume"))
                        .description(getDesc("clangor.description.config.hit_volume"))
                        .binding(1.0f,
                                () -> ClangorConfig.INSTANCE.hitVolume,
                                v -> ClangorConfig.INSTANCE.hitVolume = v)
                        .controller(opt -> FloatSliderControllerBuilder.create(opt)
                                .range(0.0f, 2.0f).step(0.1f))
                        .build());
        for (String key : orderedKeys) {
            if (ClangorConfig.INSTANCE.hit.containsKey(key)) {
                // Collapse depends only on HIT_VANILLA, so keys such as spear or katana that do
                // get their own folder still start collapsed.
                boolean collapsed = !HIT_VANILLA.contains(key);
                // 这些类别有自己的文件夹，其余共用 weapon_n_tool
                Path path = (key.equals("trident") || key.equals("mace") || key.equals("empty_hand")
                        || key.equals("spear") || key.equals("dagger") || key.equals("staff")
                        || key.equals("scythe")
                        || key.equals("whip") || key.equals("sickle") || key.equals("katana")
                        || key.equals("club") || key.equals("glaive") || key.equals("gauntlet"))
                        ? ASSETS_SOUNDS_DIR.resolve("hit/" + key)
                        : ASSETS_SOUNDS_DIR.resolve("hit/weapon_n_tool");
                // Folder choice example: "katana" opens hit/katana, while "weapon_n_tool" and an
                // unlisted key such as "hammer" both open hit/weapon_n_tool.
                builder.group(createSoundGroup("hit", key,
                        ClangorConfig.INSTANCE.hit, path,
                        false, true, collapsed));
            }
        }
        return builder.build();
    }

    /**
     * The select tab has the same structure as swing, using SELECT_VANILLA for order and collapse,
     * and no cooldown.
     */
    private static ConfigCategory createSelectCategory() {
        List<String> orderedKeys = buildOrderedKeys(ClangorConfig.INSTANCE.select, SELECT_VANILLA);
        ConfigCategory.Builder builder = ConfigCategory.createBuilder()
                .name(Component.translatable("clangor.config.select_category"))
                .option(createOpenFolderButton(
                        Component.translatable("clangor.config.open_select_folder"),
                        ASSETS_SOUNDS_DIR.resolve("select"),
                        "clangor.description.config.open_select_folder"
                ))
                .option(Option.<Float>createBuilder()
                        .name(Component.translatable("clangor.config.select_volume"))
                        .description(getDesc("clangor.description.config.select_volume"))
                        .binding(1.0f,
                                () -> ClangorConfig.INSTANCE.selectVolume,
                                v -> ClangorConfig.INSTANCE.selectVolume = v)
                        .controller(opt -> FloatSliderControllerBuilder.create(opt)
                                .range(0.0f, 2.0f).step(0.1f))
                        .build());
        for (String key : orderedKeys) {
            if (ClangorConfig.INSTANCE.select.containsKey(key)) {
                boolean collapsed = !SELECT_VANILLA.contains(key);
                // Each select key has its own folder, select/<key>, which may hold the material
                // subfolders that cleanup scans.
                builder.group(createSoundGroup("select", key,
                        ClangorConfig.INSTANCE.select,
                        ASSETS_SOUNDS_DIR.resolve("select/" + key),
                        false, true, collapsed));
            }
        }
        return builder.build();
    }

    /**
     * The use tab does not call buildOrderedKeys. Only bow and trident can get groups, in that
     * fixed order, and any other key in the use map is not shown.
     */
    private static ConfigCategory createUseCategory() {
        ConfigCategory.Builder builder = ConfigCategory.createBuilder()
                .name(Component.translatable("clangor.config.use_category"))
                .option(createOpenFolderButton(
                        Component.translatable("clangor.config.open_use_folder"),
                        ASSETS_SOUNDS_DIR.resolve("use"),
                        "clangor.description.config.open_use_folder"
                ))
                .option(Option.<Float>createBuilder()
                        .name(Component.translatable("clangor.config.use_volume"))
                        .description(getDesc("clangor.description.config.use_volume"))
                        .binding(1.0f,
                                () -> ClangorConfig.INSTANCE.useVolume,
                                v -> ClangorConfig.INSTANCE.useVolume = v)
                        .controller(opt -> FloatSliderControllerBuilder.create(opt)
                                .range(0.0f, 2.0f).step(0.1f))
                        .build());

        // bow 和 trident 固定顺序
        String[] orderedKeys = {"bow", "trident"};
        for (String key : orderedKeys) {
            if (ClangorConfig.INSTANCE.use.containsKey(key)) {
                // Folder buttons point at the charge subfolder, for example use/bow/charge. These
                // groups are never collapsed.
                builder.group(createSoundGroup("use", key,
                        ClangorConfig.INSTANCE.use,
                        ASSETS_SOUNDS_DIR.resolve("use/" + key + "/charge"),
                        false, true, false));
            }
        }

        return builder.build();
    }

    /**
     * The vanilla tab offers folder access only. Its groups have no sound options, and only the
     * entity and item keys can appear.
     */
    private static ConfigCategory createVanillaCategory() {
        ConfigCategory.Builder builder = ConfigCategory.createBuilder()
                .name(Component.translatable("clangor.config.vanilla_category"))
                .option(createOpenFolderButton(
                        Component.translatable("clangor.config.open_vanilla_folder"),
                        ASSETS_SOUNDS_DIR.resolve("vanilla"),
                        "clangor.description.config.open_vanilla_folder"
                ));

        // vanilla 中显示的键：entity, item
        String[] orderedKeys = {"entity", "item"};
        for (String key : orderedKeys) {
            if (ClangorConfig.INSTANCE.vanilla.containsKey(key)) {
                // The group description comes from getOptionalDescription for the vanilla
                // category, for example clangor.description.vanilla.item.description.
                builder.group(OptionGroup.createBuilder()
                        .name(Component.translatable("clangor.category." + key))
                        .description(getOptionalDescription("vanilla", key, "description"))
                        .option(createOpenFolderButton(
                                Component.translatable("clangor.config.open_folder"),
                                ASSETS_SOUNDS_DIR.resolve("vanilla/" + key),
                                "clangor.description.config.open_folder"
                        ))
                        .build());
            }
        }

        return builder.build();
    }

    /**
     * The exporter tab has two groups: export, which starts ResourcePackExporter.exportAsync and
     * opens the game's resourcepacks folder, and share, which opens a fixed web address.
     */
    private static ConfigCategory createExporterCategory() {
        return ConfigCategory.createBuilder()
                .name(Component.translatable("clangor.config.exporter_category"))
                .group(OptionGroup.createBuilder()
                        .name(Component.translatable("clangor.config.group.export"))
                        .description(getDesc("clangor.description.config.group.export"))
                        .option(ButtonOption.createBuilder()
                                .name(Component.translatable("clangor.config.export_button"))
                                .description(getDesc("clangor.description.config.export_button"))
                                .text(Component.translatable("clangor.config.export_text"))
                                .action((screen, option) -> ResourcePackExporter.exportAsync(null))
                                .build())
                        .option(createOpenFolderButton(
                                Component.translatable("clangor.config.open_export_folder"),
                                FabricLoader.getInstance().getGameDir().resolve("resourcepacks"),
                                "clangor.description.config.open_export_folder"
                        ))
                        .build())
                .group(OptionGroup.createBuilder()
                        .name(Component.translatable("clangor.config.group.share"))
                        .description(getDesc("clangor.description.config.group.share"))
                        .option(ButtonOption.createBuilder()
                                .name(Component.translatable("clangor.config.share_button"))
                                .description(getDesc("clangor.description.config.share_button"))
                                .text(Component.translatable("clangor.config.share_go"))
                                .action((screen, option) -> Blaze3D.openUri(URI.create("https://community.example/share")))
                                .build())
                        .build())
                .build();
    }
}
