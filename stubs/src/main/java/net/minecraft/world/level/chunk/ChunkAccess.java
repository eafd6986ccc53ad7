// Stand-in for the game's ChunkAccess: a 16-wide column of block states, with its structure starts and references.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess {
    public final int x, z;
    private final int minY, height;
    private final BlockState[] states;
    /** Structure id to the block where its start lies. */
    public final Map<String, BlockPos> structureStarts = new LinkedHashMap<>();
    /** Structures starting in chunks nearby that reach into this one. */
    public final Set<String> structureReferences = new LinkedHashSet<>();
    /** Each placed feature decoration tried, and whether it placed anything. */
    public final Map<String, Boolean> features = new LinkedHashMap<>();

    public ChunkAccess(int x, int z, int minY, int height) {
        this.x = x;
        this.z = z;
        this.minY = minY;
        this.height = height;
        states = new BlockState[16 * 16 * height];
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    private int index(int x, int y, int z) { return ((y - minY) * 16 + (z & 15)) * 16 + (x & 15); }

    public BlockState getBlockState(int x, int y, int z) { return states[index(x, y, z)]; }

    public void setBlockState(int x, int y, int z, BlockState state) { states[index(x, y, z)] = state; }
}
