// Stand-in for the game's RandomizableContainerBlockEntity: a container that holds a loot table until it is first opened.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    private final NonNullList<ItemStack> items;
    private ResourceKey<LootTable> lootTable;

    protected RandomizableContainerBlockEntity(String type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    /**
     * The seed is dropped here, so unpackLootTable fills from the level's random; the game stores
     * the seed and fills from it.
     */
    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) { this.lootTable = lootTable; }

    /** Fills the container from its loot table, then clears the table, as the game does on the first open. */
    public void unpackLootTable() {
        if (lootTable == null || level == null) return;
        LootTable.get(lootTable.identifier()).fill(this, level.getRandom());
        lootTable = null;
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /** The loot table while it has one; the items, each as its saved JSON, with their slot. */
    @Override
    protected void saveAdditional(CompoundTag tag) {
        if (lootTable != null) tag.putString("LootTable", lootTable.identifier().toString());
        List<Object> saved = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag item = new CompoundTag();
            item.put("Slot", (byte) i);
            // Each stack is stored as a JSON string under item; the game writes the stack's fields
            // into the slot tag itself.
            item.putString("item", ItemStack.CODEC.encode(items.get(i)).toString());
            saved.add(item);
        }
        if (!saved.isEmpty()) tag.put("Items", saved);
    }

    @Override
    protected void loadAdditional(CompoundTag tag) {
        lootTable = tag.getString("LootTable").map(id -> ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(id))).orElse(null);
        clearContent();
        if (tag.get("Items") instanceof List<?> saved)
            for (Object item : saved)
                if (item instanceof CompoundTag t) setItem(((Number) t.get("Slot")).intValue(), ItemStack.CODEC.decode(JsonParser.parseString(t.getString("item").orElse("{}"))));
    }
}
