/*
 * Exercises tpa, tpahere, accept and deny through the request menu, comparing players' level and
 * coordinates via where. Four players are joined once for the class.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TeleportManagerTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Ada", "join Ben", "join Cal", "join Dee");
    }

    private static List<Object> where(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        return List.of(player.level(), player.getX(), player.getY(), player.getZ());
    }

    @Test
    void tpaMovesTheSenderAndTpahereTheOneWhoAccepts() throws Exception {
        // Ada moves with /rtp first so that equal positions afterwards come from the teleport;
        // slot 24 accepts, and tpa moves the sender, Ada, to Ben.
        run("Ada /rtp", "Ada /tpa Ben", "Ben /tpaccept");
        assertTrue(run("Ben click 24").contains("[Ada] Ben accepted your teleport request."));
        assertEquals(where("Ben"), where("Ada"));
        // With tpahere the player who accepts moves, so Ben ends at Ada's position.
        run("Ben /rtp", "Ada /tpahere Ben", "Ben /tpaccept", "Ben click 24");
        assertEquals(where("Ada"), where("Ben"));
    }

    @Test
    void denyTellsBoth() throws Exception {
        // Slot 20 denies; both players are told, and the request is gone afterwards.
        List<String> out = run("Cal /tpa Dee", "Dee /tpaccept", "Dee click 20");
        assertTrue(out.contains("[Dee] menu \"Teleport Request from Cal\" (54 slots)"));
        assertTrue(out.contains("[Dee] Teleport request denied."));
        assertTrue(out.contains("[Cal] Dee denied your teleport request."));
        assertTrue(run("Dee /tpaccept").contains("[Dee] You have no pending teleport requests."));
    }

    @Test
    void refusesYourselfAndASenderWhoLeft() throws Exception {
        assertTrue(run("Cal /tpa Cal").contains("[Cal] You cannot teleport to yourself!"));
        assertTrue(run("Cal /tpahere Cal").contains("[Cal] You cannot teleport to yourself!"));
        // Dee sends and then leaves, so accepting finds no sender; Dee rejoins so other tests
        // still find four players.
        run("Dee /tpa Cal", "leave Dee");
        assertTrue(run("Cal /tpaccept").contains("[Cal] The player who sent the request is no longer online."));
        run("join Dee");
    }
}
