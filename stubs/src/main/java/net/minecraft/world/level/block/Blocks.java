// Stand-in for the game's Blocks: the blocks the mod names and those this stand-in's terrain, features and players use.
package net.minecraft.world.level.block;

import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    private static final int OPEN = Block.REPLACEABLE | Block.NO_COLLISION;
    public static final Block AIR = register("air", 0, Block.AIR | OPEN, "");
    public static final Block STONE = register("stone", 1.5f, 0, "cobblestone");
    public static final Block GRANITE = register("granite", 1.5f, 0, null);
    public static final Block POLISHED_GRANITE = register("polished_granite", 1.5f, 0, null);
    public static final Block DIORITE = register("diorite", 1.5f, 0, null);
    public static final Block POLISHED_DIORITE = register("polished_diorite", 1.5f, 0, null);
    public static final Block ANDESITE = register("andesite", 1.5f, 0, null);
    public static final Block POLISHED_ANDESITE = register("polished_andesite", 1.5f, 0, null);
    public static final Block GRASS_BLOCK = register("grass_block", 0.6f, 0, "dirt");
    public static final Block DIRT = register("dirt", 0.5f, 0, null);
    public static final Block COBBLESTONE = register("cobblestone", 2, 0, null);
    public static final Block OAK_PLANKS = register("oak_planks", 2, 0, null);
    public static final Block BEDROCK = register("bedrock", -1, 0, null);
    public static final Block WATER = register("water", 100, OPEN | Block.WATER, "");
    public static final Block LAVA = register("lava", 100, OPEN | Block.LAVA, "");
    public static final Block SAND = register("sand", 0.5f, 0, null);
    public static final Block GRAVEL = register("gravel", 0.6f, 0, null);
    public static final Block IRON_ORE = register("iron_ore", 3, 0, "raw_iron");
    public static final Block OAK_LOG = register("oak_log", 2, 0, null, BlockTags.LOGS);
    public static final Block BIRCH_LOG = register("birch_log", 2, 0, null, BlockTags.LOGS);
    /**
     * Blocks with an empty drop, such as these leaves and glass, give nothing even with silk
     * touch, because dropResources returns before checking it; the game's give themselves, and its
     * leaves also drop saplings and sticks by chance.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", 0.2f, 0, "", BlockTags.LEAVES);
    public static final Block GLASS = register("glass", 0.3f, 0, "");
    public static final Block SHORT_GRASS = register("short_grass", 0, OPEN, "");
    public static final Block BRICKS = register("bricks", 2, 0, null);
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", 2, 0, null);
    public static final Block SPAWNER = register("spawner", 5, 0, "", SpawnerBlockEntity::new);
    public static final Block CHEST = register("chest", 2.5f, Block.NOT_STURDY, null, ChestBlockEntity::new);
    public static final Block FIRE = register("fire", 0, OPEN, "");
    public static final Block SOUL_FIRE = register("soul_fire", 0, OPEN, "");
    public static final Block LADDER = register("ladder", 0.4f, Block.NO_COLLISION, null, BlockTags.CLIMBABLE);
    public static final Block CACTUS = register("cactus", 0.4f, Block.NOT_STURDY, null);
    public static final Block NETHERRACK = register("netherrack", 0.4f, 0, null);
    public static final Block STONE_BRICKS = register("stone_bricks", 1.5f, 0, null);
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", 1.5f, 0, null);
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", 1.5f, 0, null);
    public static final Block END_STONE = register("end_stone", 3, 0, null);
    public static final Block REDSTONE_BLOCK = register("redstone_block", 5, 0, null);
    public static final Block MAGMA_BLOCK = register("magma_block", 0.5f, 0, null);
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", 0, Block.NO_COLLISION, "sweet_berries");
    /**
     * Campfires drop themselves here and lack block entities; the game drops charcoal or soul soil
     * and gives both one.
     */
    public static final Block CAMPFIRE = register("campfire", 2, Block.NOT_STURDY, null);
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", 2, Block.NOT_STURDY, null);
    public static final Block AMETHYST_BLOCK = register("amethyst_block", 1.5f, 0, null);
    public static final Block CALCITE = register("calcite", 0.75f, 0, null);
    public static final Block SMOOTH_BASALT = register("smooth_basalt", 1.25f, 0, null);
    public static final Block POWDER_SNOW = register("powder_snow", 0.25f, Block.NO_COLLISION, "");
    public static final Block DEEPSLATE = register("deepslate", 3, 0, "cobbled_deepslate");
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", 3.5f, 0, null);
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", 3.5f, 0, null);
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", 3.5f, 0, null);
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", 3.5f, 0, null);
    /**
     * Trial spawner and vault get no block entity here, unlike the game.
     */
    public static final Block TRIAL_SPAWNER = register("trial_spawner", 50, 0, "");
    public static final Block VAULT = register("vault", 50, Block.NOT_STURDY, "");

    public static void bootstrap() {}

    @SafeVarargs
    private static Block register(String id, float destroySpeed, int flags, String drop, TagKey<Block>... tags) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(id), new Block(destroySpeed, flags, drop, Set.of(tags)));
    }

    private static Block register(String id, float destroySpeed, int flags, String drop, BiFunction<BlockPos, BlockState, BlockEntity> entity) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(id), new Block(destroySpeed, flags, drop, Set.of()) {
            @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return entity.apply(pos, state); }
        });
    }
}
