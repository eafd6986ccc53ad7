/*
 * Registers /rtp and /rtp pvp, both of which go to the overworld, and /rtp build for the build
 * level; each moves the player to a random open surface spot. findSafeSurfacePosition intersects
 * the world border, pulled in by a margin, with a square reaching 7000 blocks from the border
 * centre. It then picks up to 3 random chunks and up to 8 columns in each. findSafeSurfaceAt scans
 * each column down through 33 heights from just above the heightmap and returns the first position
 * isSafeSurface accepts. The command fails only after all 24 samples come back empty.
 */
package net.cyrorel.wjdimension;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Command entry points for random surface teleports.
 *
 * <p>{@code /rtp} and {@code /rtp pvp} teleport to a safe surface spot inside the
 * overworld border, and {@code /rtp build} teleports to a safe surface spot inside
 * the build dimension border.</p>
 */
public final class BuildRtpCommand {
    /**
     * Blocks kept between the chosen column and each border edge.
     */
    private static final int BORDER_MARGIN = 2;
    /**
     * How far below the starting height a column is scanned; the scan covers this many heights
     * plus one.
     */
    private static final int SURFACE_SCAN_DEPTH = 32;
    /**
     * Half-width of the search square around the border centre, which bounds the search even when
     * the border is huge.
     */
    private static final int MAX_RANDOM_RADIUS = 7_000;
    /**
     * Three chunks with eight columns each give at most 24 sampled columns per command.
     */
    private static final int CHUNK_ATTEMPTS = 3;
    private static final int POSITIONS_PER_CHUNK = 8;

    private BuildRtpCommand() {
    }

    /**
     * Registers {@code /rtp} and its dimension-specific entry points.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) -> dispatcher.register(
                Commands.literal("rtp")
                        .executes(context -> teleportToDimension(context, Level.OVERWORLD, "overworld"))
                        .then(Commands.literal("pvp")
                                .executes(context -> teleportToDimension(context, Level.OVERWORLD, "overworld")))
                        .then(Commands.literal("build")
                                .executes(context -> teleportToDimension(context, WjDimension.BUILD_LEVEL, "build dimension")))));
    }

    /**
     * Teleports to a safe random spot inside the destination world border.
     */
    private static int teleportToDimension(
            CommandContext<CommandSourceStack> context,
            ResourceKey<Level> levelKey,
            String destinationName
    ) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.getPlayerOrException();
        // getLevel returns null when the requested dimension is not present on the server.
        ServerLevel targetLevel = source.getServer().getLevel(levelKey);

        if (targetLevel == null) {
            source.sendFailure(Component.literal("The " + destinationName + " is not loaded."));
            return 0;
        }

        // The destination is the feet block, and the player is later placed at its centre by
        // adding 0.5 to X and Z.
        BlockPos destination = findSafeSurfacePosition(targetLevel);
        if (destination == null) {
            source.sendFailure(Component.literal(
                    "Could not find a safe surface position inside the " + destinationName + " world border."));
            return 0;
        }

        if (player.isPassenger()) {
            player.stopRiding();
        }

        // Teleport relative changes are intentionally empty because we are choosing an absolute landing spot.
        player.teleportTo(
                targetLevel,
                destination.getX() + 0.5,
                destination.getY(),
                destination.getZ() + 0.5,
                Set.of(),
                player.getYRot(),
                player.getXRot(),
                true
        );
        // Clears fall distance built up before the teleport, so it is not applied as damage on
        // landing.
        player.resetFallDistance();
        return 1;
    }

    /**
     * Finds a stand-able spot from grouped chunk samples inside the world border.
     */
    private static BlockPos findSafeSurfacePosition(ServerLevel level) {
        WorldBorder border = level.getWorldBorder();
        // For a border centred at 100 with size 200, minX = max(0+2, -6900) = 2 and maxX =
        // min(200-2, 7100) = 198. For a vanilla-sized border centred at 0, the limits become -7000
        // and 7000.
        int minX = clampToSearchRadius((int) Math.ceil(border.getMinX()) + BORDER_MARGIN, border.getCenterX(), -MAX_RANDOM_RADIUS);
        int maxX = clampToSearchRadius((int) Math.floor(border.getMaxX()) - BORDER_MARGIN, border.getCenterX(), MAX_RANDOM_RADIUS);
        int minZ = clampToSearchRadius((int) Math.ceil(border.getMinZ()) + BORDER_MARGIN, border.getCenterZ(), -MAX_RANDOM_RADIUS);
        int maxZ = clampToSearchRadius((int) Math.floor(border.getMaxZ()) - BORDER_MARGIN, border.getCenterZ(), MAX_RANDOM_RADIUS);
        // A border narrower than twice the margin leaves no range, and the search gives up at
        // once.
        if (minX > maxX || minZ > maxZ) {
            return null;
        }

        for (int chunkAttempt = 0; chunkAttempt < CHUNK_ATTEMPTS; chunkAttempt++) {
            // Pick a chunk first, then sample a few points inside it.
            int chunkMinX = Math.floorDiv(randomBetween(level, minX, maxX), 16) * 16;
            int chunkMinZ = Math.floorDiv(randomBetween(level, minZ, maxZ), 16) * 16;
            for (int positionAttempt = 0; positionAttempt < POSITIONS_PER_CHUNK; positionAttempt++) {
                // A chunk can reach past the allowed range. X and Z are clamped down to the
                // maximum, and columns below the minimum are skipped; with minX = 2, chunk start 0
                // and offset 1, x = 1 is skipped.
                int x = Math.min(chunkMinX + level.getRandom().nextInt(16), maxX);
                int z = Math.min(chunkMinZ + level.getRandom().nextInt(16), maxZ);
                if (x < minX || z < minZ) {
                    continue;
                }

                BlockPos feet = findSafeSurfaceAt(level, border, x, z);
                if (feet != null) {
                    return feet;
                }
            }
        }

        return null;
    }

    /**
     * A negative offset yields a lower bound, so the larger of the two values is kept. A positive
     * offset yields an upper bound, so the smaller is kept, and both results fall inside the
     * border and the radius.
     */
    private static int clampToSearchRadius(int borderCoordinate, double borderCenter, int radiusOffset) {
        int radiusCoordinate = (int) Math.round(borderCenter + radiusOffset);
        if (radiusOffset < 0) {
            return Math.max(borderCoordinate, radiusCoordinate);
        }
        return Math.min(borderCoordinate, radiusCoordinate);
    }

    private static int randomBetween(ServerLevel level, int min, int max) {
        // Both ends are inclusive: with min 2 and max 198 the range width is 197, so the floored
        // result runs from 2 to 198.
        return (int) Math.floor(min + level.getRandom().nextDouble() * ((double) max - min + 1.0));
    }

    /**
     * Scans downward from just above the surface and returns the first valid stand position.
     */
    private static BlockPos findSafeSurfaceAt(ServerLevel level, WorldBorder border, int x, int z) {
        // Starts two blocks above the heightmap (leaves ignored), capped two below the level top
        // so the head position stays inside the build height.
        int topY = Math.min(level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 2, level.getMaxY() - 2);
        // The lower end never goes below one above the level bottom, so the ground block below the
        // feet still exists.
        int bottomY = Math.max(level.getMinY() + 1, topY - SURFACE_SCAN_DEPTH);

        for (int y = topY; y >= bottomY; y--) {
            BlockPos feet = new BlockPos(x, y, z);
            if (isSafeSurface(level, border, feet)) {
                return feet;
            }
        }

        return null;
    }

    /**
     * Checks that the player's feet and head have open space, and the block below can be stood on.
     */
    private static boolean isSafeSurface(ServerLevel level, WorldBorder border, BlockPos feet) {
        BlockPos groundPos = feet.below();
        BlockPos headPos = feet.above();
        // Both feet and head must be inside the border, not just the column chosen earlier.
        if (!border.isWithinBounds(feet) || !border.isWithinBounds(headPos)) {
            return false;
        }
        if (feet.getY() <= level.getMinY() || feet.getY() >= level.getMaxY()) {
            return false;
        }
        // Requires the head position to see the sky, so spots in caves or under overhangs within
        // the scanned depth are refused.
        if (!level.canSeeSkyFromBelowWater(headPos)) {
            return false;
        }

        BlockState ground = level.getBlockState(groundPos);
        BlockState body = level.getBlockState(feet);
        BlockState head = level.getBlockState(headPos);
        return isGoodGround(level, groundPos, ground)
                && isOpenSpawnSpace(body)
                && isOpenSpawnSpace(head)
                && level.getFluidState(feet).isEmpty()
                && level.getFluidState(headPos).isEmpty();
    }

    /**
     * Rejects ground blocks that are fluids or would hurt or trap the player, and requires a sturdy top face.
     */
    private static boolean isGoodGround(ServerLevel level, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        // Ground that is a fluid or that burns, pricks, traps or sinks the player is refused by
        // name before the shape test.
        if (block == Blocks.WATER
                || block == Blocks.LAVA
                || block == Blocks.MAGMA_BLOCK
                || block == Blocks.CACTUS
                || block == Blocks.FIRE
                || block == Blocks.SOUL_FIRE
                || block == Blocks.CAMPFIRE
                || block == Blocks.SOUL_CAMPFIRE
                || block == Blocks.POWDER_SNOW
                || block == Blocks.SWEET_BERRY_BUSH) {
            return false;
        }
        // Beyond the named blocks, the ground must hold no fluid and have a full supporting top
        // face.
        return state.getFluidState().isEmpty() && state.isFaceSturdy(level, pos, Direction.UP);
    }

    /**
     * Checks whether a player can stand inside the block normally occupied by a body or head.
     */
    private static boolean isOpenSpawnSpace(BlockState state) {
        Block block = state.getBlock();
        // Body and head space refuse fluids and hazardous blocks even when those blocks would not
        // block movement.
        if (block == Blocks.WATER
                || block == Blocks.LAVA
                || block == Blocks.FIRE
                || block == Blocks.SOUL_FIRE
                || block == Blocks.CACTUS
                || block == Blocks.CAMPFIRE
                || block == Blocks.SOUL_CAMPFIRE
                || block == Blocks.POWDER_SNOW
                || block == Blocks.SWEET_BERRY_BUSH) {
            return false;
        }
        // Air, replaceable blocks and blocks without collision all count as open space, so grass
        // or flowers at foot height do not rule out a spot.
        return state.getFluidState().isEmpty() && (state.isAir() || state.canBeReplaced() || !state.blocksMotion());
    }
}
