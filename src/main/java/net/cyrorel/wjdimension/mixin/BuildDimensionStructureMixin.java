/*
 * Turns off structure generation in build levels by cancelling two ChunkGenerator stages at their
 * start. createStructures is checked with the level key it receives, and createReferences with the
 * level behind its WorldGenLevel, both through WjDimension.isBuildLevel. If only one stage were
 * cancelled, the other would still run and could write starts or references into the chunk.
 */
package net.cyrorel.wjdimension.mixin;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.cyrorel.wjdimension.WjDimension;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkGenerator.class)
public class BuildDimensionStructureMixin {

    @Inject(method = "createStructures", at = @At("HEAD"), cancellable = true)
    private void wjdimension$skipStructureStarts(
            RegistryAccess registryAccess,
            ChunkGeneratorStructureState structureState,
            StructureManager structureManager,
            ChunkAccess chunk,
            StructureTemplateManager templateManager,
            ResourceKey<Level> levelKey,
            CallbackInfo ci) {
        // Cancelling a head injection on a void method returns at once, so no structure starts are
        // computed for this chunk.
        if (WjDimension.isBuildLevel(levelKey)) ci.cancel();
    }

    @Inject(method = "createReferences", at = @At("HEAD"), cancellable = true)
    private void wjdimension$skipStructureReferences(
            WorldGenLevel level,
            StructureManager structureManager,
            ChunkAccess chunk,
            CallbackInfo ci) {
        // Skipping references as well keeps the chunk from linking to structure starts in nearby
        // chunks.
        if (WjDimension.isBuildLevel(level.getLevel())) ci.cancel();
    }
}
