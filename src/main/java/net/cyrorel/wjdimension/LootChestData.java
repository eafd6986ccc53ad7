/*
 * Saved data that maps chest positions to the game time they were last looted and the loot table
 * they use. It is saved and loaded through codecs under the id loot_chests, and get always uses
 * the overworld's data storage. Every mutating method calls setDirty so the change is written.
 */
package net.cyrorel.wjdimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.loot.LootTable;

public class LootChestData extends SavedData {
    /**
     * One chest's record: the game time it was last looted and its loot table key, each encoded as
     * a named field.
     */
    public record ChestInfo(long lastLootedTime, ResourceKey<LootTable> lootTable) {
        public static final Codec<ChestInfo> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("lastLootedTime").forGetter(ChestInfo::lastLootedTime),
            ResourceKey.codec(Registries.LOOT_TABLE).fieldOf("lootTable").forGetter(ChestInfo::lootTable)
        ).apply(instance, ChestInfo::new));
    }

    /**
     * Each position key is encoded with WjDimension.BLOCK_POS_KEY_CODEC.
     */
    private static final Codec<Map<BlockPos, ChestInfo>> CHESTS_CODEC = Codec.unboundedMap(WjDimension.BLOCK_POS_KEY_CODEC, ChestInfo.CODEC);

    private static final Codec<LootChestData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        CHESTS_CODEC.fieldOf("chests").forGetter(LootChestData::getChests)
    ).apply(instance, LootChestData::new));

    /**
     * A new store comes from the no-argument constructor, and a saved one is loaded through CODEC.
     */
    private static final SavedDataType<LootChestData> TYPE = new SavedDataType<>(
        WjDimension.id("loot_chests"),
        LootChestData::new,
        CODEC,
        DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    private final Map<BlockPos, ChestInfo> chests;

    private LootChestData() {
        this(new HashMap<>());
    }

    private LootChestData(Map<BlockPos, ChestInfo> chests) {
        // Copies into a HashMap so put works even when the given map, for example one decoded from
        // disk, is not mutable.
        this.chests = new HashMap<>(chests);
    }

    public static LootChestData get(ServerLevel level) {
        // Uses the overworld's storage whatever level is passed, so every dimension shares one
        // store.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public Map<BlockPos, ChestInfo> getChests() {
        // Returns the live map. Changes made through it do not call setDirty.
        return chests;
    }

    public void markLooted(BlockPos pos, long time, ResourceKey<LootTable> lootTable) {
        chests.put(pos, new ChestInfo(time, lootTable));
        setDirty();
    }

    /**
     * Only updates chests already recorded, and keeps their loot table. Unknown positions are
     * ignored.
     */
    public void setLastLootedTime(BlockPos pos, long time) {
        ChestInfo info = chests.get(pos);
        if (info != null) {
            chests.put(pos, new ChestInfo(time, info.lootTable()));
            setDirty();
        }
    }

    public long getLastLootedTime(BlockPos pos) {
        ChestInfo info = chests.get(pos);
        // An untracked chest reads as last looted at time 0.
        return info != null ? info.lastLootedTime() : 0L;
    }

    public ResourceKey<LootTable> getLootTable(BlockPos pos) {
        ChestInfo info = chests.get(pos);
        // An untracked chest gives null, which callers must check for.
        return info != null ? info.lootTable() : null;
    }
}
