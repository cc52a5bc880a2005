package com.bd0518.clangor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Starts the game as the README does, in a fresh JVM, with a game dir and a command script. */
class GameRun {
    final Path gameDir;
    /**
     * The built-in pack's sound root; folders given to ogg are relative to it.
     */
    final Path sounds;
    private Process process;
    private Writer in;
    private BufferedReader out;

    GameRun() throws IOException {
        gameDir = Files.createTempDirectory("clangor");
        sounds = gameDir.resolve("config/clangor/assets/clangor/sounds");
    }

    /** Drops an .ogg (any bytes) into sounds/<folder>/. */
    GameRun ogg(String folder) throws IOException {
        Files.createDirectories(sounds.resolve(folder));
        Files.writeString(sounds.resolve(folder).resolve("a.ogg"), "ogg");
        return this;
    }

    GameRun config(String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        // Written before start so the game reads it on launch; it replaces the whole file.
        Files.writeString(gameDir.resolve("config/clangor_config.json"), json);
        return this;
    }

    String configFile() throws IOException {
        return Files.readString(gameDir.resolve("config/clangor_config.json"));
    }

    /** Starts the game and sends the commands (one a line); the game keeps running. */
    GameRun start(String commands, String... options) throws IOException {
        // The class path is target/classes plus the list in target/classpath.txt, read from the
        // working directory.
        List<String> command = new ArrayList<>(List.of("java", "-cp",
                "target/classes:" + Files.readString(Path.of("target/classpath.txt")).trim(),
                "net.fabricmc.loader.impl.launch.knot.KnotClient", "--gameDir", gameDir.toString()));
        command.addAll(List.of(options));
        // Standard error goes to log.txt so it cannot fill a pipe nor mix with the output the
        // tests parse.
        process = new ProcessBuilder(command).redirectError(gameDir.resolve("log.txt").toFile()).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        return send(commands);
    }

    GameRun send(String commands) throws IOException {
        in.write(commands);
        in.flush();
        return this;
    }

    /** Sends the commands and gives their output, once the game has run them. */
    List<String> sync(String commands) throws IOException {
        // The marker's vanilla sound is never replaced, so its echo marks the end of these
        // commands' output. If the stream ends first, the game has stopped.
        send(commands + "sound sync.marker\n");
        List<String> lines = new ArrayList<>();
        for (String line; (line = out.readLine()) != null; ) {
            if (line.startsWith("sound minecraft:sync.marker")) return lines;
            lines.add(line);
        }
        throw new AssertionError("the game stopped: " + lines);
    }

    /** Ends the script and gives the rest of the output. */
    List<String> finish() throws IOException, InterruptedException {
        // Closing standard input ends the script. All output is read before waiting so a full pipe
        // cannot stall the game.
        in.close();
        List<String> lines = out.lines().toList();
        process.waitFor();
        return lines;
    }

    /** Runs a whole script and gives its output. */
    List<String> run(String commands, String... options) throws IOException, InterruptedException {
        return start(commands, options).finish();
    }

    /** The played sounds' event ids, in order. */
    static List<String> sounds(List<String> output) {
        // Sound lines read "sound <event id> ...", so the id is the second word.
        return output.stream().filter(l -> l.startsWith("sound ")).map(l -> l.split(" ")[1]).toList();
    }

    /** The number of the listed screen element whose line holds the text. */
    static String element(List<String> screen, String text) {
        // Plain text lines are skipped so a heading with the same words is never picked. The
        // element number is the first word.
        return screen.stream().filter(l -> l.contains(text) && !l.startsWith("text ")).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not on screen")).split(" ")[0];
    }
}
