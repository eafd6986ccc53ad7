// Stand-in for the game's CommandSourceStack: who runs a command (a player or the console), with what permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final ServerLevel level;
    private final int permissionLevel;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, ServerLevel level, int permissionLevel, boolean silent) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    public MinecraftServer getServer() { return server; }
    public ServerPlayer getPlayer() { return player; }
    public ServerLevel getLevel() { return level; }
    public String getTextName() { return player != null ? player.getScoreboardName() : "Server"; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public CommandSourceStack withSuppressedOutput() { return new CommandSourceStack(server, player, level, permissionLevel, true); }
    public CommandSourceStack withLevel(ServerLevel level) { return new CommandSourceStack(server, player, level, permissionLevel, silent); }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** With broadcastToOps, other online operators and the server log also see it, as "[name: message]". */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        if (silent) return;
        Component text = message.get();
        send(text);
        if (!broadcastToOps) return;
        Component notice = Component.literal("[" + getTextName() + ": ").append(text).append(Component.literal("]")).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        // The sendCommandFeedback and logAdminCommands game rules are not checked here, unlike the
        // game, so the feedback and this notice always go out.
        for (ServerPlayer op : server.getPlayerList().getPlayers()) if (op != player && server.isOp(op.getScoreboardName())) op.sendSystemMessage(notice);
        if (player != null) server.log(Connection.render(notice));
    }

    public void sendFailure(Component message) {
        if (!silent) send(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else server.log("[Server] " + Connection.render(message));
    }
}
