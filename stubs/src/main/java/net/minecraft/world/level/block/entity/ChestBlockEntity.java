// Stand-in for the game's ChestBlockEntity: 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lacks the game's lid animation and opening sounds.
 */
public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) { super("minecraft:chest", pos, state, 27); }
}
