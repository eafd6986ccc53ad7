/*
 * Tests per-player features driven by server ticks: combat tagging, the mace smash cooldown, totem
 * pops, the sidebar and play-time shard rewards. The tick command advances the server by the given
 * count, at 20 ticks per second, so durations are checked by counting ticks.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayersTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Ava", "join Bo", "join Cat", "join Dan", "join Eli", "join Fay");
    }

    private static ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    @Test
    void damageTagsForTwentySecondsButNotInCreativeOrSpectator() throws Exception {
        // Hurting tags the player and, after one tick, the action bar shows the full 20 seconds.
        assertTrue(run("Ava hurt 2", "tick").contains("[Ava] (action bar) Combat Tag: 20.0s"));
        // 1 + 199 = 200 ticks since the hit is 10 seconds, so half the tag remains.
        assertTrue(run("tick 199").contains("[Ava] (action bar) Combat Tag: 10.0s"));
        run("tick 199");
        // After 399 ticks the tag still holds; the 400th tick, exactly 20 seconds, ends it.
        assertTrue(CombatManager.isInCombat(player("Ava")));
        run("tick");
        assertFalse(CombatManager.isInCombat(player("Ava")));
        assertFalse(run("tick 5").toString().contains("[Ava] (action bar)"));
        run("/gamemode creative Bo", "/gamemode spectator Cat", "Bo hurt 2", "Cat hurt 2");
        player("Bo").handleEntityEvent((byte) 2);
        player("Cat").handleEntityEvent((byte) 2);
        // Neither damage nor entity event 2 tags a player in creative or spectator mode.
        assertFalse(CombatManager.isInCombat(player("Bo")) || CombatManager.isInCombat(player("Cat")));
        run("/gamemode survival Bo", "/gamemode survival Cat");
    }

    @Test
    void onlyTheListedEntityEventsTag() throws Exception {
        player("Dan").handleEntityEvent((byte) 35);
        player("Dan").handleEntityEvent((byte) 9);
        assertFalse(CombatManager.isInCombat(player("Dan")));
        player("Dan").handleEntityEvent((byte) 33);
        assertTrue(CombatManager.isInCombat(player("Dan")));
        // Changing health directly is not treated as combat.
        player("Eli").setHealth(20);
        assertFalse(CombatManager.isInCombat(player("Eli")));
    }

    @Test
    void aMaceSmashStartsA30SecondCooldown() throws Exception {
        run("/give Eli minecraft:mace 1", "/tp Eli 0 100 0", "/tp Fay 0 100 0", "tick");
        // A fall of 1.5 blocks is not enough for a smash, so no cooldown starts.
        run("Eli fall 1.5", "Eli attack Fay", "tick");
        assertFalse(player("Eli").getCooldowns().isOnCooldown(player("Eli").getMainHandItem()));
        run("Eli fall 4", "Eli attack Fay");
        assertTrue(player("Eli").getCooldowns().isOnCooldown(player("Eli").getMainHandItem()));
        // 20 ticks into the 600-tick cooldown, the action bar shows the 29 seconds left.
        assertTrue(run("tick 20").contains("[Eli] (action bar) \uD83D\uDD28 29s"));
        assertTrue(run("Eli fall 4", "Eli attack Fay").contains("[Eli] (action bar) Mace smash is on cooldown!"));
        assertEquals(0.0, player("Eli").fallDistance);
        // 20 + 580 = 600 ticks, exactly 30 seconds after the smash, ends the cooldown.
        run("tick 580");
        assertFalse(player("Eli").getCooldowns().isOnCooldown(player("Eli").getMainHandItem()));
    }

    @Test
    void aTotemInHandSavesThePlayerAndThePopIsTold() throws Exception {
        run("/give Bo minecraft:totem_of_undying 1");
        List<String> out = run("Bo hurt 25", "Bo inv");
        // The main-hand totem leaves Bo at 1 health and is used up, and the pop is broadcast to
        // other players such as Ava.
        assertTrue(out.contains("[Bo] health 1.0"));
        assertTrue(out.contains("[Ava] Bo popped a totem!"));
        assertFalse(out.toString().contains("totem_of_undying x"));
        run("/give Bo minecraft:totem_of_undying 1", "Bo swap");
        assertTrue(run("Bo hurt 25").contains("[Ava] Bo popped a totem!"));
        assertTrue(player("Bo").getOffhandItem().isEmpty());
        // With no totem left the same damage kills Bo, and the death stat reads 1.
        assertTrue(run("Bo hurt 25").contains("[Ava] Bo died"));
        assertEquals(1, player("Bo").getStats().getValue(Stats.CUSTOM.get(Stats.DEATHS)));
    }

    @Test
    void theSidebarShowsEachPlayerTheirOwnNumbers() throws Exception {
        // The increment sets Cat's play time to exactly 90000 ticks, 4500 seconds, shown as 1H
        // 15M.
        player("Cat").getStats().increment(Stats.CUSTOM.get(Stats.PLAY_TIME), 90_000 - player("Cat").getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)));
        run("tick", "/money set Cat 2340000", "/shardset Cat 7", "tick 20");
        // 2340000 is shown as 2.3M; the first six lines are Cat's name row and then the five
        // values in a fixed order.
        assertEquals(List.of("[Cat]   Cat  ", "[Cat] \uD83D\uDCB2 2.3M", "[Cat] \u2B50 7", "[Cat] \u2694 0", "[Cat] \uD83D\uDC80 0", "[Cat] \u231B 1H 15M"),
                run("Cat sidebar").subList(0, 6));
        run("/money set Dan 1500", "tick 20");
        // Dan's own sidebar shows his 1500 as 1.5K, not Cat's numbers.
        assertEquals("[Dan] \uD83D\uDCB2 1.5K", run("Dan sidebar").get(1));
    }

    @Test
    void fiveShardsForEachHalfHourPlayed() throws Exception {
        ServerPlayer fay = player("Fay");
        run("tick");
        // Play time is set one tick short of 80000; the next tick reaches 80000, past two half
        // hours of 36000 ticks each, paying 2 × 5 = 10 shards.
        fay.getStats().increment(Stats.CUSTOM.get(Stats.PLAY_TIME), 79_999 - fay.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)));
        assertTrue(run("tick").contains("[Fay] You received 10 shards for playing!"));
        // 107998 plus one tick is still below 108000, three half hours, so the first tick pays
        // nothing and the second pays 5.
        fay.getStats().increment(Stats.CUSTOM.get(Stats.PLAY_TIME), 107_998 - fay.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)));
        assertFalse(run("tick").toString().contains("[Fay] You received"));
        assertTrue(run("tick").contains("[Fay] You received 5 shards for playing!"));
        assertTrue(run("Fay /shards").contains("[Fay] Shards: 15"));
        run("join Gil");
        // Unlike Fay, Gil gets no tick between joining and the jump to 80000, and the tick that
        // follows pays nothing.
        player("Gil").getStats().increment(Stats.CUSTOM.get(Stats.PLAY_TIME), 80_000);
        assertFalse(run("tick").toString().contains("[Gil] You received"));
    }
}
