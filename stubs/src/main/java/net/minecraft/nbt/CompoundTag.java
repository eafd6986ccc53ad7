// Stand-in for the game's CompoundTag: named values (compounds, lists, strings, numbers, booleans), written as SNBT.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }
    public Object get(String key) { return values.get(key); }
    public Set<String> keySet() { return values.keySet(); }
    public void put(String key, Object value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }

    public Optional<String> getString(String key) { return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty(); }
    public Optional<CompoundTag> getCompound(String key) { return values.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty(); }

    /** Like the game's merge: compounds merge key by key, anything else is replaced. */
    public CompoundTag merge(CompoundTag other) {
        other.values.forEach((k, v) -> {
            if (v instanceof CompoundTag c && values.get(k) instanceof CompoundTag mine) mine.merge(c);
            else values.put(k, copyOf(v));
        });
        return this;
    }

    public CompoundTag copy() { return new CompoundTag().merge(this); }

    private static Object copyOf(Object v) {
        if (v instanceof CompoundTag c) return c.copy();
        if (v instanceof List<?> l) return new ArrayList<>(l.stream().map(CompoundTag::copyOf).toList());
        return v;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && values.equals(c.values); }
    @Override public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() {
        return values.entrySet().stream().map(e -> (e.getKey().matches("[A-Za-z0-9_.+-]+") ? e.getKey() : quote(e.getKey())) + ":" + write(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    /**
     * Always uses double quotes; the game picks single quotes when the first quote inside is a
     * double one, giving 'say "hi"' where this gives "say \"hi\"".
     */
    static String quote(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }

    static String write(Object v) {
        if (v instanceof String s) return quote(s);
        if (v instanceof List<?> l) return l.stream().map(CompoundTag::write).collect(Collectors.joining(",", "[", "]"));
        if (v instanceof Byte) return v + "b";
        if (v instanceof Short) return v + "s";
        if (v instanceof Long) return v + "L";
        if (v instanceof Float) return v + "f";
        if (v instanceof Double) return v + "d";
        // Booleans print as true or false here; the game stores them as bytes, printed 1b or 0b.
        return String.valueOf(v);
    }
}
