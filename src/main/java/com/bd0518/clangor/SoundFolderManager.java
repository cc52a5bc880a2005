package com.bd0518.clangor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public class SoundFolderManager {
    /** Event ids with sounds in the built-in folder pack. */
    public static final Set<String> BUILTIN_SOUND_PREFIXES = ConcurrentHashMap.newKeySet();
    /** Event ids with clangor sounds in other enabled packs. */
    public static final Set<String> RESOURCEPACK_SOUND_PREFIXES = ConcurrentHashMap.newKeySet();

    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    static final Path PACK_DIR = FabricLoader.getInstance().getConfigDir().resolve("clangor");
    static final Path SOUNDS_DIR = PACK_DIR.resolve("assets/clangor/sounds");

    /** Runs at the head of each pack reload: makes the standard folders, indexes the .ogg files, writes sounds.json. */
    public static void scan() {
        try {
            Set<String> ids = new TreeSet<>(Clangor.collectAllEventIds());
            // Mapped custom categories, as ClangorUtils.preFillEmptyPrefixes lists them
            for (String cat : WeaponMappingManager.getAllCategories()) {
                if (!WeaponMappingManager.isCustomCategory(cat)) continue;
                ids.add("swing." + cat);
                ids.add("select." + cat);
                ids.add("use." + cat + ".charge");
                for (String action : Clangor.HIT_ACTIONS) ids.add("hit." + cat + "." + action);
                if (ClangorConfig.INSTANCE.materialCategories.contains(cat)) {
                    ids.add("swing." + cat + ".general");
                    ids.add("select." + cat + ".general");
                }
            }
            ids.add("vanilla.entity");
            ids.add("vanilla.item");
            for (String id : ids) Files.createDirectories(SOUNDS_DIR.resolve(id.replace('.', '/')));

            JsonObject soundsJson = buildSoundsJson(SOUNDS_DIR);
            BUILTIN_SOUND_PREFIXES.clear();
            BUILTIN_SOUND_PREFIXES.addAll(soundsJson.keySet());
            Files.writeString(PACK_DIR.resolve("assets/clangor/sounds.json"), GSON.toJson(soundsJson));
        } catch (Exception e) {
            Clangor.LOGGER.error("Failed to scan sound folders", e);
        }
    }

    /** The sounds.json of a sounds folder: one event per folder directly holding .ogg files, sorted. */
    static JsonObject buildSoundsJson(Path soundsDir) throws IOException {
        Map<String, JsonArray> events = new TreeMap<>();
        for (Path ogg : listOggFiles(soundsDir)) {
            String folder = relativePath(soundsDir, ogg.getParent());
            if (folder.isEmpty()) continue; // a file directly in sounds/ names no event
            String name = ogg.getFileName().toString();
            events.computeIfAbsent(folder.replace('/', '.'), k -> new JsonArray())
                    .add("clangor:" + folder + "/" + name.substring(0, name.length() - ".ogg".length()));
        }
        JsonObject json = new JsonObject();
        events.forEach((id, sounds) -> {
            JsonObject event = new JsonObject();
            event.add("sounds", sounds);
            json.add(id, event);
        });
        return json;
    }

    static List<Path> listOggFiles(Path soundsDir) throws IOException {
        try (Stream<Path> walk = Files.walk(soundsDir)) {
            return walk.filter(p -> p.toString().endsWith(".ogg") && Files.isRegularFile(p)).sorted().toList();
        }
    }

    // Path below root with '/' separators
    static String relativePath(Path root, Path path) {
        return root.relativize(path).toString().replace('\\', '/');
    }

    /** Runs after a reload: the clangor sounds of every enabled pack except the built-in folder. */
    public static void supplementFromResourceManager() {
        try {
            Set<String> found = new HashSet<>();
            Minecraft.getInstance().getResourceManager()
                    .listResources("sounds", id -> id.getPath().endsWith(".ogg"))
                    .forEach((id, resource) -> {
                        // clangor_external is covered (and switched) by BUILTIN_SOUND_PREFIXES
                        if (!id.getNamespace().equals("clangor") || resource.sourcePackId().equals("clangor_external")) return;
                        int slash = id.getPath().lastIndexOf('/');
                        if (slash > "sounds/".length()) found.add(id.getPath().substring("sounds/".length(), slash).replace('/', '.'));
                    });
            RESOURCEPACK_SOUND_PREFIXES.clear();
            RESOURCEPACK_SOUND_PREFIXES.addAll(found);
        } catch (Exception e) {
            Clangor.LOGGER.error("Failed to index resource pack sounds", e);
        }
    }
}
