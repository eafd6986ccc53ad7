/*
 * Tests setting, using, listing, deleting and keeping homes on one shared server. Ivy and Jo each
 * appear in only one test, so their home counts and suggestion lists start empty there.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HomeCommandsTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Hal", "join Ivy", "join Jo");
    }

    @Test
    void homeTeleportsAcrossLevels() throws Exception {
        run("Hal /rtp build", "Hal /sethome base");
        ServerPlayer hal = server.getPlayerList().getPlayerByName("Hal");
        // Hal's position in the build level is saved before leaving, to compare with the teleport
        // message.
        double x = hal.getX(), y = hal.getY(), z = hal.getZ();
        run("Hal /rtp");
        List<String> out = run("Hal /home base");
        // The message prints each coordinate with one decimal, so the same format rebuilds it.
        assertTrue(out.contains(String.format("[Hal] teleported to wjdimension:build %.1f %.1f %.1f", x, y, z)), out.toString());
        assertEquals(server.getLevel(WjDimension.BUILD_LEVEL), hal.level());
    }

    @Test
    void atMostThreeHomesButAnExistingNameMayBeReplaced() throws Exception {
        // a, b and C fill the three slots and d is refused, yet " c " still succeeds by replacing
        // C, which shows names are trimmed and matched ignoring case: four "Home set" lines in
        // all.
        List<String> out = run("Ivy /sethome a", "Ivy /sethome b", "Ivy /sethome C", "Ivy /sethome d", "Ivy /sethome \" c \"");
        assertEquals(4, out.stream().filter("[Ivy] Home set"::equals).count());
        assertTrue(out.contains("[Ivy] You Reached Home Limits"));
        // A name that is blank after trimming is refused.
        assertTrue(run("Ivy /sethome \" \"").contains("[Ivy] Home name cannot be empty."));
        assertTrue(run("Ivy /home d").contains("[Ivy] You do not have a home named 'd'."));
    }

    @Test
    void suggestionsListTheHomesAndDelhomeRemovesOne() throws Exception {
        run("Jo /sethome mine", "Jo /sethome farm");
        assertTrue(run("Jo suggest /home ").contains("[Jo] suggestions: mine, farm"));
        assertTrue(run("Jo suggest /delhome f").contains("[Jo] suggestions: farm"));
        // FARM deletes farm, so deletion ignores case too.
        assertTrue(run("Jo /delhome FARM").contains("[Jo] Home Deleted"));
        assertTrue(run("Jo /delhome farm").contains("[Jo] You do not have a home named 'farm'."));
        assertTrue(run("Jo suggest /home ").contains("[Jo] suggestions: mine"));
    }

    @Test
    void homesSurviveARestart() throws Exception {
        run("Hal /sethome keep", "stop");
        start();
        // Hal is moved away by /rtp first, so the teleport to the saved home is a real move.
        run("join Hal", "join Ivy", "join Jo", "Hal /rtp");
        assertTrue(run("Hal /home keep").stream().anyMatch(line -> line.startsWith("[Hal] teleported to")));
    }
}
