// Stand-in for the game's ServerStatsCounter: a player's statistics, saved in the world's stats folder.
package net.minecraft.stats;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.Identifier;

/**
 * Stats are a flat object of custom stat ids here; the game's file nests them under stats and stat
 * type.
 */
public class ServerStatsCounter {
    private final Path file;
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public ServerStatsCounter(Path file) throws IOException {
        this.file = file;
        if (Files.exists(file))
            JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()
                    .forEach(e -> values.put(Stats.CUSTOM.get(Identifier.parse(e.getKey())), e.getValue().getAsInt()));
    }

    public int getValue(Stat<?> stat) { return values.getOrDefault(stat, 0); }

    public void increment(Stat<?> stat, int amount) { values.merge(stat, amount, Integer::sum); }

    public void save() throws IOException {
        JsonObject out = new JsonObject();
        values.forEach((stat, value) -> out.addProperty(stat.value().toString(), value));
        Files.createDirectories(file.getParent());
        Files.writeString(file, new Gson().toJson(out));
    }
}
