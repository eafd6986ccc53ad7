// Stand-in for the game's BlockEntity: data held by a block, saved as a CompoundTag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final String type;
    protected final BlockPos worldPosition;
    protected final BlockState blockState;
    protected Level level;

    protected BlockEntity(String type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockPos getBlockPos() { return worldPosition; }
    public void setLevel(Level level) { this.level = level; }
    /**
     * Does nothing here; the game's marks the chunk as needing a save.
     */
    public void setChanged() {}

    protected void saveAdditional(CompoundTag tag) {}

    protected void loadAdditional(CompoundTag tag) {}

    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag);
        return tag;
    }

    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata();
        tag.putString("id", type);
        tag.put("x", worldPosition.getX());
        tag.put("y", worldPosition.getY());
        tag.put("z", worldPosition.getZ());
        return tag;
    }

    public void loadWithComponents(CompoundTag tag) { loadAdditional(tag); }
}
