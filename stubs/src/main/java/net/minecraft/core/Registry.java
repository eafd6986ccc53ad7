// Stand-in for the game's registries: ids to values and back; unknown values get the default id.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public <V extends T> V register(Identifier id, V value) {
        // A duplicate id or value replaces the old entry here; the game's registry throws on
        // duplicates.
        byId.put(id, new Holder.Reference<>(ResourceKey.create(key, id), value));
        byValue.put(value, id);
        return value;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    public T getValue(Identifier id) { return byId.containsKey(id) ? byId.get(id).value() : byId.get(defaultId).value(); }
    public Identifier getKey(T value) { return byValue.getOrDefault(value, defaultId); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
}
