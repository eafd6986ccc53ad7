// Stand-in for DataFixerUpper's MapCodec: one named field of a record codec.
package com.mojang.serialization;

import java.util.Objects;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Holds just one named field; DataFixerUpper's MapCodec is an abstract codec over any map-like
 * input.
 */
public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter, null); }

    public void encode(A value, JsonObject into) {
        if (!optional || !Objects.equals(value, defaultValue)) into.add(name, codec.encode(value));
    }

    public A decode(JsonObject from) {
        if (from.has(name)) return codec.decode(from.get(name));
        if (optional) return defaultValue;
        throw new IllegalStateException("No key " + name + " in " + from);
    }
}
