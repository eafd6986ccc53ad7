// Stand-in for the game's loot tables: the few chest tables this stand-in's worlds use, as plain data.
package net.minecraft.world.level.storage.loot;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public record LootTable(String[] items, int rolls) {
    /** Tables by id; a table that is not known here is empty, as an unknown table is in the game. */
    private static final Map<String, LootTable> TABLES = Map.of(
            "minecraft:chests/simple_dungeon", new LootTable("bone bone rotten_flesh bread wheat gold_ingot iron_ingot saddle name_tag golden_apple music_disc_13 bucket".split(" "), 6));

    public static LootTable get(Identifier id) { return TABLES.getOrDefault(id.toString(), new LootTable(new String[0], 0)); }

    public void fill(Container container, RandomSource random) {
        for (int i = 0; i < rolls && items.length > 0; i++) {
            int slot = random.nextInt(container.getContainerSize());
            if (container.getItem(slot).isEmpty())
                container.setItem(slot, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(items[random.nextInt(items.length)])), 1 + random.nextInt(3)));
        }
    }
}
