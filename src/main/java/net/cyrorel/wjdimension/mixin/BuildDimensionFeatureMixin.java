/*
 * Stops selected world-generation features from being placed in levels that
 * WjDimension.isBuildLevel accepts. A head injection on PlacedFeature.placeWithBiomeCheck reads
 * the placed feature's registry key and passes its path to shouldSkip. A match sets the return
 * value to false, which cancels the call before any blocks are placed.
 */
package net.cyrorel.wjdimension.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.cyrorel.wjdimension.WjDimension;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlacedFeature.class)
public class BuildDimensionFeatureMixin {

    // Skips ore, geode, magma and dungeon features in build levels.
    @Inject(method = "placeWithBiomeCheck", at = @At("HEAD"), cancellable = true)
    private void wjdimension$skipOreFeatures(WorldGenLevel level, ChunkGenerator generator,
            RandomSource random, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Non-build levels return before any key lookup, so placement there runs unchanged.
        if (!WjDimension.isBuildLevel(level.getLevel())) return;

        PlacedFeature self = (PlacedFeature) (Object) this;
        // Features held without a registry key give an empty Optional and default to false, so
        // this hook never skips them.
        boolean shouldSkip = self.feature().unwrapKey()
                .map(key -> shouldSkip(key.identifier()))
                .orElse(false);

        if (shouldSkip) {
            cir.setReturnValue(false);
        }
    }

    private static boolean shouldSkip(Identifier id) {
        // Only the path is compared, so features from any namespace can match. The "ore_" prefix
        // and "/ore_" segment checks catch names such as ore_iron or folder/ore_x.
        String path = id.getPath();
        return path.startsWith("ore_")
                || path.contains("/ore_")
                || path.equals("amethyst_geode")
                || path.equals("underwater_magma")
                || path.equals("monster_room")
                || path.equals("monster_room_deep");
    }
}
