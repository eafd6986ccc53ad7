package net.cyrorel.wjdimension;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

/**
 * Refills tracked loot chests. WjDimension's UseBlockCallback tracks a chest on its first open,
 * with the wall-clock time in milliseconds.
 */
public final class LootChestManager {
    /**
     * 24 hours in wall-clock milliseconds, the same span as the vault cooldown.
     */
    private static final long REFILL_INTERVAL_MILLIS = 24L * 60 * 60 * 1000;

    private LootChestManager() {
    }

    /**
     * Gives each chest whose refill time has passed its loot table again, so the game fills it on
     * its next open, and records the new time. A tracked position with no chest is left as it is.
     */
    public static void tick(ServerLevel level) {
        long now = System.currentTimeMillis();
        LootChestData data = LootChestData.get(level);
        for (Map.Entry<BlockPos, LootChestData.ChestInfo> entry : data.getChests().entrySet()) {
            BlockPos pos = entry.getKey();
            if (now < entry.getValue().lastLootedTime() + REFILL_INTERVAL_MILLIS) {
                continue;
            }
            if (level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest) {
                chest.setLootTable(data.getLootTable(pos), 0L);
                data.setLastLootedTime(pos, now);
            }
        }
    }
}
