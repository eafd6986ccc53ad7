/*
 * Saves a map from block position to a SpawnerInfo holding two integers, count and iron, in the
 * overworld's saved-data storage under the "iron_spawners" id. get loads or creates the single
 * instance, callers read entries by position, and setSpawnerInfo adds, replaces or removes an
 * entry and marks the data dirty so it is written out.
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

public class IronSpawnerData extends SavedData {
    /**
     * Encoded as an object with integer fields "count" and "iron".
     */
    public record SpawnerInfo(int count, int iron) {
        public static final Codec<SpawnerInfo> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.INT.fieldOf("count").forGetter(SpawnerInfo::count),
                Codec.INT.fieldOf("iron").forGetter(SpawnerInfo::iron)
        ).apply(inst, SpawnerInfo::new));
    }

    /**
     * Positions are map keys, so they use a key codec that writes each one as a string rather than
     * as a nested object.
     */
    private static final Codec<Map<BlockPos, SpawnerInfo>> SPAWNERS_CODEC =
            Codec.unboundedMap(WjDimension.BLOCK_POS_KEY_CODEC, SpawnerInfo.CODEC);

    private static final Codec<IronSpawnerData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            SPAWNERS_CODEC.fieldOf("spawners").forGetter(IronSpawnerData::getSpawners)
    ).apply(inst, IronSpawnerData::new));

    private static final SavedDataType<IronSpawnerData> TYPE = new SavedDataType<>(
            WjDimension.id("iron_spawners"),
            IronSpawnerData::new,
            CODEC,
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    private final Map<BlockPos, SpawnerInfo> spawners;

    private IronSpawnerData() {
        this(new HashMap<>());
    }

    private IronSpawnerData(Map<BlockPos, SpawnerInfo> spawners) {
        // Copying gives this object its own HashMap, so setSpawnerInfo can change it even when the
        // decoded map cannot be changed.
        this.spawners = new HashMap<>(spawners);
    }

    public static IronSpawnerData get(ServerLevel level) {
        // Always uses overworld storage, so every dimension shares this one map.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public Map<BlockPos, SpawnerInfo> getSpawners() {
        // Returns the live map, which the codec also reads when saving.
        return spawners;
    }

    public SpawnerInfo getSpawnerInfo(BlockPos pos) {
        // Returns null for a position with no stored entry.
        return spawners.get(pos);
    }

    public void setSpawnerInfo(BlockPos pos, SpawnerInfo info) {
        // A null info or a count of zero or less deletes the entry, so this method never stores an
        // entry whose count is not positive.
        if (info == null || info.count <= 0) {
            spawners.remove(pos);
        } else {
            spawners.put(pos, info);
        }
        setDirty();
    }
}
