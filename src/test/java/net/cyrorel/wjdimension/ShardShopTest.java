/*
 * Buys from the /shardshop menu with a balance set by /shardset, then checks the message, the item
 * given and the shards left. Una's two buys together take 195 of her 200 shards, and buying the
 * Shard Pickaxe also adds her UUID to WjDimension.shardPlayers.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShardShopTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Una", "join Vic");
    }

    @Test
    void aClickBuysTheNamedItemWithShards() throws Exception {
        run("/shardset Una 200", "Una /shardshop");
        List<String> out = run("Una click 15", "Una /shardshop", "Una click 13", "Una inv", "Una /shards");
        assertTrue(out.contains("[Una] You bought a Shard Pickaxe!"));
        assertTrue(out.contains("[Una]   slot 0: minecraft:netherite_pickaxe x1 \"SHARD PICKAXE\" lore: Breaks 9 Blocks at Once"));
        assertTrue(out.contains("[Una]   slot 1: minecraft:spawner x1 \"SKELETON SPAWNER\""));
        assertTrue(out.contains("[Una] Shards: 5"));
        assertTrue(WjDimension.shardPlayers.contains(server.getPlayerList().getPlayerByName("Una").getUUID()));
    }

    @Test
    void tooFewShardsBuyNothing() throws Exception {
        // 149 shards are too few for the item in slot 14, so the buy is refused, the balance stays
        // and no spawner reaches the inventory.
        run("/shardset Vic 149", "Vic /shardshop");
        List<String> out = run("Vic click 14", "Vic inv", "Vic /shards");
        assertTrue(out.contains("[Vic] You do not have enough shards!"));
        assertTrue(out.contains("[Vic] Shards: 149"));
        assertTrue(!out.toString().contains("spawner"));
    }
}
