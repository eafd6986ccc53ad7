package net.cyrorel.wjdimension;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/**
 * Reports totem pops to the server. TotemPopMixin calls this while the totem is still in the hand
 * that holds it.
 */
public final class TotemManager {
    private TotemManager() {
    }

    /**
     * Sent as a system message through the player list, so InvisibleNameMasker hides the name of an
     * invisible player.
     */
    public static void handleTotemUse(Player player, InteractionHand hand) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        server.getPlayerList().broadcastSystemMessage(
                Component.literal(player.getScoreboardName() + " popped a totem!").withStyle(ChatFormatting.GOLD), false);
    }
}
