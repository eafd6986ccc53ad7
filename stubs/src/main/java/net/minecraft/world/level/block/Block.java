// Stand-in for the game's Block: hardness, a few physical properties as flags, tags, drop, and the block entity it holds.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    public static final int AIR = 1, REPLACEABLE = 2, NO_COLLISION = 4, NOT_STURDY = 8, WATER = 16, LAVA = 32;
    private final float destroySpeed;
    private final int flags;
    private final String drop;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);

    /** drop: null drops the block's own item, "" nothing, else the item with that id. */
    public Block(float destroySpeed, int flags, String drop, Set<TagKey<Block>> tags) {
        this.destroySpeed = destroySpeed;
        this.flags = flags;
        this.drop = drop;
        this.tags = tags;
    }

    public BlockState defaultBlockState() { return defaultState; }
    public float destroySpeed() { return destroySpeed; }
    public boolean has(int mask) { return (flags & mask) != 0; }
    public Set<TagKey<Block>> tags() { return tags; }
    @Override public Item asItem() { return BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this)); }

    public ItemStack getDrop() {
        if (drop == null) return new ItemStack(asItem());
        return drop.isEmpty() ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(drop)));
    }

    /** Drops what the block gives to the tool: with silk touch the block itself, with fortune up to that many more of an ore's drop. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity entity, Entity breaker, ItemStack tool) {
        CompoundTag enchantments = tool.get(DataComponents.ENCHANTMENTS);
        Block block = state.getBlock();
        ItemStack drop = block.getDrop();
        if (drop.isEmpty()) return;
        if (enchantments != null && enchantments.get("silk_touch") instanceof Number) drop = new ItemStack(block.asItem());
        else if (enchantments != null && enchantments.get("fortune") instanceof Number fortune && block.toString().endsWith("_ore"))
            drop.grow(level.getRandom().nextInt(fortune.intValue() + 1));
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    @Override public String toString() { return BuiltInRegistries.BLOCK.getKey(this).toString(); }
}
