// Stand-in for DataFixerUpper's Codec: encodes a value to a JSON tree and decodes it back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Works directly on Gson trees and throws on bad input, where DataFixerUpper's Codec goes through
 * DynamicOps and reports failure in a DataResult.
 */
public interface Codec<A> {
    JsonElement encode(A value);

    A decode(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override public JsonElement encode(A value) { return encoder.apply(value); }
            @Override public A decode(JsonElement json) { return decoder.apply(json); }
        };
    }

    Codec<Integer> INT = of(v -> new JsonPrimitive(v), JsonElement::getAsInt);
    Codec<Long> LONG = of(v -> new JsonPrimitive(v), JsonElement::getAsLong);
    Codec<Float> FLOAT = of(v -> new JsonPrimitive(v), JsonElement::getAsFloat);
    Codec<Double> DOUBLE = of(v -> new JsonPrimitive(v), JsonElement::getAsDouble);
    Codec<String> STRING = of(v -> new JsonPrimitive(v), JsonElement::getAsString);

    /** As with NBT compound keys, every key must encode to a string. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            JsonObject out = new JsonObject();
            map.forEach((k, v) -> {
                JsonElement key = keyCodec.encode(k);
                if (!key.isJsonPrimitive() || !key.getAsJsonPrimitive().isString()) throw new IllegalStateException("Not a string: " + key);
                out.add(key.getAsString(), valueCodec.encode(v));
            });
            return out;
        }, json -> {
            Map<K, V> map = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(keyCodec.decode(new JsonPrimitive(e.getKey())), valueCodec.decode(e.getValue())));
            return map;
        });
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray out = new JsonArray();
            list.forEach(v -> out.add(encode(v)));
            return out;
        }, json -> {
            List<A> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(decode(e)));
            return list;
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(v -> encode(from.apply(v)), json -> to.apply(decode(json)));
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this, false, null); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return new MapCodec<>(name, this, true, defaultValue); }
}
