// Stand-in for the game's ConfiguredFeature: something that places blocks during chunk generation.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record ConfiguredFeature(Placer placer) {
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) { return placer.place(level, random, origin); }

    @FunctionalInterface
    public interface Placer {
        /** Places the feature in the chunk whose lowest corner is origin; true when anything was placed. */
        boolean place(WorldGenLevel level, RandomSource random, BlockPos origin);
    }
}
