// Stand-in for the game's DimensionDataStorage: saved data in <data folder>/<namespace>/<path>.json, through each type's codec.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike the game, which keeps compressed NBT in .dat files and upgrades them through data fixers,
 * reads and writes pretty JSON and never uses the type's DataFixTypes.
 */
public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private final Path dataFolder;
    private final Map<Identifier, SavedDataType<?>> types = new LinkedHashMap<>();
    private final Map<Identifier, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) { this.dataFolder = dataFolder; }

    private Path file(Identifier id) { return dataFolder.resolve(id.getNamespace()).resolve(id.getPath() + ".json"); }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type.id(), id -> {
            types.put(id, type);
            Path file = file(id);
            try {
                if (Files.exists(file)) return type.codec().decode(JsonParser.parseString(Files.readString(file)));
            } catch (Exception e) {
                LOGGER.error("Error loading saved data: {}", id, e);
            }
            return type.constructor().get();
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        cache.forEach((id, data) -> {
            if (!data.isDirty()) return;
            try {
                String json = new GsonBuilder().setPrettyPrinting().create().toJson(((SavedDataType) types.get(id)).codec().encode(data));
                Files.createDirectories(file(id).getParent());
                Files.writeString(file(id), json);
                data.setDirty(false);
            } catch (Exception e) {
                LOGGER.error("Could not save data {}", id, e);
            }
        });
    }
}
