/*
 * Keeps a per-player combat tag as a countdown of server ticks in one static map shared by all
 * callers. enterCombat starts or restarts the countdown, tick lowers every countdown by one and
 * drops those that reach zero, and isInCombat and updateActionBar read the remaining ticks.
 */
package net.cyrorel.wjdimension;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CombatManager {
    /**
     * Maps player UUID to ticks remaining; a player with no entry counts as out of combat.
     */
    private static final Map<UUID, Integer> combatTimers = new HashMap<>();

    // Duration in ticks (1 second = 20 ticks)
    private static final int COMBAT_DURATION = 400;

    /**
     * Tag a player as combat active.
     * Creative and spectator players are exempt (no combat tag).
     */
    public static void enterCombat(ServerPlayer player) {
        if (player.isCreative() || player.isSpectator()) {
            return;
        }
        // Overwrites any running countdown, so each new hit restarts the full 400 ticks.
        combatTimers.put(player.getUUID(), COMBAT_DURATION);
    }

    public static boolean isInCombat(ServerPlayer player) {
        return combatTimers.getOrDefault(player.getUUID(), 0) > 0;
    }

    /**
     * Tick down every player's combat timer, dropping expired ones.
     */
    public static void tick() {
        combatTimers.entrySet().removeIf(entry -> {
            int newTime = entry.getValue() - 1;
            // An entry at 1 is removed rather than stored as 0, so every stored value stays above
            // zero.
            if (newTime <= 0) return true;
            entry.setValue(newTime);
            return false;
        });
    }

    public static void updateActionBar(ServerPlayer player) {
        int ticks = combatTimers.getOrDefault(player.getUUID(), 0);
        if (ticks > 0) {
            // For example, 30 ticks becomes 1.5 and is shown as "1.5s".
            double seconds = ticks / 20.0;
            // Passing true sends the text to the action bar instead of the chat log.
            player.sendSystemMessage(
                    Component.literal("Combat Tag: ")
                            .withStyle(ChatFormatting.RED)
                            .append(Component.literal(String.format("%.1fs", seconds))
                                    .withStyle(ChatFormatting.WHITE)),
                    true
            );
        }
    }
}
