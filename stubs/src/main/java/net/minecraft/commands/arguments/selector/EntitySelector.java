// Stand-in for the game's EntitySelector: a player name, resolved when the command runs.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public record EntitySelector(String playerName) {
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = playerName.equals("@s") ? source.getPlayer() : source.getServer().getPlayerList().getPlayerByName(playerName);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
