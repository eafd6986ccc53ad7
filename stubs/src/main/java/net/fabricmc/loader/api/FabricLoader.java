// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and makes its entrypoints.
package net.fabricmc.loader.api;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface FabricLoader {
    FabricLoader INSTANCE = new FabricLoader() {};

    static FabricLoader getInstance() { return INSTANCE; }

    /** The run folder is the system property wjdimension.run, or run/ by default. */
    default Path getGameDir() { return Path.of(System.getProperty("wjdimension.run", "run")); }

    default Path getConfigDir() { return getGameDir().resolve("config"); }

    default <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(key)) continue;
                    for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                        // Each value is read as a plain class name and built with its no-argument
                        // constructor; the real loader also takes Class::member references and a
                        // language adapter, which this stub ignores.
                        String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                        result.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                    }
                }
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new RuntimeException("Could not create the " + key + " entrypoints", e);
        }
        return result;
    }
}
