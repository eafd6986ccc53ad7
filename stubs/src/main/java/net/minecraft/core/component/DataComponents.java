// Stand-in for the game's DataComponents: the item stack components the mod and the give command use.
package net.minecraft.core.component;

import java.util.List;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ItemLore;

public final class DataComponents {
    public static final DataComponentType<Component> ITEM_NAME = new DataComponentType<>("minecraft:item_name", Component.CODEC);
    public static final DataComponentType<ItemLore> LORE = new DataComponentType<>("minecraft:lore", Component.CODEC.listOf().xmap(ItemLore::new, ItemLore::lines));
    /** Kept as given, in SNBT. */
    public static final DataComponentType<CompoundTag> ENCHANTMENTS = new DataComponentType<>("minecraft:enchantments", Codec.STRING.xmap(TagParser::parseCompound, CompoundTag::toString));
    public static final List<DataComponentType<?>> ALL = List.of(ITEM_NAME, LORE, ENCHANTMENTS);

    public static DataComponentType<?> byName(String name) {
        String id = name.contains(":") ? name : "minecraft:" + name;
        // Names outside these three give null here, while the game's registry holds every vanilla
        // component.
        return ALL.stream().filter(t -> t.name().equals(id)).findFirst().orElse(null);
    }
}
