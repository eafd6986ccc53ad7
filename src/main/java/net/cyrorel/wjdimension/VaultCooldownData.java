/*
 * Saves, for each player and block position, the game time of that player's last access to that
 * block. The data always lives in the overworld's data storage, whichever level is passed in. Each
 * pair is flattened to a string key "uuid|x,y,z" because the saved map uses string keys. A pair
 * that was never set reads as 0, and setLastAccess marks the data dirty so the game saves it.
 */
package net.cyrorel.wjdimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class VaultCooldownData extends SavedData {
    
    // uuid|x,y,z
    public record PlayerBlockKey(UUID playerUuid, BlockPos pos) {
        /**
         * Encodes a key as an object with player and pos fields; the saved map below stores
         * toKeyString strings instead.
         */
        public static final Codec<PlayerBlockKey> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.STRING_CODEC.fieldOf("player").forGetter(PlayerBlockKey::playerUuid),
            BlockPos.CODEC.fieldOf("pos").forGetter(PlayerBlockKey::pos)
        ).apply(instance, PlayerBlockKey::new));
        
        /**
         * For example, pos (10, -5, 3) gives "<uuid>|10,-5,3". The minus sign can't clash with the
         * "|" and "," separators.
         */
        public String toKeyString() {
            return playerUuid.toString() + "|" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
        }
        
        /**
         * Inverse of toKeyString. A string without "|", with fewer than three numbers, or with a
         * bad UUID throws instead of returning a key.
         */
        public static PlayerBlockKey fromKeyString(String s) {
            String[] parts = s.split("\\|");
            UUID uuid = UUID.fromString(parts[0]);
            String[] posParts = parts[1].split(",");
            BlockPos pos = new BlockPos(Integer.parseInt(posParts[0]), Integer.parseInt(posParts[1]), Integer.parseInt(posParts[2]));
            return new PlayerBlockKey(uuid, pos);
        }
    }
    
    private static final Codec<Map<String, Long>> COOLDOWNS_CODEC = Codec.unboundedMap(Codec.STRING, Codec.LONG);
    
    private static final Codec<VaultCooldownData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        COOLDOWNS_CODEC.fieldOf("cooldowns").forGetter(d -> d.cooldowns)
    ).apply(instance, VaultCooldownData::new));
    
    /**
     * Registers the data under the "vault_cooldowns" id. The no-argument constructor supplies
     * empty data for a world that has none saved yet.
     */
    private static final SavedDataType<VaultCooldownData> TYPE = new SavedDataType<>(
        WjDimension.id("vault_cooldowns"),
        VaultCooldownData::new,
        CODEC,
        DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );
    
    private final Map<String, Long> cooldowns;
    
    private VaultCooldownData() {
        this(new HashMap<>());
    }
    
    /**
     * Copies into a new HashMap so put works whatever map type the codec supplied.
     */
    private VaultCooldownData(Map<String, Long> cooldowns) {
        this.cooldowns = new HashMap<>(cooldowns);
    }
    
    /**
     * computeIfAbsent returns the stored instance, creating an empty one the first time.
     */
    public static VaultCooldownData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }
    
    public long getLastAccess(UUID playerUuid, BlockPos pos) {
        String key = new PlayerBlockKey(playerUuid, pos).toKeyString();
        return cooldowns.getOrDefault(key, 0L);
    }
    
    public void setLastAccess(UUID playerUuid, BlockPos pos, long time) {
        String key = new PlayerBlockKey(playerUuid, pos).toKeyString();
        cooldowns.put(key, time);
        // Without setDirty the change would not be written when the world saves.
        setDirty();
    }
}
