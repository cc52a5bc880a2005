// Stand-in for Minecraft's Language: en_us texts of every namespace, loaded at each resource reload.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    /**
     * Starts empty; Minecraft's starts with its en_us texts.
     */
    private static Language instance = new Language(Map.of());
    private final Map<String, String> texts;

    public Language(Map<String, String> texts) {
        this.texts = new HashMap<>(texts);
    }

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public boolean has(String key) { return texts.containsKey(key); }

    public String getOrDefault(String key) { return texts.getOrDefault(key, key); }
}
