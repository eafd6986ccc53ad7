/*
 * Covers per-player cooldowns on vaults and trial spawners, counted in game ticks through
 * VaultCooldownData, and loot chests tracked in LootChestData that get their loot table back once
 * a day of wall-clock time has passed. A vault at 900 100 900 and a trial spawner at 901 100 900
 * are placed once for the class; the restart test reopens the same world folder.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VaultAndLootChestTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Eva", "join Fin", "join Gus", "join Hil", "tick", "/setblock 900 100 900 minecraft:vault", "/setblock 901 100 900 minecraft:trial_spawner");
    }

    private static UUID uuid(String name) {
        return server.getPlayerList().getPlayerByName(name).getUUID();
    }

    @Test
    void eachPlayerWaits24HoursOfGameTimePerBlock() throws Exception {
        assertTrue(run("/give Gus minecraft:trial_key 1", "Gus use 900 100 900").contains("[Gus] used minecraft:vault at 900 100 900"));
        // 20 ticks is one second at 20 ticks a second, so one second of the 24 hours is gone.
        assertTrue(run("tick 20", "Gus use 900 100 900").contains("[Gus] You can open this again in 23:59:59"));
        // Without a trial key Hil's uses start no cooldown, so his later keyed use still opens.
        assertTrue(run("Hil use 900 100 900", "Hil use 900 100 900").stream().noneMatch(l -> l.startsWith("[Hil] You can open")));
        assertTrue(run("/give Hil minecraft:trial_key 1", "Hil use 900 100 900").contains("[Hil] used minecraft:vault at 900 100 900"));
        assertTrue(run("Gus use 901 100 900").contains("[Gus] used minecraft:trial_spawner at 901 100 900"));
        // The trial spawner keeps its own cooldown per player, shown full at 24:00:00 because no
        // ticks passed.
        assertTrue(run("Gus use 901 100 900").contains("[Gus] You can open this again in 24:00:00"));
    }

    @Test
    void theRemainingTimeCountsDownToTheEndOfTheCooldown() throws Exception {
        VaultCooldownData cooldowns = VaultCooldownData.get(server.overworld());
        BlockPos vault = new BlockPos(900, 100, 900);
        // 24 hours is 1,728,000 ticks; a last access 73,000 ticks later than a full day ago leaves
        // 73,000 ticks, 3650 seconds, shown as 01:00:50.
        cooldowns.setLastAccess(uuid("Fin"), vault, server.getGameTime() - 1_728_000 + 73_000);
        assertTrue(run("Fin use 900 100 900").contains("[Fin] You can open this again in 01:00:50"));
        // Exactly a full day ago is enough to open again.
        cooldowns.setLastAccess(uuid("Fin"), vault, server.getGameTime() - 1_728_000);
        assertTrue(run("Fin use 900 100 900").contains("[Fin] used minecraft:vault at 900 100 900"));
    }

    @Test
    void aLootChestIsTrackedOnItsFirstOpenAndRefilledAfterADay() throws Exception {
        BlockPos pos = new BlockPos(910, 100, 900);
        run("/setblock 910 100 900 minecraft:chest{LootTable:\"minecraft:chests/simple_dungeon\"}");
        LootChestData chests = LootChestData.get(server.overworld());
        // An untracked chest reports 0.
        assertEquals(0, chests.getLastLootedTime(pos));
        List<String> out = run("Eva use 910 100 900", "Eva close");
        assertTrue(out.contains("[Eva] menu \"Chest\" (27 slots)") && out.stream().anyMatch(l -> l.startsWith("[Eva]   slot ")));
        // The looted time is wall-clock milliseconds, so it is compared with currentTimeMillis
        // within a minute.
        assertTrue(Math.abs(System.currentTimeMillis() - chests.getLastLootedTime(pos)) < 60_000);
        assertEquals("minecraft:chests/simple_dungeon", chests.getLootTable(pos).identifier().toString());
        RandomizableContainerBlockEntity chest = (RandomizableContainerBlockEntity) server.overworld().getBlockEntity(pos);
        // Opening removes the LootTable from the chest's saved data, and a tick within the day
        // does not restore it.
        assertFalse(chest.saveWithFullMetadata(server.overworld().registryAccess()).contains("LootTable"));
        run("tick");
        assertFalse(chest.saveWithFullMetadata(server.overworld().registryAccess()).contains("LootTable"));
        // One millisecond past a day since looting, the next tick puts the loot table back and
        // resets the looted time to now.
        chests.setLastLootedTime(pos, System.currentTimeMillis() - 24L * 60 * 60 * 1000 - 1);
        run("tick");
        assertTrue(chest.saveWithFullMetadata(server.overworld().registryAccess()).contains("LootTable"));
        assertTrue(Math.abs(System.currentTimeMillis() - chests.getLastLootedTime(pos)) < 60_000);
    }

    @Test
    void trackedChestsAndCooldownsSurviveARestart() throws Exception {
        BlockPos pos = new BlockPos(920, 100, 900);
        LootChestData.get(server.overworld()).markLooted(pos, 1234L, chestTable());
        // Eva's keyed use starts a cooldown before the stop, so after the restart she must still
        // be refused.
        run("/give Eva minecraft:trial_key 1", "Eva use 900 100 900", "stop");
        start();
        run("join Eva", "join Fin", "join Gus", "join Hil");
        assertEquals(1234L, LootChestData.get(server.overworld()).getLastLootedTime(pos));
        assertTrue(run("Eva use 900 100 900").stream().anyMatch(l -> l.startsWith("[Eva] You can open this again in ")));
    }

    private static net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> chestTable() {
        return net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                net.minecraft.resources.Identifier.withDefaultNamespace("chests/simple_dungeon"));
    }
}
