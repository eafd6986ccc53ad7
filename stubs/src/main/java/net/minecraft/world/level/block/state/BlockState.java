// Stand-in for the game's BlockState: a block's state (one per block here) and the properties the mod asks about.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return block.tags().contains(tag); }
    public boolean isAir() { return block.has(Block.AIR); }
    public boolean canBeReplaced() { return block.has(Block.REPLACEABLE); }
    public boolean blocksMotion() { return !block.has(Block.NO_COLLISION); }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.destroySpeed(); }
    /**
     * Face, level and position are ignored, so a block is sturdy on all faces or none; the game
     * checks each face's shape.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return !block.has(Block.NO_COLLISION | Block.NOT_STURDY); }
    public FluidState getFluidState() { return block.has(Block.WATER) ? FluidState.WATER : block.has(Block.LAVA) ? FluidState.LAVA : FluidState.EMPTY; }

    @Override public String toString() { return block.toString(); }
}
