/*
 * Packs the config sound folder into a zip under the game's resourcepacks folder, on a separate
 * thread. The zip holds the folder's own pack.mcmeta or a built-in default, a sounds.json rebuilt
 * from the files at export time, and every .ogg file under assets/clangor/sounds with its
 * subfolder path kept. The zip's path, or null after a logged failure, goes to the caller's
 * callback.
 */
package com.bd0518.clangor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fabricmc.loader.api.FabricLoader;

public class ResourcePackExporter {
    /**
     * Used only when the sound folder has no pack.mcmeta of its own.
     */
    private static final String DEFAULT_MCMETA = """
            {
              "pack": {
                "description": "Clangor Export",
                "pack_format": 15,
                "min_format": 15,
                "max_format": 97,
                "supported_formats": [15, 64]
              }
            }""";

    /** Zips the sound folder into resourcepacks/ off the game thread; the callback gets the zip, or null on failure. */
    public static void exportAsync(Consumer<Path> callback) {
        Thread thread = new Thread(() -> {
            Path zip = export();
            // The callback runs on the exporter thread, not the game thread, so a callback that
            // touches game state has to hand that work over itself.
            if (callback != null) callback.accept(zip);
        }, "Clangor Exporter");
        thread.setDaemon(false); // the game's exit waits for the zip
        thread.start();
    }

    private static Path export() {
        Path outDir = FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
        // The name has one-second resolution, and Files.newOutputStream truncates an existing
        // file, so a second export within the same second replaces the first.
        Path zip = outDir.resolve("clangor_export_"
                + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + ".zip");
        try {
            Files.createDirectories(outDir);
            Path mcmeta = SoundFolderManager.PACK_DIR.resolve("pack.mcmeta");
            // try-with-resources finishes and closes the zip before the success log and return, so
            // the callback receives a complete archive.
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
                put(out, "pack.mcmeta", Files.exists(mcmeta)
                        ? Files.readAllBytes(mcmeta) : DEFAULT_MCMETA.getBytes(StandardCharsets.UTF_8));
                // Built from the .ogg files now on disk rather than read from the sounds.json
                // written by scan, so its events always match the files zipped below.
                put(out, "assets/clangor/sounds.json", SoundFolderManager.GSON
                        .toJson(SoundFolderManager.buildSoundsJson(SoundFolderManager.SOUNDS_DIR))
                        .getBytes(StandardCharsets.UTF_8));
                for (Path ogg : SoundFolderManager.listOggFiles(SoundFolderManager.SOUNDS_DIR)) {
                    // relativePath turns separators into '/', which zip entry names need even on
                    // Windows; for example sounds/swing/sword/iron/a.ogg becomes
                    // assets/clangor/sounds/swing/sword/iron/a.ogg.
                    put(out, "assets/clangor/sounds/" + SoundFolderManager.relativePath(SoundFolderManager.SOUNDS_DIR, ogg),
                            Files.readAllBytes(ogg));
                }
            }
            Clangor.LOGGER.info("Exported Clangor sounds to {}", zip);
            return zip;
        } catch (Exception e) {
            Clangor.LOGGER.error("Failed to export Clangor sounds to {}", zip, e);
            return null;
        }
    }

    /**
     * Each entry is opened, fully written and closed before the next; ZipOutputStream rejects a
     * repeated entry name, and the names here cannot repeat because the .ogg entries all sit under
     * assets/.
     */
    private static void put(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }
}
