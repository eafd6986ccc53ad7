// Stand-in for the game's ChunkGeneratorStructureState.
package net.minecraft.world.level.chunk;

public class ChunkGeneratorStructureState {}
