// Stand-in for the game's Identifier: a namespaced id such as minecraft:stone.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public record Identifier(String getNamespace, String getPath) {
    public static final Codec<Identifier> CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString);

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    /**
     * Accepts any characters; the game's parse throws on invalid ones.
     */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new Identifier(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    @Override public String toString() { return getNamespace + ":" + getPath; }
}
