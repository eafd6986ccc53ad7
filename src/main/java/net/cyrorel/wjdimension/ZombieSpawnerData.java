/*
 * Saves, per spawner block position, a spawner count and a stored rotten-flesh amount in the
 * overworld's data storage. The map is encoded with WjDimension.BLOCK_POS_KEY_CODEC for its keys.
 * setSpawnerInfo removes an entry when given null or a count of 0 or less, and marks the data
 * dirty on every call. ZombieSpawnerManager reads and updates this data.
 */
package net.cyrorel.wjdimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class ZombieSpawnerData extends SavedData {
    
    /**
     * count is how many spawners are stacked at a position; rottenFlesh is the amount stored
     * there.
     */
    public record SpawnerInfo(int count, int rottenFlesh) {
        public static final Codec<SpawnerInfo> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("count").forGetter(SpawnerInfo::count),
            Codec.INT.fieldOf("rottenFlesh").forGetter(SpawnerInfo::rottenFlesh)
        ).apply(instance, SpawnerInfo::new));
    }
    
    private static final Codec<Map<BlockPos, SpawnerInfo>> SPAWNERS_CODEC = Codec.unboundedMap(WjDimension.BLOCK_POS_KEY_CODEC, SpawnerInfo.CODEC);
    
    private static final Codec<ZombieSpawnerData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        SPAWNERS_CODEC.fieldOf("spawners").forGetter(ZombieSpawnerData::getSpawners)
    ).apply(instance, ZombieSpawnerData::new));
    
    private static final SavedDataType<ZombieSpawnerData> TYPE = new SavedDataType<>(
        WjDimension.id("zombie_spawners"),
        ZombieSpawnerData::new,
        CODEC,
        DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );
    
    private final Map<BlockPos, SpawnerInfo> spawners;
    
    private ZombieSpawnerData() {
        this(new HashMap<>());
    }
    
    private ZombieSpawnerData(Map<BlockPos, SpawnerInfo> spawners) {
        // Copies into a new HashMap so later put and remove calls work whatever map type the codec
        // supplied.
        this.spawners = new HashMap<>(spawners);
    }
    
    public static ZombieSpawnerData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }
    
    /**
     * Returns the live map, not a copy; a change made through it does not call setDirty.
     */
    public Map<BlockPos, SpawnerInfo> getSpawners() {
        return spawners;
    }
    
    /**
     * Returns null when nothing is recorded at pos.
     */
    public SpawnerInfo getSpawnerInfo(BlockPos pos) {
        return spawners.get(pos);
    }
    
    public void setSpawnerInfo(BlockPos pos, SpawnerInfo info) {
        // A count of 0 or less deletes the entry along with its stored flesh. For example,
        // SpawnerInfo(0, 100) removes the position instead of storing 100 flesh.
        if (info == null || info.count <= 0) {
            spawners.remove(pos);
        } else {
            spawners.put(pos, info);
        }
        setDirty();
    }
}
