// Stand-in for the game's SpawnerBlockEntity: the spawner's data, as the data command and saves see it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private CompoundTag spawner = TagParser.parseCompound("{Delay:20s,MinSpawnDelay:200s,MaxSpawnDelay:800s,SpawnCount:4s,MaxNearbyEntities:6s,RequiredPlayerRange:16s,SpawnRange:4s}");

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super("minecraft:mob_spawner", pos, state); }

    @Override protected void saveAdditional(CompoundTag tag) { tag.merge(spawner); }

    @Override protected void loadAdditional(CompoundTag tag) { spawner.merge(tag); }

    /** Runs each tick for a loaded spawner; mobs are not simulated by this stand-in, so it spawns nothing. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SpawnerBlockEntity spawner) {}
}
