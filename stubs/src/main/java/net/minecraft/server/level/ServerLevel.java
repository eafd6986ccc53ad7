// Stand-in for the game's ServerLevel: a level of the server, with its saved data, players, particles and ticking.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final DimensionDataStorage dataStorage;
    private final Path blocksFile;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, int minY, int height, Path dataFolder) throws IOException {
        super(server, dimension, generator, minY, height);
        this.dataStorage = new DimensionDataStorage(dataFolder);
        this.blocksFile = dataFolder.resolveSibling("blocks.json");
        loadBlocks(blocksFile);
    }

    public void save() throws IOException {
        dataStorage.saveAndJoin();
        saveBlocks(blocksFile);
    }

    @Override public ServerLevel getLevel() { return this; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public int getSpawnY() { return getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0); }

    public List<ServerPlayer> players() { return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList(); }

    /** Shows the particles to each player of this level within 32 blocks; returns how many saw them. */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int seen = 0;
        for (ServerPlayer p : players()) {
            // The range here is a cube of 32 blocks on each axis, whereas the game checks a
            // 32-block distance.
            if (Math.abs(p.getX() - x) > 32 || Math.abs(p.getY() - y) > 32 || Math.abs(p.getZ() - z) > 32) continue;
            p.connection.connection.show(String.format("particles %s x%d at %.1f %.1f %.1f", type.id(), count, x, y, z));
            seen++;
        }
        return seen;
    }

    /** Ticks the loaded spawners, then the item entities. */
    public void tick() {
        // Only spawners and item entities tick here, while the game also ticks other entities,
        // other block entities and chunks.
        for (BlockEntity entity : List.copyOf(blockEntities.values()))
            if (entity instanceof SpawnerBlockEntity spawner) SpawnerBlockEntity.serverTick(this, entity.getBlockPos(), getBlockState(entity.getBlockPos()), spawner);
        for (Entity entity : List.copyOf(entities)) if (entity instanceof ItemEntity item && !item.isRemoved()) item.tick();
        entities.removeIf(Entity::isRemoved);
    }
}
