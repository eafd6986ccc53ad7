// Stand-in for the game's ResourceKey: an id inside a named registry.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    /**
     * Builds a new key each call; the game interns one per id.
     */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) { return new ResourceKey<>(registry.identifier(), id); }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) { return new ResourceKey<>(Identifier.withDefaultNamespace("root"), id); }

    public static <T> Codec<ResourceKey<T>> codec(ResourceKey<? extends Registry<T>> registry) { return Identifier.CODEC.xmap(id -> create(registry, id), ResourceKey::identifier); }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + identifier + "]"; }
}
