// Stand-in for the game's DataComponentType: a named, saved part of an item stack.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public record DataComponentType<T>(String name, Codec<T> codec) {}
