// Stand-in for Fabric Loader's client launcher: reads each fabric.mod.json on the class path, applies
// the mods' mixins with the real Mixin library, calls the `main` then `client` entrypoints, then starts
// the game. Options: --gameDir DIR (default run/), --bettercombat (installs the Better Combat stand-in).
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class KnotClient {
    static final KnotClassLoader LOADER = new KnotClassLoader(KnotClient.class.getClassLoader());

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        Set<String> modIds = new HashSet<>(Set.of("minecraft", "fabricloader"));
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[++i]);
            else if (args[i].equals("--bettercombat")) modIds.add("bettercombat");
        }
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                mods.add(mod);
                modIds.add(mod.get("id").getAsString());
            }
        }
        FabricLoader.setInstance(new FabricLoader(Files.createDirectories(gameDir.toAbsolutePath()), modIds));

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : mods) {
            // Mixin configs must be plain strings here; Fabric Loader also accepts objects with a
            // config and environment.
            if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        LOADER.transformer = MixinServiceKnot.transformerFactory.createTransformer();
        Thread.currentThread().setContextClassLoader(LOADER);

        // Entrypoints run here before the game's main method; Fabric Loader calls them during the
        // client's own startup.
        runEntrypoints(mods, "main", "onInitialize");
        runEntrypoints(mods, "client", "onInitializeClient");
        LOADER.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    private static void runEntrypoints(List<JsonObject> mods, String kind, String method) throws Exception {
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(kind)) continue;
            for (JsonElement entrypoint : entrypoints.getAsJsonArray(kind)) {
                // Entrypoints must be plain class names with a no-argument constructor; Fabric
                // Loader also accepts objects, adapters and member references.
                Object instance = LOADER.loadClass(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
                instance.getClass().getMethod(method).invoke(instance);
            }
        }
    }
}
