// Stand-in for the game's dedicated server: its levels (vanilla ones and one per data/<ns>/dimension/<name>.json on the
// class path), players, commands, scoreboard, operators, game time, ticks and saving.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class MinecraftServer {
    public final PrintStream out;
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Set<String> ops = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    private final long seed;
    private long gameTime;

    /** Data packs whose namespace is in disabledDataPacks add no dimensions. */
    public MinecraftServer(Path worldDir, PrintStream out, Set<String> disabledDataPacks) throws IOException {
        this.worldDir = worldDir;
        this.out = out;
        Path levelFile = worldDir.resolve("level.json"), opsFile = opsFile();
        // World state is read from a JSON level.json holding seed and gameTime, unlike the game,
        // which keeps it as NBT in level.dat.
        JsonObject data = Files.exists(levelFile) ? JsonParser.parseString(Files.readString(levelFile)).getAsJsonObject() : new JsonObject();
        seed = data.has("seed") ? data.get("seed").getAsLong() : new java.util.Random().nextLong();
        gameTime = data.has("gameTime") ? data.get("gameTime").getAsLong() : 0;
        if (Files.exists(opsFile)) JsonParser.parseString(Files.readString(opsFile)).getAsJsonArray().forEach(e -> ops.add(e.getAsString()));
        addLevel(Level.OVERWORLD, "minecraft:overworld", "minecraft:overworld");
        addLevel(Level.NETHER, "minecraft:the_nether", "minecraft:nether");
        addLevel(Level.END, "minecraft:the_end", "minecraft:end");
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                Path root = dataFolder(url.toURI());
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(p -> p.getNameCount() - root.getNameCount() == 3 && p.getParent().getFileName().toString().equals("dimension")
                            && p.toString().endsWith(".json")).toList();
                }
                for (Path file : files) {
                    String namespace = root.relativize(file).getName(0).toString(), name = file.getFileName().toString().replace(".json", "");
                    if (disabledDataPacks.contains(namespace)) continue;
                    try (InputStreamReader in = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                        JsonObject dimension = JsonParser.parseReader(in).getAsJsonObject();
                        JsonObject generator = dimension.getAsJsonObject("generator");
                        addLevel(ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath(namespace, name)), dimension.get("type").getAsString(),
                                generator.has("settings") && generator.get("settings").isJsonPrimitive() ? generator.get("settings").getAsString() : "minecraft:overworld");
                    }
                }
            }
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext() {}, Commands.CommandSelection.DEDICATED);
    }

    private static Path dataFolder(URI uri) throws IOException {
        if (!uri.getScheme().equals("jar")) return Path.of(uri);
        try {
            return FileSystems.newFileSystem(uri, Map.of()).getPath("data");
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri).getPath("data");
        }
    }

    private void addLevel(ResourceKey<Level> key, String type, String settings) throws IOException {
        Identifier id = key.identifier();
        Path data = key == Level.OVERWORLD ? worldDir.resolve("data") : worldDir.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath()).resolve("data");
        // Height depends only on whether the type is minecraft:overworld, so every other type gets
        // 0 and 256, unlike the game, which reads min_y and height from the dimension type.
        boolean overworldType = type.equals("minecraft:overworld");
        levels.put(key, new ServerLevel(this, key, new ChunkGenerator(settings, seed), overworldType ? -64 : 0, overworldType ? 384 : 256, data));
    }

    private Path opsFile() { return FabricLoader.getInstance().getGameDir().resolve("ops.json"); }

    public Path getWorldDir() { return worldDir; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public long getGameTime() { return gameTime; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, overworld(), 4, false); }
    public boolean isOp(String name) { return ops.contains(name); }

    public void log(String line) { out.println(line); }

    public void setOp(String name, boolean op) throws IOException {
        if (op) ops.add(name);
        else ops.remove(name);
        Files.createDirectories(opsFile().getParent());
        // Operators are written as a plain JSON array of names, unlike the game's ops.json, whose
        // entries are objects with uuid, name and level.
        Files.writeString(opsFile(), new Gson().toJson(new ArrayList<>(ops)));
    }

    /** One tick: game time, players, the levels' spawners and items, play time, END_SERVER_TICK, then open menus resent. */
    public void tickServer() throws IOException {
        gameTime++;
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) player.tick();
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer player : playerList.getPlayers()) player.awardStat(Stats.PLAY_TIME);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        for (ServerPlayer player : playerList.getPlayers()) player.containerMenu.broadcastChanges();
        if (gameTime % 6000 == 0) saveAll();
    }

    public void saveAll() throws IOException {
        for (ServerPlayer player : playerList.getPlayers()) playerList.save(player);
        for (ServerLevel level : levels.values()) level.save();
        JsonObject data = new JsonObject();
        data.addProperty("seed", seed);
        data.addProperty("gameTime", gameTime);
        Files.createDirectories(worldDir);
        Files.writeString(worldDir.resolve("level.json"), data.toString());
        log("Saved the game");
    }

    public void stop() throws IOException {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        saveAll();
    }
}
