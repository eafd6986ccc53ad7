/*
 * Checks the Shard Pickaxe and Shard Axe: the operator-only commands that give them, the pickaxe
 * breaking a 3 by 3 plane across the look direction, how each neighbour breaks and drops, the axe
 * felling connected logs, and an empty hand failing on stone in the overworld and the build
 * dimension. Setup makes Mia an operator holding the pickaxe in slot 0 and the axe in slot 1,
 * while Ned is no operator. Blocks are set straight into the overworld and read back through at.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShardToolsTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Mia", "op Mia", "join Ned", "Mia /shard_pickaxe", "Mia /shard_axe", "tick");
    }

    private static Block at(int x, int y, int z) {
        return server.overworld().getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    /** A 3 by 3 by 3 cube of stone around the centre, with bedrock at one spot. */
    private static void cube(int cx, int cy, int cz, BlockPos bedrock) {
        ServerLevel level = server.overworld();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    level.setBlock(new BlockPos(cx + x, cy + y, cz + z), Blocks.STONE.defaultBlockState(), 3);
                }
            }
        }
        level.setBlock(bedrock, Blocks.BEDROCK.defaultBlockState(), 3);
    }

    @Test
    void theToolsAreGivenByNameToOperatorsOnly() throws Exception {
        List<String> inventory = run("Mia inv");
        assertTrue(inventory.contains("[Mia]   slot 0: minecraft:netherite_pickaxe x1 \"SHARD PICKAXE\" lore: Breaks 9 Blocks at Once"));
        assertTrue(inventory.contains("[Mia]   slot 1: minecraft:netherite_axe x1 \"SHARD AXE\" lore: Cuts Connected Logs"));
        String owner = server.getPlayerList().getPlayerByName("Mia").getUUID().toString();
        // Giving a tool also writes the operator's UUID to the shard players file in the config
        // folder.
        assertTrue(Files.readAllLines(FabricLoader.getInstance().getConfigDir().resolve("wjdimension_shard_players.txt")).contains(owner));
        // Ned is not an operator, so the command is reported as unknown; the console has no player
        // to give the tool to.
        assertTrue(run("Ned /shard_axe").contains("[Ned] Unknown or incomplete command. See below for error"));
        assertTrue(run("/shard_pickaxe").contains("[Server] Command must be run by a player in-game."));
    }

    @Test
    void thePickaxeBreaksThePlaneAcrossTheLookAndKeepsUnbreakableBlocks() throws Exception {
        // Yaw 90 with pitch 0 looks along x, so breaking the centre must clear the whole plane at
        // x 300 except its bedrock at 300 101 301, and leave the layers at x 299 and 301 as stone.
        cube(300, 100, 300, new BlockPos(300, 101, 301));
        run("Mia slot 0", "Mia look 90 0", "Mia break 300 100 300");
        for (int y = 99; y <= 101; y++) {
            for (int z = 299; z <= 301; z++) {
                assertEquals(y == 101 && z == 301 ? Blocks.BEDROCK : Blocks.AIR, at(300, y, z));
                assertEquals(Blocks.STONE, at(299, y, z));
                assertEquals(Blocks.STONE, at(301, y, z));
            }
        }
        // A far bedrock position leaves all 27 blocks of the cube as stone.
        cube(310, 100, 310, new BlockPos(0, -64, 0));
        // Looking straight down makes the plane horizontal: its corners at y 100 clear while the
        // blocks above and below stay.
        run("Mia look 0 90", "Mia break 310 100 310");
        assertEquals(List.of(Blocks.AIR, Blocks.AIR, Blocks.STONE, Blocks.STONE), List.of(at(309, 100, 311), at(311, 100, 309), at(310, 101, 310), at(310, 99, 310)));
        cube(320, 100, 320, new BlockPos(0, -64, 0));
        // A small yaw and pitch still face mostly along z, so the plane is the one at z 320: its
        // corners clear while the blocks in front and behind stay.
        run("Mia look 10 20", "Mia break 320 100 320");
        assertEquals(List.of(Blocks.AIR, Blocks.AIR, Blocks.STONE, Blocks.STONE), List.of(at(319, 101, 320), at(321, 99, 320), at(320, 100, 319), at(320, 100, 321)));
    }

    @Test
    void eachNeighbourBreaksAsByHandAndDropsForTheHeldTool() throws Exception {
        cube(330, 100, 330, new BlockPos(0, -64, 0));
        run("/setblock 330 101 330 minecraft:vault", "/setblock 330 99 330 minecraft:spawner{SpawnData:{entity:{id:\"minecraft:blaze\"}}}",
                "/setblock 330 100 331 minecraft:spawner", "/setblock 330 100 329 minecraft:iron_ore");
        BlockPos stack = new BlockPos(330, 100, 331);
        // A stored skeleton stack of two at 330 100 331 checks that a stacked neighbour drops both
        // spawners and loses its record.
        SkeletonSpawnerData.get(server.overworld()).setSpawnerInfo(stack, new SkeletonSpawnerData.SpawnerInfo(2, 5, 0));
        // This silk touch pickaxe lands in slot 2, after the two shard tools, and makes the iron
        // ore drop as itself.
        run("/give Mia minecraft:netherite_pickaxe[item_name={text:\"SHARD PICKAXE\"},enchantments={silk_touch:1}] 1");
        List<String> out = run("Mia slot 2", "Mia look 90 0", "Mia break 330 100 330");
        // The vault and blaze spawner neighbours stay, while the stacked skeleton spawner breaks.
        assertEquals(List.of(Blocks.VAULT, Blocks.SPAWNER, Blocks.AIR), List.of(at(330, 101, 330), at(330, 99, 330), at(330, 100, 331)));
        assertTrue(out.contains("[minecraft:overworld] item minecraft:spawner x2 at 330.5 100.5 331.5"));
        assertEquals(null, SkeletonSpawnerData.get(server.overworld()).getSpawnerInfo(stack));
        assertTrue(out.contains("[minecraft:overworld] item minecraft:iron_ore x1 at 330.5 100.5 329.5"));
    }

    @Test
    void theAxeFellsConnectedLogsWithin8Blocks() throws Exception {
        ServerLevel level = server.overworld();
        for (int y = 100; y <= 108; y++) {
            level.setBlock(new BlockPos(400, y, 400), Blocks.OAK_LOG.defaultBlockState(), 3);
        }
        // The birch log touches the oak column only at an edge and is still felled.
        level.setBlock(new BlockPos(401, 101, 401), Blocks.BIRCH_LOG.defaultBlockState(), 3);
        // The log at y 109, nine above the broken one, and the leaves must be left standing.
        level.setBlock(new BlockPos(400, 109, 400), Blocks.OAK_LOG.defaultBlockState(), 3);
        level.setBlock(new BlockPos(401, 108, 400), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        run("Mia slot 1", "Mia break 400 100 400");
        assertEquals(List.of(Blocks.AIR, Blocks.AIR, Blocks.AIR), List.of(at(400, 104, 400), at(400, 108, 400), at(401, 101, 401)));
        assertEquals(List.of(Blocks.OAK_LOG, Blocks.OAK_LEAVES), List.of(at(400, 109, 400), at(401, 108, 400)));
    }

    @Test
    void anEmptyHandCannotBreakStoneInTheOverworldOrTheBuildLevel() throws Exception {
        // Ned holds nothing, so the andesite must stay while the dirt breaks.
        run("/setblock 500 100 500 minecraft:andesite", "/setblock 501 100 500 minecraft:dirt", "Ned /rtp");
        assertTrue(run("Ned break 500 100 500").contains("[Ned] minecraft:andesite at 500 100 500 stays"));
        run("Ned break 501 100 500");
        assertEquals(Blocks.AIR, at(501, 100, 500));
        run("/execute in wjdimension:build run setblock 0 100 0 minecraft:stone", "/execute in wjdimension:build run tp Ned 0 101 0");
        assertTrue(run("Ned break 0 100 0").contains("[Ned] minecraft:stone at 0 100 0 stays"));
        // In the nether the same empty hand breaks stone, which drops cobblestone.
        run("/execute in minecraft:the_nether run setblock 0 100 0 minecraft:stone", "/execute in minecraft:the_nether run tp Ned 0 101 0");
        assertTrue(run("Ned break 0 100 0").stream().anyMatch(line -> line.startsWith("[minecraft:the_nether] item minecraft:cobblestone x1")));
        // Holding bread, back at 500 101 500, Ned can break the andesite.
        run("/give Ned minecraft:bread 1", "/tp Ned 500 101 500");
        run("Ned break 500 100 500");
        assertEquals(Blocks.AIR, at(500, 100, 500));
    }
}
