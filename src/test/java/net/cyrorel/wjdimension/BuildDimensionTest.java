/*
 * Starts a fresh server on a fixed seed and gathers what generation placed over the same 144
 * chunks of the overworld and of the build level. Each skipped feature must appear in the
 * overworld, so its absence from the build level means something, and the build level must hold
 * exactly the four listed features.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import org.junit.jupiter.api.Test;

class BuildDimensionTest extends ServerTest {
    /** What a 12 by 12 chunk area of a level got: the features placed, and whether any structure started or was referenced. */
    private static Set<String> generated(ServerLevel level) {
        Set<String> got = new HashSet<>();
        for (int x = 0; x < 12; x++) {
            for (int z = 0; z < 12; z++) {
                ChunkAccess chunk = level.getChunk(x, z);
                chunk.features.forEach((feature, placed) -> {
                    // Only features whose flag is true count, so a feature recorded as not placed
                    // is ignored.
                    if (placed) {
                        got.add(feature);
                    }
                });
                // Any structure start or reference in any chunk adds one marker, whatever the
                // structure.
                if (!chunk.structureStarts.isEmpty()) {
                    got.add("structure start");
                }
                if (!chunk.structureReferences.isEmpty()) {
                    got.add("structure reference");
                }
            }
        }
        return got;
    }

    @Test
    void oresGeodesDungeonsAndStructuresAreLeftOutOfTheBuildLevelOnly() throws Exception {
        // The world directory and its level.json are written before start() so the server starts
        // on that seed.
        Files.createDirectories(world);
        Files.writeString(world.resolve("level.json"), "{\"seed\":4}");
        start();
        Set<String> overworld = generated(server.getLevel(Level.OVERWORLD));
        Set<String> build = generated(server.getLevel(WjDimension.BUILD_LEVEL));
        for (String skipped : Set.of("minecraft:ore_iron", "minecraft:amethyst_geode", "minecraft:monster_room", "minecraft:underwater_magma",
                "structure start", "structure reference")) {
            assertTrue(overworld.contains(skipped), skipped);
            assertTrue(!build.contains(skipped), skipped);
        }
        assertEquals(Set.of("minecraft:oak", "minecraft:patch_cactus", "minecraft:patch_berry_bush", "minecraft:patch_grass"), build);
        // The chunk command still lists the iron ore entry, but as recorded and not placed.
        assertTrue(run("chunk wjdimension:build 0 0").get(0).contains("minecraft:ore_iron=false"));
    }
}
