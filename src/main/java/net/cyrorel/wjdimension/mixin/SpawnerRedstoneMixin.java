/*
 * Hooks the start of each spawner's server tick to release items that three per-world spawner
 * stores have banked at that spawner's position. Once every 20 game ticks, and only while the
 * spawner block receives a redstone signal, it looks up the skeleton, iron and zombie records for
 * the position. It drops each positive item tally as item entities above the block, then writes
 * the record back with the tallies zeroed and the count kept. All dropping goes through one helper
 * that splits large amounts into stacks of at most 64.
 */
package net.cyrorel.wjdimension.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.cyrorel.wjdimension.IronSpawnerData;
import net.cyrorel.wjdimension.SkeletonSpawnerData;
import net.cyrorel.wjdimension.ZombieSpawnerData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SpawnerBlockEntity.class)
public abstract class SpawnerRedstoneMixin {

    @Unique
    private boolean wjdimension$hadSignal = false;

    /**
     * Injected at HEAD, so extraction runs before the spawner's own tick logic; the callback is
     * never cancelled, so that logic still runs afterwards.
     */
    @Inject(method = "serverTick", at = @At("HEAD"))
    private static void wjdimension$onServerTick(Level level, BlockPos pos, BlockState state,
                                                  SpawnerBlockEntity blockEntity, CallbackInfo ci) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Only game times divisible by 20 pass, e.g. 40 and 60 do but 41 does not, which limits
        // the three store lookups to one tick in twenty.
        if (level.getGameTime() % 20 != 0) return; // check once per second

        boolean hasSignal = level.hasNeighborSignal(pos);
        // Without a signal, every record is left untouched until a later powered check.
        if (!hasSignal) return;

        // Extract skeleton spawner items
        SkeletonSpawnerData skeletonData = SkeletonSpawnerData.get(serverLevel);
        SkeletonSpawnerData.SpawnerInfo skInfo = skeletonData.getSpawnerInfo(pos);
        if (skInfo != null && (skInfo.bones() > 0 || skInfo.arrows() > 0)) {
            if (skInfo.bones() > 0) {
                wjdimension$spawnItemStatic(serverLevel, pos, new ItemStack(Items.BONE, skInfo.bones()));
            }
            if (skInfo.arrows() > 0) {
                wjdimension$spawnItemStatic(serverLevel, pos, new ItemStack(Items.ARROW, skInfo.arrows()));
            }
            // Bones and arrows are set to 0 while count is kept, so the same items are not dropped
            // again on the next powered check.
            skeletonData.setSpawnerInfo(pos, new SkeletonSpawnerData.SpawnerInfo(skInfo.count(), 0, 0));
        }

        // Extract iron spawner items
        IronSpawnerData ironData = IronSpawnerData.get(serverLevel);
        IronSpawnerData.SpawnerInfo ironInfo = ironData.getSpawnerInfo(pos);
        if (ironInfo != null && ironInfo.iron() > 0) {
            wjdimension$spawnItemStatic(serverLevel, pos, new ItemStack(Items.IRON_INGOT, ironInfo.iron()));
            // The same pattern keeps count and zeroes only the iron tally.
            ironData.setSpawnerInfo(pos, new IronSpawnerData.SpawnerInfo(ironInfo.count(), 0));
        }

        // Extract zombie spawner items
        ZombieSpawnerData zombieData = ZombieSpawnerData.get(serverLevel);
        ZombieSpawnerData.SpawnerInfo zombieInfo = zombieData.getSpawnerInfo(pos);
        if (zombieInfo != null && zombieInfo.rottenFlesh() > 0) {
            wjdimension$spawnItemStatic(serverLevel, pos, new ItemStack(Items.ROTTEN_FLESH, zombieInfo.rottenFlesh()));
            zombieData.setSpawnerInfo(pos, new ZombieSpawnerData.SpawnerInfo(zombieInfo.count(), 0));
        }
    }

    @Unique
    private static void wjdimension$spawnItemStatic(ServerLevel world, BlockPos pos, ItemStack stack) {
        int remaining = stack.getCount();
        while (remaining > 0) {
            // Each entity carries at most 64 items, e.g. 150 iron becomes entities of 64, 64 and
            // 22.
            int toSpawn = Math.min(remaining, 64);
            // Copying the stack keeps its item type while giving each entity its own count.
            ItemStack spawnStack = stack.copy();
            spawnStack.setCount(toSpawn);
            ItemEntity itemEntity = new ItemEntity(world,
                    pos.getX() + 0.5, pos.getY() + 0.7, pos.getZ() + 0.5, spawnStack);
            itemEntity.setDeltaMovement(0, 0.1, 0);
            world.addFreshEntity(itemEntity);
            remaining -= toSpawn;
        }
    }
}
