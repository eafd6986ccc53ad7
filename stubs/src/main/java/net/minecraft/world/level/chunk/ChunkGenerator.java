// Stand-in for the game's ChunkGenerator: plain terrain per chunk, then structure starts and references, then a few
// placed features, through the same methods the game's generator runs.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.loot.LootTable;

public class ChunkGenerator {
    public static final int SEA_LEVEL = 62;
    private static final List<PlacedFeature> FEATURES = List.of(feature("ore_iron", ChunkGenerator::oreIron),
            feature("amethyst_geode", ChunkGenerator::geode), feature("monster_room", ChunkGenerator::monsterRoom),
            feature("underwater_magma", (l, r, o) -> patch(l, r, o, 6, Blocks.MAGMA_BLOCK, Blocks.WATER, 0)),
            feature("oak", ChunkGenerator::tree), feature("patch_cactus", (l, r, o) -> patch(l, r, o, 4, Blocks.CACTUS, Blocks.SAND, 1)),
            feature("patch_berry_bush", (l, r, o) -> patch(l, r, o, 2, Blocks.SWEET_BERRY_BUSH, Blocks.GRASS_BLOCK, 1)),
            feature("patch_grass", (l, r, o) -> patch(l, r, o, 12, Blocks.SHORT_GRASS, Blocks.GRASS_BLOCK, 1)));
    /** minecraft:overworld, minecraft:nether or minecraft:end: the generator settings of the dimension file. */
    private final String settings;
    private final long seed;

    public ChunkGenerator(String settings, long seed) {
        this.settings = settings;
        this.seed = seed;
    }

    private static PlacedFeature feature(String id, ConfiguredFeature.Placer placer) {
        return new PlacedFeature(new Holder.Reference<>(ResourceKey.create(Registries.CONFIGURED_FEATURE, Identifier.withDefaultNamespace(id)), new ConfiguredFeature(placer)));
    }

    public void generate(ServerLevel level, ChunkAccess chunk) {
        for (int x = chunk.x * 16; x < chunk.x * 16 + 16; x++)
            for (int z = chunk.z * 16; z < chunk.z * 16 + 16; z++)
                for (int y = level.getMinY(); y <= level.getMaxY(); y++) chunk.setBlockState(x, y, z, terrain(x, y, z).defaultBlockState());
        // The nether and end get terrain only here; the game also gives them structures and
        // features.
        if (!settings.equals("minecraft:overworld")) return;
        StructureManager structures = new StructureManager();
        createStructures(level.registryAccess(), new ChunkGeneratorStructureState(), structures, chunk, new StructureTemplateManager(), level.dimension());
        createReferences(level, structures, chunk);
        RandomSource random = RandomSource.create(seed ^ chunk.x * 341873128712L ^ chunk.z * 132897987541L);
        for (PlacedFeature f : FEATURES)
            chunk.features.put(f.feature().unwrapKey().get().identifier().toString(), f.placeWithBiomeCheck(level, this, random, new BlockPos(chunk.x * 16, 0, chunk.z * 16)));
    }

    public int surfaceHeight(int x, int z) {
        return (int) Math.floor(66 + 10 * Math.sin(x * 0.021 + seed % 7) * Math.cos(z * 0.017 - seed % 5) + 4 * Math.sin((x - z) * 0.09) + 2 * Math.cos((x + 2 * z) * 0.13));
    }

    private Block terrain(int x, int y, int z) {
        if (settings.equals("minecraft:nether")) {
            int floor = 40 + (int) (6 * Math.sin(x * 0.1) * Math.cos(z * 0.1));
            // Nether bedrock is a single layer at 0 and 127 here; the game's spans several layers
            // at each.
            return y == 0 || y == 127 ? Blocks.BEDROCK : y > 127 ? Blocks.AIR : y <= floor || y >= 100 ? Blocks.NETHERRACK : y <= 31 ? Blocks.LAVA : Blocks.AIR;
        }
        if (settings.equals("minecraft:end")) return y >= 40 && y <= 56 ? Blocks.END_STONE : Blocks.AIR;
        int surface = surfaceHeight(x, z);
        // Overworld bedrock is one flat layer here; the game scatters it over the lowest few
        // layers.
        if (y == -64) return Blocks.BEDROCK;
        if (y > surface) return y <= SEA_LEVEL ? Blocks.WATER : Blocks.AIR;
        if (y < 0) return Blocks.DEEPSLATE;
        if (y < surface - 3) return Blocks.STONE;
        if (y < surface) return Blocks.DIRT;
        return surface <= SEA_LEVEL + 1 ? Blocks.SAND : Blocks.GRASS_BLOCK;
    }

    /** One village start in some chunk of each 8 by 8 chunk cell, on land. */
    private String structureAt(int chunkX, int chunkZ) {
        long h = (Math.floorDiv(chunkX, 8) * 73428767L ^ Math.floorDiv(chunkZ, 8) * 912931L ^ seed) & 0xffff;
        boolean here = Math.floorMod(chunkX, 8) == h % 6 && Math.floorMod(chunkZ, 8) == h / 6 % 6;
        return here && surfaceHeight(chunkX * 16 + 8, chunkZ * 16 + 8) > SEA_LEVEL ? "minecraft:village_plains" : null;
    }

    /**
     * Only the chunk is used; the other arguments are ignored, and villages come from
     * structureAt's hash, not the game's structure sets.
     */
    public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState structureState, StructureManager structureManager,
            ChunkAccess chunk, StructureTemplateManager templateManager, ResourceKey<Level> levelKey) {
        String start = structureAt(chunk.x, chunk.z);
        if (start != null) chunk.structureStarts.put(start, new BlockPos(chunk.x * 16 + 8, surfaceHeight(chunk.x * 16 + 8, chunk.z * 16 + 8) + 1, chunk.z * 16 + 8));
    }

    /** Adds a reference for each structure that starts within 4 chunks. */
    public void createReferences(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk) {
        // Every start within 4 chunks each way is referenced whatever its size; the game
        // references only starts whose bounds reach this chunk.
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++)
                if (structureAt(chunk.x + dx, chunk.z + dz) != null)
                    chunk.structureReferences.add(structureAt(chunk.x + dx, chunk.z + dz) + " in chunk " + (chunk.x + dx) + " " + (chunk.z + dz));
    }

    private static int top(WorldGenLevel level, int x, int z) { return level.getLevel().getChunkGenerator().surfaceHeight(x, z); }

    private static boolean oreIron(WorldGenLevel level, RandomSource random, BlockPos origin) {
        boolean placed = false;
        for (int i = 0; i < 10; i++) {
            BlockPos pos = origin.offset(random.nextInt(15), -24 + random.nextInt(80), random.nextInt(15));
            for (int k = 0; k < 4; k++) {
                BlockPos vein = pos.offset(k & 1, k >> 1, 0);
                Block here = level.getBlockState(vein).getBlock();
                // Deepslate becomes plain iron ore here; the game places deepslate iron ore in it.
                if (here == Blocks.STONE || here == Blocks.DEEPSLATE) placed |= level.setBlock(vein, Blocks.IRON_ORE.defaultBlockState(), 2);
            }
        }
        return placed;
    }

    private static boolean geode(WorldGenLevel level, RandomSource random, BlockPos origin) {
        if (random.nextInt(4) != 0) return false;
        BlockPos center = origin.offset(4 + random.nextInt(8), -40 + random.nextInt(50), 4 + random.nextInt(8));
        for (int dx = -3; dx <= 3; dx++)
            for (int dy = -3; dy <= 3; dy++)
                for (int dz = -3; dz <= 3; dz++) {
                    int d = dx * dx + dy * dy + dz * dz;
                    // Geodes here hold only an air core, amethyst blocks and calcite; the game's
                    // add budding amethyst, buds and a smooth basalt shell.
                    if (d <= 9) level.setBlock(center.offset(dx, dy, dz), (d <= 2 ? Blocks.AIR : d <= 5 ? Blocks.AMETHYST_BLOCK : Blocks.CALCITE).defaultBlockState(), 2);
                }
        return true;
    }

    /** A dungeon: a cobblestone room with a zombie spawner and a chest holding the simple_dungeon loot table. */
    private static boolean monsterRoom(WorldGenLevel level, RandomSource random, BlockPos origin) {
        if (random.nextInt(3) != 0) return false;
        BlockPos center = origin.offset(4 + random.nextInt(8), 10 + random.nextInt(30), 4 + random.nextInt(8));
        for (int dx = -3; dx <= 3; dx++)
            for (int dy = -1; dy <= 3; dy++)
                for (int dz = -3; dz <= 3; dz++) {
                    boolean wall = Math.abs(dx) == 3 || Math.abs(dz) == 3 || dy == -1 || dy == 3;
                    Block block = !wall ? Blocks.AIR : random.nextInt(4) == 0 ? Blocks.MOSSY_COBBLESTONE : Blocks.COBBLESTONE;
                    level.setBlock(center.offset(dx, dy, dz), block.defaultBlockState(), 2);
                }
        level.setBlock(center, Blocks.SPAWNER.defaultBlockState(), 2);
        // The spawner always holds zombies here; the game picks zombie, skeleton or spider.
        level.getBlockEntity(center).loadWithComponents(TagParser.parseCompound("{SpawnData:{entity:{id:\"minecraft:zombie\"}}}"));
        // One chest sits two blocks east of the centre; the game tries up to two chests beside the
        // walls.
        level.setBlock(center.offset(2, 0, 0), Blocks.CHEST.defaultBlockState(), 2);
        ((RandomizableContainerBlockEntity) level.getBlockEntity(center.offset(2, 0, 0)))
                .setLootTable(ResourceKey.<LootTable>create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/simple_dungeon")), 0);
        return true;
    }

    private static boolean tree(WorldGenLevel level, RandomSource random, BlockPos origin) {
        boolean placed = false;
        for (int i = 0; i < 2; i++) {
            int x = origin.getX() + 2 + random.nextInt(12), z = origin.getZ() + 2 + random.nextInt(12), y = top(level, x, z) + 1, height = 4 + random.nextInt(2);
            if (!level.getBlockState(new BlockPos(x, y - 1, z)).is(Blocks.GRASS_BLOCK)) continue;
            for (int dy = height - 2; dy <= height; dy++)
                for (int dx = -2; dx <= 2; dx++)
                    for (int dz = -2; dz <= 2; dz++)
                        if (Math.max(Math.abs(dx), Math.abs(dz)) <= (dy == height ? 1 : 2) && level.getBlockState(new BlockPos(x + dx, y + dy, z + dz)).isAir())
                            level.setBlock(new BlockPos(x + dx, y + dy, z + dz), Blocks.OAK_LEAVES.defaultBlockState(), 2);
            for (int dy = 0; dy < height; dy++) level.setBlock(new BlockPos(x, y + dy, z), Blocks.OAK_LOG.defaultBlockState(), 2);
            placed = true;
        }
        return placed;
    }

    /** Puts block on top of a random column's surface block that is on (above = 1), or in place of one under on (above = 0). */
    private static boolean patch(WorldGenLevel level, RandomSource random, BlockPos origin, int tries, Block block, Block on, int above) {
        boolean placed = false;
        for (int i = 0; i < tries; i++) {
            int x = origin.getX() + random.nextInt(16), z = origin.getZ() + random.nextInt(16), y = top(level, x, z);
            BlockPos pos = new BlockPos(x, y + above, z);
            if (above == 1 ? level.getBlockState(pos.below()).is(on) && level.getBlockState(pos).isAir() : level.getBlockState(pos.above()).is(on))
                placed |= level.setBlock(pos, block.defaultBlockState(), 2);
        }
        return placed;
    }
}
