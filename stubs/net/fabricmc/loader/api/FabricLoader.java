// Stand-in for Fabric Loader's FabricLoader: the game folder and the loaded mods.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

public class FabricLoader {
    private static FabricLoader instance;
    private final Path gameDir;
    private final Set<String> mods;

    public FabricLoader(Path gameDir, Set<String> mods) {
        this.gameDir = gameDir;
        this.mods = mods;
    }

    /**
     * Null until setInstance runs; Fabric Loader provides its own instance and has no setter.
     */
    public static FabricLoader getInstance() { return instance; }

    public static void setInstance(FabricLoader loader) { instance = loader; }

    public Path getGameDir() { return gameDir; }

    public Path getConfigDir() {
        try {
            return Files.createDirectories(gameDir.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isModLoaded(String id) { return mods.contains(id); }
}
