/*
 * Runs the mod for the tests: start calls Main.start once per JVM from an empty config, run passes
 * lines to Main.handle and returns what was printed, saved reads the config file as JSON, and
 * frame takes a screenshot. All tests in a JVM share the client, its config file and its
 * connection, so each test sets its own starting state.
 */
package com.example.rankingplugin.fabrichud;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.main.Main;

/** Starts the mod once per test JVM through the stand-in client and types lines into it as a player would. */
final class StandInClient {
    /**
     * Relative to the working directory; the file the mod saves its layout to.
     */
    static final Path CONFIG_FILE = Path.of("config", "rankingplugin_fabric_hud.json");
    /**
     * The colour the frames show where nothing is drawn.
     */
    static final int BACKDROP = 0x6B8F4E;
    private static String startOutput;

    private StandInClient() {
    }

    /** Starts from no config file, as a first start does; later calls return the first start's output. */
    static synchronized String start() throws Exception {
        // synchronized with this check, so a second caller does not run Main.start again.
        if (startOutput == null) {
            // Deleting the file makes the first load take the defaults, so every test JVM starts
            // from the same layout.
            Files.deleteIfExists(CONFIG_FILE);
            startOutput = capture(() -> {
                Main.start();
                return null;
            });
        }
        return startOutput;
    }

    static String run(String... lines) throws Exception {
        return capture(() -> {
            for (String line : lines) {
                // Lines run in order, and the output of all of them is returned together.
                Main.handle(line);
            }
            return null;
        });
    }

    static JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject();
    }

    static JsonObject saved(String widget) throws IOException {
        return saved().getAsJsonObject(widget);
    }

    static BufferedImage frame() throws Exception {
        // Each call overwrites frame.png before reading it back.
        run("screenshot frame.png");
        return ImageIO.read(Path.of("frame.png").toFile());
    }

    static int rgb(BufferedImage image, int x, int y) {
        // Drops alpha so pixels compare with plain RGB constants.
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    /**
     * Unlike Runnable, run may throw a checked exception, and lambdas return null to fit Void.
     */
    private interface Action {
        Void run() throws Exception;
    }

    private static String capture(Action action) throws Exception {
        PrintStream previous = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush and UTF-8 keep non-ASCII replies whole; the finally block restores System.out
        // even when the action throws, though that output is then not returned.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(previous);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
