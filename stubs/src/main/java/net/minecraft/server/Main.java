// Stand-in for the dedicated server's start and console. It does Fabric Loader's part (the `main` entrypoints, or the
// `fabric-datagen` ones with --datagen), starts the server on a world folder and reads console lines that act for
// players as a game client would. Everything a player would see is printed as "[name] ...".
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class Main {
    public static final String HELP = """
            join <name> | leave <name> | op <name> | deop <name> | tick [n] | save | stop | chunk <level> <chunkX> <chunkZ> | /<command>
            <name> /<command> | chat <text> | suggest /<partial command> | use <x> <y> <z> [face] | break <x> <y> <z> | look <yaw> <pitch>
            <name> slot <0-8> | swap | click <slot> [button | shift | double] | close | inv | hurt <amount> [attacker] | fall <blocks> | attack <player>
            <name> invisible <on|off> | where | sidebar | tab""";
    private static boolean initialized;

    /**
     * The game's Main reads named options such as --world and --nogui, checks the EULA and runs
     * the server on its own thread; here a bare first argument, or the second after --datagen, is
     * the world folder.
     */
    public static void main(String[] args) throws IOException {
        boolean datagen = args.length > 0 && args[0].equals("--datagen");
        Path world = Path.of(args.length > (datagen ? 1 : 0) ? args[datagen ? 1 : 0] : FabricLoader.getInstance().getGameDir().resolve("world").toString());
        if (datagen) {
            for (DataGeneratorEntrypoint entrypoint : FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
                System.out.println("Data generation: " + entrypoint.getClass().getName());
                entrypoint.onInitializeDataGenerator(new FabricDataGenerator());
            }
            return;
        }
        MinecraftServer server = start(world, System.out, Set.of());
        System.out.println("Done. Type help for the console lines.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) if (!handle(server, line)) return;
        server.stop();
    }

    /** Runs the mods' main entrypoints once per process, as Fabric Loader does, then starts a server on the world folder. */
    public static synchronized MinecraftServer start(Path world, PrintStream out, Set<String> disabledDataPacks) throws IOException {
        if (!initialized) {
            initialized = true;
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        }
        return new MinecraftServer(world, out, disabledDataPacks);
    }

    /** Handles one console line; false after stop. */
    public static boolean handle(MinecraftServer server, String line) throws IOException {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "", "#" -> {}
                case "help" -> server.log(HELP);
                case "join" -> server.getPlayerList().placeNewPlayer(w[1]);
                case "leave" -> server.getPlayerList().remove(player(server, w[1]));
                case "op", "deop" -> {
                    server.setOp(w[1], w[0].equals("op"));
                    server.log("Made " + w[1] + (w[0].equals("op") ? " a server operator" : " no longer a server operator"));
                }
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tickServer();
                }
                case "save" -> server.saveAll();
                case "stop" -> {
                    server.stop();
                    return false;
                }
                case "chunk" -> {
                    ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(w[1])));
                    if (level == null) server.log("No level " + w[1]);
                    else {
                        ChunkAccess chunk = level.getChunk(Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                        server.log("chunk " + w[2] + " " + w[3] + " of " + w[1] + ": features " + chunk.features + ", structure starts " + chunk.structureStarts
                                + ", structure references " + chunk.structureReferences);
                    }
                }
                default -> {
                    // The game's console runs a line as a command with or without a leading slash;
                    // here a line without one names a player.
                    if (w[0].startsWith("/")) server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
                    else act(server, player(server, w[0]), w, line.stripLeading().substring(w[0].length()).stripLeading());
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.log("Could not read the line: " + e.getMessage() + ". Type help for the console lines.");
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) player.connection.connection.flushActionBar();
        return true;
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " is online");
        return player;
    }

    private static void act(MinecraftServer server, ServerPlayer p, String[] w, String rest) {
        Connection client = p.connection.connection;
        if (rest.startsWith("/")) {
            server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), rest);
            return;
        }
        switch (w[1]) {
            // The message goes straight to the broadcast, skipping the signing, chat mode and rate
            // checks the game's packet handler does first.
            case "chat" -> server.getPlayerList().broadcastChatMessage(new PlayerChatMessage(Component.literal(rest.substring(5))), p, ChatType.bind(ChatType.CHAT, p.getDisplayName()));
            case "suggest" -> client.show("suggestions: " + String.join(", ",
                    server.getCommands().getDispatcher().getCompletionSuggestions(rest.substring(7).stripLeading().substring(1), p.createCommandSourceStack())));
            case "use" -> p.useItemOn(pos(w), w.length > 5 ? Direction.byName(w[5]) : Direction.UP);
            case "break" -> p.destroyBlock(pos(w));
            case "look" -> p.setRot(Float.parseFloat(w[2]), Float.parseFloat(w[3]));
            case "slot" -> p.getInventory().selected = Integer.parseInt(w[2]);
            case "swap" -> {
                ItemStack offhand = p.getOffhandItem();
                p.setItemInHand(InteractionHand.OFF_HAND, p.getMainHandItem());
                p.setItemInHand(InteractionHand.MAIN_HAND, offhand);
            }
            case "click" -> {
                String kind = w.length > 3 ? w[3] : "0";
                ContainerInput input = kind.equals("shift") ? ContainerInput.QUICK_MOVE : kind.equals("double") ? ContainerInput.PICKUP_ALL : ContainerInput.PICKUP;
                p.containerMenu.clicked(Integer.parseInt(w[2]), input == ContainerInput.PICKUP ? Integer.parseInt(kind) : 0, input, p);
                p.containerMenu.broadcastChanges();
            }
            case "close" -> p.closeContainer();
            case "inv" -> {
                client.show("inventory (selected slot " + p.getInventory().selected + ")");
                for (int i = 0; i < 37; i++)
                    if (!p.getInventory().getItem(i).isEmpty()) client.show("  " + (i == 36 ? "offhand" : "slot " + i) + ": " + Connection.describe(p.getInventory().getItem(i)));
            }
            case "hurt" -> {
                ServerPlayer attacker = w.length > 3 ? player(server, w[3]) : null;
                p.hurtServer(p.level(), new DamageSource(attacker == null ? "generic" : "player", attacker), Float.parseFloat(w[2]));
                client.show("health " + p.getHealth());
            }
            case "fall" -> {
                p.fallDistance = Double.parseDouble(w[2]);
                p.setOnGround(false);
            }
            case "attack" -> p.attack(player(server, w[2]));
            case "invisible" -> p.setInvisibleUntil(w[2].equals("on") ? Long.MAX_VALUE : 0);
            case "where" -> client.show(String.format("at %s %.1f %.1f %.1f, looking %.0f %.0f, health %.1f, %s", p.level().dimension().identifier(),
                    p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot(), p.getHealth(), p.gameMode().getName()));
            case "sidebar" -> client.sidebar().forEach(client::show);
            case "tab" -> client.show("tab list: " + String.join(", ", client.tabList()));
            default -> throw new IllegalArgumentException("unknown action " + w[1]);
        }
    }

    private static BlockPos pos(String[] w) { return new BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); }
}
