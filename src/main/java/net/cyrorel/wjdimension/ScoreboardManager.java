/*
 * Shows each online player a five-line sidebar with money, shards, player kills, deaths and play
 * time. register hooks player join, player disconnect and the end of each server tick. The tick
 * hook refreshes every player once per UPDATE_INTERVAL ticks, and a join refreshes that player at
 * once. One objective named wj_sidebar lives on the server scoreboard, but its title and lines are
 * sent to each player as packets, so each client sees its own name and numbers.
 * INITIALIZED_PLAYERS records who has already been sent the objective and the sidebar slot.
 */
package net.cyrorel.wjdimension;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.BlankFormat;
import net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public final class ScoreboardManager {

    private static final String OBJECTIVE_NAME = "wj_sidebar";
    /**
     * Counts server ticks since the last refresh and is reset to 0 when it reaches
     * UPDATE_INTERVAL, so refreshes fall on every twentieth tick.
     */
    private static int tickCounter = 0;
    private static final int UPDATE_INTERVAL = 20; // 1 Second

    // Track which players have had the scoreboard created
    private static final Set<UUID> INITIALIZED_PLAYERS = new HashSet<>();

    private ScoreboardManager() {}

    public static void register() {
        // 1. Handle Player Join
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // A reconnecting client has no sidebar, so the UUID is dropped first to force the
            // setup packets again. Updating right away avoids waiting up to 20 ticks for the first
            // draw.
            INITIALIZED_PLAYERS.remove(handler.player.getUUID());
            updateScoreboard(handler.player);
        });

        // 2. Handle Player Disconnect (Cleanup Memory)
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            INITIALIZED_PLAYERS.remove(handler.player.getUUID());
        });

        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {
            tickCounter++;
            if (tickCounter >= UPDATE_INTERVAL) {
                tickCounter = 0;
                for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                    updateScoreboard(player);
                }
            }
        });
    }

    private static void updateScoreboard(ServerPlayer player) {
        Scoreboard scoreboard = player.level().getServer().getScoreboard();
        Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);

        if (objective == null) {
            objective = scoreboard.addObjective(
                    OBJECTIVE_NAME,
                    ObjectiveCriteria.DUMMY,
                    Component.literal("Scoreboard"),
                    ObjectiveCriteria.RenderType.INTEGER,
                    true,
                    null
            );
        }

        // Re-Sync display slot
        if (!INITIALIZED_PLAYERS.contains(player.getUUID())) {
            // Method 0 adds the objective on the client, and the display packet puts it in the
            // sidebar. Both are sent once per session; later refreshes send only the update
            // packets below.
            player.connection.send(new ClientboundSetObjectivePacket(objective, 0));
            player.connection.send(new ClientboundSetDisplayObjectivePacket(DisplaySlot.SIDEBAR, objective));
            INITIALIZED_PLAYERS.add(player.getUUID());
        }

        // Update Title
        Component playerName = Component.literal("  " + player.getScoreboardName() + "  ")
                .withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE);

        // Method 2 updates the client's copy of the objective. The Objective passed is a new
        // object that is never added to the server scoreboard, so only this player sees their own
        // name as the title, while the server copy keeps "Scoreboard".
        player.connection.send(new ClientboundSetObjectivePacket(
                new Objective(scoreboard, OBJECTIVE_NAME, ObjectiveCriteria.DUMMY, playerName, ObjectiveCriteria.RenderType.INTEGER, true, null),
                2
        ));

        // Get Stats
        long money = MoneyCommands.MoneyData.get(player.level()).getBalance(player.getUUID());
        long shards = MoneyCommands.MoneyData.get(player.level()).getShards(player.getUUID());
        int kills = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAYER_KILLS));
        int deaths = player.getStats().getValue(Stats.CUSTOM.get(Stats.DEATHS));
        int playTicks = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));

        // Draw Lines
        setScore(player, objective, 5, Component.literal("\uD83D\uDCB2 ").withStyle(ChatFormatting.GREEN).append(Component.literal(formatMoney(money)).withStyle(ChatFormatting.WHITE)));
        setScore(player, objective, 4, Component.literal("⭐ ").withStyle(ChatFormatting.DARK_PURPLE).append(Component.literal(String.valueOf(shards)).withStyle(ChatFormatting.WHITE)));
        setScore(player, objective, 3, Component.literal("⚔ ").withStyle(ChatFormatting.RED).append(Component.literal(String.valueOf(kills)).withStyle(ChatFormatting.WHITE)));
        setScore(player, objective, 2, Component.literal("\uD83D\uDC80 ").withStyle(ChatFormatting.GOLD).append(Component.literal(String.valueOf(deaths)).withStyle(ChatFormatting.WHITE)));
        setScore(player, objective, 1, Component.literal("⌛ ").withStyle(ChatFormatting.YELLOW).append(Component.literal(formatTime(playTicks)).withStyle(ChatFormatting.WHITE)));
    }

    private static void setScore(ServerPlayer player, Objective objective, int score, Component text) {
        // Create a unique key for each line using colors (0-15) + RESET
        String key = ChatFormatting.values()[score].toString() + ChatFormatting.RESET;
        player.connection.send(new ClientboundSetScorePacket(key, OBJECTIVE_NAME, score,
                Optional.of(text), Optional.of(BlankFormat.INSTANCE)));
    }

    private static String formatTime(int ticks) {
        int seconds = ticks / 20; int minutes = seconds / 60; int hours = minutes / 60;
        // Twenty ticks make a second. For example, 90000 ticks → 4500 s → 75 min → 1 h, shown as
        // "1H 15M". Seconds are dropped, and hours don't wrap into days.
        return hours + "H " + (minutes % 60) + "M";
    }

    private static String formatMoney(long amount) {
        // 999 stays "999", 1500 gives "1.5K" and 2500000 gives "2.5M". String.format uses the
        // default locale, so the decimal separator may be a comma.
        if (amount < 1000) return String.valueOf(amount);
        if (amount < 1000000) return String.format("%.1fK", amount / 1000.0);
        return String.format("%.1fM", amount / 1000000.0);
    }
}
