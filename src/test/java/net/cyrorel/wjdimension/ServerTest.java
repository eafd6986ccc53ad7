package net.cyrorel.wjdimension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the stand-in server as the console does, with the mod loaded, on one world folder per test
 * class. Each test class runs in its own JVM, as each console start does.
 */
abstract class ServerTest {
    @TempDir
    static Path world;
    static MinecraftServer server;
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static void start(String... disabledDataPacks) throws IOException {
        startOn(world, disabledDataPacks);
    }

    /** Starts on a world folder; data packs of the given namespaces add no dimensions. */
    static void startOn(Path folder, String... disabledDataPacks) throws IOException {
        server = Main.start(folder, new PrintStream(OUT, true, StandardCharsets.UTF_8), Set.of(disabledDataPacks));
    }

    /** Handles console lines and returns the lines they printed. */
    static List<String> run(String... lines) throws IOException {
        int from = OUT.size();
        for (String line : lines) {
            Main.handle(server, line);
        }
        return Arrays.asList(new String(OUT.toByteArray(), from, OUT.size() - from, StandardCharsets.UTF_8).split("\n"));
    }
}
