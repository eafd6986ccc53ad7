/*
 * Writes shard files into the config folder before starting while capturing standard error, then
 * checks that start loaded the good entries into WjDimension.shardPlayers and shardCounts and
 * printed the breeze rod checks.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
    @Test
    void startRunsOnInitializeAndReadsTheShardFiles() throws Exception {
        UUID owner = UUID.randomUUID();
        Path config = FabricLoader.getInstance().getConfigDir();
        Files.createDirectories(config);
        // Each file has one valid line and one malformed line; starting must still succeed and
        // load the valid entries.
        Files.write(config.resolve("wjdimension_shard_players.txt"), List.of(owner.toString(), "not a uuid"));
        Files.write(config.resolve("wjdimension_shard_counts.txt"), List.of(owner + ":4", owner + ":x"));
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            start();
        } finally {
            // Standard error is restored in finally, so a failing start does not leave later
            // output going to the buffer.
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Items.BREEZE_ROD exists: minecraft:breeze_rod"));
        assertTrue(log.toString().contains("Registry contains breeze_rod"));
        assertTrue(WjDimension.shardPlayers.contains(owner));
        assertEquals(4, WjDimension.shardCounts.get(owner));
        assertTrue(run("join Ann", "Ann /bal").contains("[Ann] Balance: $0"));
    }
}
