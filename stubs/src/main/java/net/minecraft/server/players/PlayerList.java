// Stand-in for the game's PlayerList: players joining and leaving, their saved data, and messages to all of them.
package net.minecraft.server.players;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }

    public ServerPlayer getPlayerByName(String name) { return players.stream().filter(p -> p.getScoreboardName().equalsIgnoreCase(name)).findFirst().orElse(null); }

    public void broadcastAll(Packet<?> packet) { players.forEach(p -> p.connection.send(packet)); }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        if (!ServerMessageEvents.ALLOW_GAME_MESSAGE.invoker().allowGameMessage(server, message, overlay)) return;
        server.log("[chat] " + Connection.render(message));
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }

    public void broadcastChatMessage(PlayerChatMessage message, ServerPlayer sender, ChatType.Bound chatType) {
        if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, sender, chatType)) sendChat(message, sender.getUUID(), chatType);
    }

    public void broadcastChatMessage(PlayerChatMessage message, CommandSourceStack source, ChatType.Bound chatType) {
        if (ServerMessageEvents.ALLOW_COMMAND_MESSAGE.invoker().allowCommandMessage(message, source, chatType))
            sendChat(message, source.getPlayer() != null ? source.getPlayer().getUUID() : new UUID(0, 0), chatType);
    }

    private void sendChat(PlayerChatMessage message, UUID sender, ChatType.Bound chatType) {
        server.log("[chat] " + Connection.render(chatType.decorate(message.decoratedContent())));
        broadcastAll(new ClientboundPlayerChatPacket(sender, message.decoratedContent(), chatType));
    }

    /**
     * Player data is JSON here, where the game writes compressed NBT .dat files in playerdata.
     */
    private Path dataFile(UUID id) { return server.getWorldDir().resolve("playerdata").resolve(id + ".json"); }

    /** A player with this name connects: saved data is loaded, the game's join packets and message go out, then JOIN fires. */
    public ServerPlayer placeNewPlayer(String name) throws IOException {
        // The offline-mode UUID is derived from the name; the game instead receives the connection
        // and a player already built from its login profile.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        JsonObject data = Files.exists(dataFile(id)) ? JsonParser.parseString(Files.readString(dataFile(id))).getAsJsonObject() : null;
        ServerLevel level = data == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(data.get("Dimension").getAsString())));
        if (level == null) level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(id, name), new ServerStatsCounter(server.getWorldDir().resolve("stats").resolve(id + ".json")));
        new ServerGamePacketListenerImpl(new Connection(name, server.out), player);
        player.setPos(0.5, level.getSpawnY(), 0.5);
        if (data != null) {
            JsonArray pos = data.getAsJsonArray("Pos"), rot = data.getAsJsonArray("Rotation");
            player.setPos(pos.get(0).getAsDouble(), pos.get(1).getAsDouble(), pos.get(2).getAsDouble());
            player.setRot(rot.get(0).getAsFloat(), rot.get(1).getAsFloat());
            player.setGameMode(GameType.valueOf(data.get("GameMode").getAsString().toUpperCase()));
            player.setHealth(data.get("Health").getAsFloat());
            player.getInventory().selected = data.get("SelectedItemSlot").getAsInt();
            for (var item : data.getAsJsonArray("Inventory"))
                player.getInventory().setItem(item.getAsJsonObject().get("Slot").getAsInt(), ItemStack.CODEC.decode(item.getAsJsonObject().get("item")));
        }
        // Literal text here, where the game sends a translatable join message.
        broadcastSystemMessage(Component.empty().append(player.getDisplayName()).append(Component.literal(" joined the game")).withStyle(ChatFormatting.YELLOW), false);
        broadcastAll(new ClientboundPlayerInfoUpdatePacket(List.of(player)));
        players.add(player);
        player.connection.send(new ClientboundPlayerInfoUpdatePacket(players));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection::send, server);
        return player;
    }

    /** The player disconnects: DISCONNECT fires, the game's leave message goes out, the player is saved and removed. */
    public void remove(ServerPlayer player) throws IOException {
        player.connection.connection.disconnect();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        if (player.containerMenu != player.inventoryMenu) player.closeContainer();
        broadcastSystemMessage(Component.empty().append(player.getDisplayName()).append(Component.literal(" left the game")).withStyle(ChatFormatting.YELLOW), false);
        save(player);
        players.remove(player);
        player.setRemoved();
        broadcastAll(new ClientboundPlayerInfoRemovePacket(List.of(player.getUUID())));
    }

    public void save(ServerPlayer player) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("Dimension", player.level().dimension().identifier().toString());
        data.add("Pos", new Gson().toJsonTree(new double[] {player.getX(), player.getY(), player.getZ()}));
        data.add("Rotation", new Gson().toJsonTree(new float[] {player.getYRot(), player.getXRot()}));
        data.addProperty("GameMode", player.gameMode().getName());
        data.addProperty("Health", player.getHealth());
        data.addProperty("SelectedItemSlot", player.getInventory().selected);
        JsonArray items = new JsonArray();
        // Only the 37 slots of this inventory are stored; the game also saves armor and ender
        // chest contents.
        for (int i = 0; i < 37; i++) {
            if (player.getInventory().getItem(i).isEmpty()) continue;
            JsonObject item = new JsonObject();
            item.addProperty("Slot", i);
            item.add("item", ItemStack.CODEC.encode(player.getInventory().getItem(i)));
            items.add(item);
        }
        data.add("Inventory", items);
        Files.createDirectories(dataFile(player.getUUID()).getParent());
        Files.writeString(dataFile(player.getUUID()), data.toString());
        player.getStats().save();
    }
}
