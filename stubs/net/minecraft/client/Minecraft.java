// Stand-in for the Minecraft client: a console game with no renderer and no audio device.
// It holds the pack repository, the resource manager, the sound manager, the player and its level.
package net.minecraft.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;
    public final Gui gui = new Gui();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final File gameDirectory;
    public final ClientLevel level = new ClientLevel();
    public LocalPlayer player;
    public HitResult hitResult = new HitResult(HitResult.Type.MISS);
    private final PackRepository packRepository = new PackRepository(this::loadResourcePacksFolder);
    private final List<PathPackResources> modResources = new ArrayList<>();
    private final Map<Path, Path> zipRoots = new HashMap<>();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ResourceManager resourceManager;

    public Minecraft(File gameDirectory) throws IOException, URISyntaxException {
        instance = this;
        this.gameDirectory = gameDirectory;
        // the mods' own assets/ on the class path come first, below every pack
        for (URL url : Collections.list(Minecraft.class.getClassLoader().getResources("assets"))) {
            if (url.getProtocol().equals("file")) {
                modResources.add(new PathPackResources(location("mod_resources"), Path.of(url.toURI()).getParent()));
            }
        }
        reloadResourcePacks();
        player = new LocalPlayer(level);
    }

    public static Minecraft getInstance() { return instance; }

    /**
     * Each reload replaces this manager with a new one here, whereas Minecraft keeps one
     * reloadable manager, so a reference held across reloads goes stale.
     */
    public ResourceManager getResourceManager() { return resourceManager; }

    public SoundManager getSoundManager() { return soundManager; }

    public void execute(Runnable task) { tasks.add(task); }

    private static PackLocationInfo location(String id) {
        return new PackLocationInfo(id, Component.literal(id), PackSource.DEFAULT, Optional.empty());
    }

    /** The packs in resourcepacks/: folders and zips, each with its file name as id. */
    private void loadResourcePacksFolder(Consumer<Pack> consumer) {
        Path dir = gameDirectory.toPath().resolve("resourcepacks");
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : files.sorted().toList()) {
                Path root = file.toString().endsWith(".zip") ? zipRoot(file) : file;
                if (!Files.isDirectory(root)) continue;
                Pack pack = Pack.readMetaAndCreate(location(file.getFileName().toString()), new PathPackResources.PathResourcesSupplier(root),
                        PackType.CLIENT_RESOURCES, new PackSelectionConfig(false, Pack.Position.TOP, false));
                if (pack != null) consumer.accept(pack);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path zipRoot(Path zip) {
        return zipRoots.computeIfAbsent(zip, z -> {
            try {
                return FileSystems.newFileSystem(z).getPath("/");
            } catch (IOException e) {
                System.err.println("Unreadable pack " + z + ": " + e);
                return z;
            }
        });
    }

    /** Enables a pack from resourcepacks/ and reloads; false when there is no such pack. */
    public boolean enablePack(String id) {
        packRepository.reload();
        if (!packRepository.addPack(id)) return false;
        reloadResourcePacks();
        return true;
    }

    /** F3+T: rediscovers the packs, then reloads every resource, the reload listeners first. */
    public void reloadResourcePacks() {
        // Runs synchronously, with each listener joined in turn; Minecraft's reload is
        // asynchronous and returns a future.
        packRepository.reload();
        List<PathPackResources> packs = new ArrayList<>(modResources);
        packs.addAll(packRepository.openAllSelected());
        resourceManager = new ResourceManager(packs);
        PreparableReloadListener.SharedState state = new PreparableReloadListener.SharedState(resourceManager);
        for (PreparableReloadListener listener : ResourceLoader.get(PackType.CLIENT_RESOURCES).listeners) {
            listener.reload(state, Runnable::run, CompletableFuture::completedFuture, Runnable::run).join();
        }
        soundManager.reload(resourceManager);
        Map<String, String> texts = new HashMap<>();
        // Only en_us files are read here; Minecraft loads the selected language on top of its
        // en_us fallback.
        for (String namespace : resourceManager.getNamespaces()) {
            for (Resource lang : resourceManager.getResourceStack(Identifier.fromNamespaceAndPath(namespace, "lang/en_us.json"))) {
                try (InputStreamReader reader = new InputStreamReader(lang.open(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        texts.put(entry.getKey(), entry.getValue().getAsString());
                    }
                } catch (IOException | RuntimeException e) {
                    System.err.println("Invalid language file in " + lang.sourcePackId() + ": " + e);
                }
            }
        }
        Language.inject(new Language(texts));
    }

    /** One client tick: game time moves, END_CLIENT_TICK listeners run, then queued tasks. */
    public void tick() {
        level.tick();
        ClientTickEvents.END_CLIENT_TICK.invoke(listener -> listener.onEndTick(this));
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
