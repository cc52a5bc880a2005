// Stand-in for Minecraft's SoundManager: knows the events of every enabled pack's sounds.json
// (read at each reload) and prints each played sound instead of playing it.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class SoundManager {
    private final Map<Identifier, List<String>> events = new HashMap<>();
    private final Random random = new Random();

    public void reload(ResourceManager resourceManager) {
        events.clear();
        for (String namespace : resourceManager.getNamespaces()) {
            for (Resource resource : resourceManager.getResourceStack(Identifier.fromNamespaceAndPath(namespace, "sounds.json"))) {
                try (InputStreamReader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> event : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        List<String> files = events.computeIfAbsent(Identifier.fromNamespaceAndPath(namespace, event.getKey()), k -> new ArrayList<>());
                        // Files from every pack are added to the event's list, ignoring the
                        // "replace" field that in Minecraft drops earlier packs' sounds for that
                        // event.
                        for (JsonElement sound : event.getValue().getAsJsonObject().getAsJsonArray("sounds")) {
                            files.add(sound.isJsonObject() ? ((JsonObject) sound).get("name").getAsString() : sound.getAsString());
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    System.err.println("Invalid sounds.json in " + resource.sourcePackId() + ": " + e);
                }
            }
        }
    }

    public void play(SimpleSoundInstance sound) {
        List<String> files = events.get(sound.location());
        if (files == null && !sound.location().getNamespace().equals("minecraft")) {
            System.out.println("sound unknown " + sound.location());
            return;
        }
        // Picks with equal odds, unlike Minecraft, which weighs each file by its "weight" field.
        String file = files == null || files.isEmpty() ? "vanilla" : files.get(random.nextInt(files.size()));
        System.out.printf(Locale.ROOT, "sound %s %s volume=%.2f pitch=%.2f%n", sound.location(), file, sound.volume(), sound.pitch());
    }
}
