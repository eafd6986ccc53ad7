/*
 * Checks skeleton, iron golem and zombie spawners that players place by item name and stack:
 * production at multiples of game time, the caps, the storage menu and its clicks, dropping when
 * powered or broken, and keeping over a restart. Each test has its own player and its own column
 * from place, so stacks never share a position. Stored items are set and read through the
 * SkeletonSpawnerData, IronSpawnerData and ZombieSpawnerData records, whose first value is the
 * stack size.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StackedSpawnersTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Kit", "join Lou", "join Max", "join Oli", "join Pia", "join Ray");
    }

    private static String spawner(String player, String name, int count) {
        return "/give " + player + " minecraft:spawner[item_name={text:\"" + name + "\",color:\"gray\",bold:true}] " + count;
    }

    /** The player, holding nothing else, stands at x 700 + 10 * n and stacks count named spawners on a stone block at y 101. */
    private static BlockPos place(String player, int n, String name, int count) throws Exception {
        int x = 700 + 10 * n;
        // The player stands at x - 1; the first use on the stone's top places the spawner at y
        // 101, and each further use on it adds one to the stack. For n 3 and count 2 that is x
        // 730, a spawner at 730 101 700 and one extra use.
        run("/setblock " + x + " 100 700 minecraft:stone", "/tp " + player + " " + (x - 1) + " 101 700", spawner(player, name, count),
                player + " use " + x + " 100 700 up");
        for (int i = 1; i < count; i++) {
            run(player + " use " + x + " 101 700 up");
        }
        return new BlockPos(x, 101, 700);
    }

    /** A skeleton, an iron golem and a zombie stack of one placed by the player at n, n + 1 and n + 2, each holding 9 items. */
    private static BlockPos[] stacksOfNine(String player, int n) throws Exception {
        BlockPos skeleton = place(player, n, "SKELETON SPAWNER", 1), iron = place(player, n + 1, "IRON GOLEM SPAWNER", 1), zombie = place(player, n + 2, "ZOMBIE SPAWNER", 1);
        // The records are overwritten so that each stack holds nine items: bones with no arrows,
        // iron ingots and rotten flesh.
        SkeletonSpawnerData.get(server.overworld()).setSpawnerInfo(skeleton, new SkeletonSpawnerData.SpawnerInfo(1, 9, 0));
        IronSpawnerData.get(server.overworld()).setSpawnerInfo(iron, new IronSpawnerData.SpawnerInfo(1, 9));
        ZombieSpawnerData.get(server.overworld()).setSpawnerInfo(zombie, new ZombieSpawnerData.SpawnerInfo(1, 9));
        return new BlockPos[] {skeleton, iron, zombie};
    }

    @Test
    void placingStackingAndTheStorageMenu() throws Exception {
        BlockPos pos = place("Kit", 0, "SKELETON SPAWNER", 1);
        assertEquals(Blocks.SPAWNER, server.overworld().getBlockState(pos).getBlock());
        String data = server.overworld().getBlockEntity(pos).saveWithoutMetadata().toString();
        assertTrue(data.contains("SpawnData:{entity:{id:\"minecraft:skeleton\"}}") && data.contains("SpawnCount:0s"), data);
        assertTrue(run(spawner("Kit", "SKELETON SPAWNER", 1), "Kit use 700 101 700 up").contains("[Kit] Added to stack! Total: 2"));
        // Runs up to the next multiple of 1400 ticks, 400 ticks from game time 1000; by then the
        // stack of two has stored the two arrows seen in menu slot 1.
        run("tick " + (1400 - server.getGameTime() % 1400));
        List<String> menu = run("Kit use 700 101 700 up");
        assertTrue(menu.contains("[Kit] menu \"2 SKELETON SPAWNERS\" (54 slots)"));
        assertTrue(menu.contains("[Kit]   slot 1: minecraft:arrow x2 \"Arrow\""));
        assertTrue(menu.contains("[Kit]   slot 49: minecraft:dispenser x1 \"Drop All Items\""));
        // Clicking slot 0 moves the stored bones into the inventory; the pattern allows any count
        // because it depends on how many were made.
        assertTrue(run("Kit click 0", "Kit inv").stream().anyMatch(l -> l.matches("\\[Kit] {3}slot \\d: minecraft:bone x\\d+ \"Bone\"")));
        // Drop All Items throws the arrows out on top of the spawner, at y 102.
        assertTrue(run("Kit click 49").contains("[minecraft:overworld] item minecraft:arrow x2 at 700.5 102.0 700.5"));
        run("Kit close");
    }

    @Test
    void ironAndZombieSpawnersProduceOnTheirTicks() throws Exception {
        BlockPos iron = place("Lou", 1, "IRON GOLEM SPAWNER", 3), zombie = place("Lou", 2, "ZOMBIE SPAWNER", 2);
        // At the next multiple of 900 the stack of three holds 3 ingots, one per spawner.
        run("tick " + (900 - server.getGameTime() % 900));
        assertEquals(3, IronSpawnerData.get(server.overworld()).getSpawnerInfo(iron).iron());
        int flesh = ZombieSpawnerData.get(server.overworld()).getSpawnerInfo(zombie).rottenFlesh();
        // Reading the flesh first means only the step at the next multiple of 1200 counts: 2 per
        // spawner, so 4 for the stack of two.
        run("tick " + (1200 - server.getGameTime() % 1200));
        assertEquals(flesh + 4, ZombieSpawnerData.get(server.overworld()).getSpawnerInfo(zombie).rottenFlesh());
        assertTrue(run("Lou use 710 101 700 up").contains("[Lou]   slot 0: minecraft:iron_ingot x3 \"Iron Ingot\""));
        assertTrue(run("Lou close", "Lou use 720 101 700 up").contains("[Lou] menu \"2 ZOMBIE SPAWNERS\" (54 slots)"));
        run("Lou close");
    }

    @Test
    void takingASlotIntoAFullInventoryTakesOffOnlyWhatMoved() throws Exception {
        run("join Sue");
        BlockPos[] stacks = stacksOfNine("Sue", 10);
        // 2176 dirt is 34 stacks of 64, so with the bones and ingots all 36 inventory slots are
        // full and only 4 more bones and 4 more ingots fit.
        run("/give Sue minecraft:dirt 2176", "/give Sue minecraft:bone 60", "/give Sue minecraft:iron_ingot 60");
        for (int x = 800; x <= 820; x += 10) {
            run("Sue use " + x + " 101 700 up", "Sue click 0", "Sue close");
        }
        // Only what moved leaves a store: 4 of 9 for the skeleton and iron stacks, and none for
        // the zombie stack, since no slot takes rotten flesh.
        assertEquals(new SkeletonSpawnerData.SpawnerInfo(1, 5, 0), SkeletonSpawnerData.get(server.overworld()).getSpawnerInfo(stacks[0]));
        assertEquals(new IronSpawnerData.SpawnerInfo(1, 5), IronSpawnerData.get(server.overworld()).getSpawnerInfo(stacks[1]));
        assertEquals(new ZombieSpawnerData.SpawnerInfo(1, 9), ZombieSpawnerData.get(server.overworld()).getSpawnerInfo(stacks[2]));
    }

    @Test
    void aSecondViewerTakesOnlyWhatIsStillStored() throws Exception {
        run("join Ann", "join Ben");
        BlockPos iron = place("Ann", 13, "IRON GOLEM SPAWNER", 1);
        IronSpawnerData.get(server.overworld()).setSpawnerInfo(iron, new IronSpawnerData.SpawnerInfo(1, 10));
        // Ben opens the same stack while Ann has it open; Ann's click takes all 10, so Ben's click
        // on his stale view must give nothing and leave the store at 0.
        run("/tp Ben 829 101 701", "Ann use 830 101 700 up", "Ben use 830 101 700 up", "Ann click 0", "Ben click 0", "Ann close", "Ben close");
        assertEquals(new IronSpawnerData.SpawnerInfo(1, 0), IronSpawnerData.get(server.overworld()).getSpawnerInfo(iron));
        assertTrue(run("Ben inv").stream().noneMatch(l -> l.contains("iron_ingot")));
    }

    @Test
    void theViewTakesNothingInAndGivesNothingToADoubleClick() throws Exception {
        run("join Una");
        BlockPos[] stacks = stacksOfNine("Una", 14);
        run("/give Una minecraft:dirt 1", "/give Una minecraft:bone 1", "/give Una minecraft:iron_ingot 1", "/give Una minecraft:rotten_flesh 1");
        for (int n = 0; n < 3; n++) {
            // Slot 81 is the first hotbar slot after the 54 menu slots and 27 inventory slots and
            // holds the dirt; 82 + n is the hotbar slot whose item matches the nth menu: bone,
            // iron ingot, rotten flesh.
            String use = "Una use " + (840 + 10 * n) + " 101 700 up", own = "Una click " + (82 + n);
            // First the dirt is dropped onto menu slot 45 and the menu closed; then the matching
            // item is picked up, double-clicked, which in vanilla gathers like items from the open
            // menu, and put back. Neither may change the store.
            run(use, "Una click 81", "Una click 45", "Una close", use, own, own + " double", own, "Una close");
        }
        assertEquals(new SkeletonSpawnerData.SpawnerInfo(1, 9, 0), SkeletonSpawnerData.get(server.overworld()).getSpawnerInfo(stacks[0]));
        assertEquals(new IronSpawnerData.SpawnerInfo(1, 9), IronSpawnerData.get(server.overworld()).getSpawnerInfo(stacks[1]));
        assertEquals(new ZombieSpawnerData.SpawnerInfo(1, 9), ZombieSpawnerData.get(server.overworld()).getSpawnerInfo(stacks[2]));
        assertTrue(run("Una inv").containsAll(List.of("[Una]   slot 0: minecraft:dirt x1 \"Dirt\"", "[Una]   slot 1: minecraft:bone x1 \"Bone\"",
                "[Una]   slot 2: minecraft:iron_ingot x1 \"Iron Ingot\"", "[Una]   slot 3: minecraft:rotten_flesh x1 \"Rotten Flesh\"")));
    }

    @Test
    void aNamedSpawnerStacksOnlyOntoItsOwnType() throws Exception {
        run("join Vic");
        BlockPos iron = place("Vic", 17, "IRON GOLEM SPAWNER", 2);
        // A skeleton spawner used on an iron stack must neither join it nor create a skeleton
        // record there.
        assertFalse(run(spawner("Vic", "SKELETON SPAWNER", 1), "Vic use 870 101 700 up", "Vic close").contains("[Vic] Added to stack! Total: 2"));
        assertEquals(null, SkeletonSpawnerData.get(server.overworld()).getSpawnerInfo(iron));
        assertEquals(new IronSpawnerData.SpawnerInfo(2, 0), IronSpawnerData.get(server.overworld()).getSpawnerInfo(iron));
    }

    @Test
    void productionStopsAtTheCaps() throws Exception {
        BlockPos skeleton = place("Max", 3, "SKELETON SPAWNER", 1), iron = place("Max", 4, "IRON GOLEM SPAWNER", 1), zombie = place("Max", 5, "ZOMBIE SPAWNER", 1);
        // Each record starts at or one below the cap of 2880; after the wait none has passed it,
        // and the skeleton's arrows end at 0.
        SkeletonSpawnerData.get(server.overworld()).setSpawnerInfo(skeleton, new SkeletonSpawnerData.SpawnerInfo(1, 2879, 7));
        IronSpawnerData.get(server.overworld()).setSpawnerInfo(iron, new IronSpawnerData.SpawnerInfo(1, 2880));
        ZombieSpawnerData.get(server.overworld()).setSpawnerInfo(zombie, new ZombieSpawnerData.SpawnerInfo(1, 2879));
        run("tick " + (12600 - server.getGameTime() % 12600));
        assertEquals(new SkeletonSpawnerData.SpawnerInfo(1, 2880, 0), SkeletonSpawnerData.get(server.overworld()).getSpawnerInfo(skeleton));
        assertEquals(2880, IronSpawnerData.get(server.overworld()).getSpawnerInfo(iron).iron());
        assertEquals(2880, ZombieSpawnerData.get(server.overworld()).getSpawnerInfo(zombie).rottenFlesh());
    }

    @Test
    void aPoweredSpawnerDropsItsStoredItemsOnceASecond() throws Exception {
        BlockPos pos = place("Oli", 6, "ZOMBIE SPAWNER", 1);
        ZombieSpawnerData.get(server.overworld()).setSpawnerInfo(pos, new ZombieSpawnerData.SpawnerInfo(1, 150));
        // Oli moves away from the drops; the redstone block beside the stack at x 760 powers it,
        // and the run stops on the next multiple of 20 ticks.
        run("/tp Oli 0 120 0", "/setblock 761 101 700 minecraft:redstone_block", "tick " + (20 - server.getGameTime() % 20));
        assertEquals(0, ZombieSpawnerData.get(server.overworld()).getSpawnerInfo(pos).rottenFlesh());
        // All 150 stored flesh leaves at once as stacks of 64, 64 and 22 at the column's centre, x
        // 760.5.
        assertEquals(List.of(64, 64, 22), server.overworld().getEntities().stream().filter(e -> e instanceof net.minecraft.world.entity.item.ItemEntity i
                && i.getX() == 760.5 && !i.isRemoved()).map(e -> ((net.minecraft.world.entity.item.ItemEntity) e).getItem().getCount()).toList());
    }

    @Test
    void breakingAStackDropsItAndItsItemsButSomeSpawnersDoNotBreak() throws Exception {
        BlockPos pos = place("Pia", 7, "SKELETON SPAWNER", 3);
        // Breaking this stack of three must drop the three spawners, its 70 bones as 64 plus 6,
        // and its 1 arrow at the block's centre.
        SkeletonSpawnerData.get(server.overworld()).setSpawnerInfo(pos, new SkeletonSpawnerData.SpawnerInfo(3, 70, 1));
        List<String> out = run("Pia break 770 101 700");
        assertTrue(out.contains("[minecraft:overworld] item minecraft:spawner x3 at 770.5 101.5 700.5"));
        assertTrue(out.contains("[minecraft:overworld] item minecraft:bone x64 at 770.5 101.5 700.5"));
        assertTrue(out.contains("[minecraft:overworld] item minecraft:bone x6 at 770.5 101.5 700.5"));
        assertTrue(out.contains("[minecraft:overworld] item minecraft:arrow x1 at 770.5 101.5 700.5"));
        // A tick later Pia has picked the spawners up, still named.
        assertTrue(run("tick", "Pia inv").contains("[Pia]   slot 0: minecraft:spawner x3 \"SKELETON SPAWNER\""));
        // A blaze spawner, a trial spawner and a vault must all stay when broken.
        run("/setblock 780 101 700 minecraft:spawner{SpawnData:{entity:{id:\"minecraft:blaze\"}}}", "/setblock 781 101 700 minecraft:trial_spawner",
                "/setblock 782 101 700 minecraft:vault");
        assertTrue(run("Pia break 780 101 700").contains("[Pia] minecraft:spawner at 780 101 700 stays"));
        assertTrue(run("Pia break 781 101 700").contains("[Pia] minecraft:trial_spawner at 781 101 700 stays"));
        assertTrue(run("Pia break 782 101 700").contains("[Pia] minecraft:vault at 782 101 700 stays"));
    }

    @Test
    void stacksAndTheirItemsSurviveARestart() throws Exception {
        BlockPos pos = place("Ray", 9, "IRON GOLEM SPAWNER", 2);
        IronSpawnerData.get(server.overworld()).setSpawnerInfo(pos, new IronSpawnerData.SpawnerInfo(2, 33));
        // The world folder is a static @TempDir, so start after stop reopens the same world.
        run("stop");
        start();
        // Every player from startServer rejoins so that tests run after this one still find them.
        run("join Kit", "join Lou", "join Max", "join Oli", "join Pia", "join Ray");
        assertEquals(new IronSpawnerData.SpawnerInfo(2, 33), IronSpawnerData.get(server.overworld()).getSpawnerInfo(pos));
        assertEquals(Blocks.SPAWNER, server.overworld().getBlockState(pos).getBlock());
    }
}
