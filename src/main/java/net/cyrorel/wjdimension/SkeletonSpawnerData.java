/*
 * Keeps, for each block position, a record of how many skeleton spawners are stacked there and how
 * many bones and arrows they have stored. This is saved world data. It is always attached to the
 * overworld's data storage, whatever level is passed to get, so every dimension shares one map.
 * Writes go through setSpawnerInfo, which drops entries with no spawners and marks the data dirty
 * so it gets saved.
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

public class SkeletonSpawnerData extends SavedData {

    /**
     * count is how many spawners are stacked at the position, and the tick adds that many bones or
     * arrows per cycle. bones and arrows are the stored totals.
     */
    public record SpawnerInfo(int count, int bones, int arrows) {
        public static final Codec<SpawnerInfo> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Codec.INT.fieldOf("count").forGetter(SpawnerInfo::count),
                        Codec.INT.fieldOf("bones").forGetter(SpawnerInfo::bones),
                        Codec.INT.fieldOf("arrows").forGetter(SpawnerInfo::arrows)
                ).apply(instance, SpawnerInfo::new)
        );
    }

    private final Map<BlockPos, SpawnerInfo> spawners;

    /**
     * Positions are map keys, so they are written through WjDimension.BLOCK_POS_KEY_CODEC as
     * string keys.
     */
    private static final Codec<Map<BlockPos, SpawnerInfo>> SPAWNERS_CODEC = Codec.unboundedMap(WjDimension.BLOCK_POS_KEY_CODEC, SpawnerInfo.CODEC);

    private static final Codec<SkeletonSpawnerData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    SPAWNERS_CODEC.fieldOf("spawners")
                            .forGetter(SkeletonSpawnerData::getSpawners)
            ).apply(instance, SkeletonSpawnerData::new)
    );

    private static final SavedDataType<SkeletonSpawnerData> TYPE = new SavedDataType<>(
            WjDimension.id("skeleton_spawners"),
            SkeletonSpawnerData::new,
            CODEC,
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    private SkeletonSpawnerData() {
        // Used by computeIfAbsent when no saved data exists yet; it starts with no spawners.
        this(new HashMap<>());
    }

    private SkeletonSpawnerData(Map<BlockPos, SpawnerInfo> spawners) {
        // Copied into a new HashMap so later put and remove calls act on a map this object owns,
        // not on the map the codec decoded.
        this.spawners = new HashMap<>(spawners);
    }

    public static SkeletonSpawnerData get(ServerLevel level) {
        // Always reads the overworld's storage, so a position is stored without its dimension.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public Map<BlockPos, SpawnerInfo> getSpawners() {
        // Returns the live map, not a copy; the tick iterates it directly and the codec saves it.
        return spawners;
    }

    public SpawnerInfo getSpawnerInfo(BlockPos pos) {
        return spawners.get(pos);
    }

    public void setSpawnerInfo(BlockPos pos, SpawnerInfo info) {
        // A null info or a count of zero or less removes the position, so stored entries hold a
        // count of at least one. The data is marked dirty in both cases.
        if (info == null || info.count <= 0) {
            spawners.remove(pos);
        } else {
            spawners.put(pos, info);
        }
        setDirty();
    }
}
