// Stand-in for the game's WorldGenLevel: the level that chunk generation writes into.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldGenLevel extends BlockGetter {
    ServerLevel getLevel();

    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
