// Stand-in for the game's Level: blocks in chunks generated on first use and saved where changed, block entities,
// entities, border and game time.
package net.minecraft.world.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    protected final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final ChunkGenerator generator;
    private final int minY, height;
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    /** Blocks set since generation, and saved blocks not yet put back because their chunk was not generated. */
    private final Map<BlockPos, BlockState> changes = new HashMap<>();
    private final Map<BlockPos, String[]> saved = new HashMap<>();
    private boolean generating;
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create(System.nanoTime());
    private final WorldBorder worldBorder = new WorldBorder();

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, int minY, int height) {
        this.server = server;
        this.dimension = dimension;
        this.generator = generator;
        this.minY = minY;
        this.height = height;
    }

    /**
     * Always false; a client's level in the game returns true.
     */
    public boolean isClientSide() { return false; }
    public MinecraftServer getServer() { return server; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    public long getGameTime() { return server.getGameTime(); }
    public RandomSource getRandom() { return random; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public ChunkGenerator getChunkGenerator() { return generator; }
    public int getMinY() { return minY; }
    public int getMaxY() { return minY + height - 1; }
    public List<Entity> getEntities() { return entities; }

    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        long key = (long) chunkX << 32 | chunkZ & 0xffffffffL;
        ChunkAccess chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new ChunkAccess(chunkX, chunkZ, minY, height);
            chunks.put(key, chunk);
            boolean outer = generating;
            generating = true;
            generator.generate((ServerLevel) this, chunk);
            generating = outer;
            for (BlockPos pos : List.copyOf(saved.keySet())) {
                if (pos.getX() >> 4 != chunkX || pos.getZ() >> 4 != chunkZ) continue;
                String[] block = saved.remove(pos);
                setBlock(pos, BuiltInRegistries.BLOCK.getValue(Identifier.parse(block[0])).defaultBlockState(), 3);
                if (block.length > 1) getBlockEntity(pos).loadWithComponents(TagParser.parseCompound(block[1]));
            }
        }
        return chunk;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (pos.getY() < minY || pos.getY() > getMaxY()) return Blocks.AIR.defaultBlockState();
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * The flags are ignored and no neighbour updates or block placement callbacks run, as they
     * would in the game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < minY || pos.getY() > getMaxY() || getBlockState(pos) == state) return false;
        getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos.getX(), pos.getY(), pos.getZ(), state);
        if (!generating) changes.put(pos, state);
        blockEntities.remove(pos);
        BlockEntity entity = state.getBlock().newBlockEntity(pos, state);
        if (entity != null) {
            entity.setLevel(this);
            blockEntities.put(pos, entity);
        }
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        getBlockState(pos);
        return blockEntities.get(pos);
    }

    /** Removes the block; with drop, its drop as with no tool falls as an item entity. A container's contents always fall. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // No break particles or sound event are sent, unlike the game.
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        if (getBlockEntity(pos) instanceof Container container)
            for (int i = 0; i < container.getContainerSize(); i++)
                if (!container.getItem(i).isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, container.getItem(i)));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Adds the entity; an item in open space falls onto the first block below that stops motion. The item is printed. */
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ItemEntity item) {
            int y = (int) Math.floor(item.getY());
            // The item is moved down at once; the game lets it fall under gravity over later
            // ticks.
            if (!getBlockState(BlockPos.containing(item.getX(), y, item.getZ())).blocksMotion()) {
                while (y > minY && !getBlockState(BlockPos.containing(item.getX(), y - 1, item.getZ())).blocksMotion()) y--;
                item.setPos(item.getX(), Math.min(item.getY(), y), item.getZ());
            }
            server.log(String.format("[%s] item %s x%d at %.1f %.1f %.1f", dimension.identifier(), item.getItem().getItem(), item.getItem().getCount(),
                    item.getX(), item.getY(), item.getZ()));
        }
        // Always true, with no check for an entity already added, where the game refuses a
        // duplicate UUID.
        entities.add(entity);
        return true;
    }

    /** Writes the blocks set since generation and the block entities' data, as "x,y,z": [block, data]. */
    public void saveBlocks(Path file) throws IOException {
        JsonObject out = new JsonObject();
        saved.forEach((pos, block) -> out.add(pos.getX() + "," + pos.getY() + "," + pos.getZ(), new Gson().toJsonTree(block)));
        Set<BlockPos> positions = new HashSet<>(changes.keySet());
        positions.addAll(blockEntities.keySet());
        for (BlockPos pos : positions) {
            BlockEntity entity = blockEntities.get(pos);
            String block = getBlockState(pos).getBlock().toString();
            out.add(pos.getX() + "," + pos.getY() + "," + pos.getZ(),
                    new Gson().toJsonTree(entity == null ? new String[] {block} : new String[] {block, entity.saveWithoutMetadata().toString()}));
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString());
    }

    /** Reads saved blocks; each is put back when its chunk is generated. */
    public void loadBlocks(Path file) throws IOException {
        if (!Files.exists(file)) return;
        JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet().forEach(e -> {
            String[] xyz = e.getKey().split(",");
            saved.put(new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])), new Gson().fromJson(e.getValue(), String[].class));
        });
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        // Only a neighbouring redstone block counts as power; the game also counts any signal
        // source, such as a lever or torch.
        for (Direction d : Direction.values()) if (getBlockState(pos.relative(d)).is(Blocks.REDSTONE_BLOCK)) return true;
        return false;
    }

    /** One above the highest block of the column that the heightmap type counts, or the bottom of the world. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= minY; y--) if (type.isOpaque(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        return minY;
    }

    /** Whether sky light reaches the block: nothing but air, water and open plants above it. */
    public boolean canSeeSkyFromBelowWater(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= getMaxY(); y++) {
            BlockState above = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (above.blocksMotion() || above.is(net.minecraft.tags.BlockTags.LEAVES)) return false;
        }
        return true;
    }
}
