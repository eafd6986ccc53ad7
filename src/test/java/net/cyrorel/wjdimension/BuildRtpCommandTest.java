/*
 * Checks the three random teleport commands on one shared server with the player Rex.
 * onlyColumnsWith shrinks the overworld border around x and z 1000 and builds the same column on
 * each of nine spots, so the outcome of an overworld /rtp depends only on the block placed above
 * the stone.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BuildRtpCommandTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Rex");
    }

    private static ServerPlayer rex() {
        return server.getPlayerList().getPlayerByName("Rex");
    }

    /** Leaves only columns x and z from 999 to 1001 to choose from, each stone at y 99 with the given block above. */
    private static void onlyColumnsWith(Block top) {
        ServerLevel level = server.overworld();
        level.getWorldBorder().setCenter(1000, 1000);
        level.getWorldBorder().setSize(7);
        for (int x = 999; x <= 1001; x++) {
            for (int z = 999; z <= 1001; z++) {
                // Flag 3 updates neighbours and sends the change to clients, as a normal block
                // placement does.
                level.setBlock(new BlockPos(x, 99, z), Blocks.STONE.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, 100, z), top.defaultBlockState(), 3);
            }
        }
    }

    @Test
    void rtpAndRtpPvpLandOnASafeSurfaceInsideTheBorder() throws Exception {
        // Air above stone makes every prepared column safe, with the feet on the stone at y 100.
        onlyColumnsWith(Blocks.AIR);
        for (String command : List.of("Rex /rtp", "Rex /rtp pvp")) {
            run(command);
            BlockPos feet = rex().blockPosition();
            assertEquals(server.overworld(), rex().level());
            assertEquals(100, feet.getY());
            // At most one block off on each axis means the player landed on one of the nine
            // prepared columns.
            assertTrue(Math.abs(feet.getX() - 1000) <= 1 && Math.abs(feet.getZ() - 1000) <= 1, feet.toString());
        }
    }

    @Test
    void rtpRefusesColumnsThatHurtTrapOrHoldFluid() throws Exception {
        // The same hazard tops all nine columns, so no candidate inside the border is left and the
        // command must report failure; the block is passed as the assertion message.
        for (Block hazard : List.of(Blocks.WATER, Blocks.LAVA, Blocks.MAGMA_BLOCK, Blocks.CACTUS, Blocks.FIRE, Blocks.CAMPFIRE,
                Blocks.POWDER_SNOW, Blocks.SWEET_BERRY_BUSH)) {
            onlyColumnsWith(hazard);
            assertTrue(run("Rex /rtp").contains("[Rex] Could not find a safe surface position inside the overworld world border."), hazard.toString());
        }
    }

    @Test
    void rtpBuildLandsInTheBuildLevel() throws Exception {
        run("Rex /rtp build");
        ServerLevel build = server.getLevel(WjDimension.BUILD_LEVEL);
        assertEquals(build, rex().level());
        BlockPos feet = rex().blockPosition();
        // Landing needs a sturdy upward face under the feet and room for both the feet and the
        // head above it.
        assertTrue(build.getBlockState(feet.below()).isFaceSturdy(build, feet.below(), net.minecraft.core.Direction.UP));
        assertTrue(!build.getBlockState(feet).blocksMotion() && !build.getBlockState(feet.above()).blocksMotion());
    }

    @Test
    void rtpBuildWithoutTheDimensionFileIsRefused() throws Exception {
        // A second world directory is started here, one on which the command reports the build
        // dimension as not loaded.
        startOn(world.resolve("without-build"), "wjdimension");
        List<String> out = run("join Rex", "Rex /rtp build");
        assertTrue(out.contains("[Rex] The build dimension is not loaded."));
        // Restarting on the class's usual world and rejoining Rex leaves the shared server as the
        // other tests expect.
        startServer();
    }
}
