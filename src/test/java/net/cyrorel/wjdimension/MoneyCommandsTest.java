/*
 * Tests the money and shard commands on one server with the operator Ops and five ordinary
 * players, most tests using their own player where balances matter. Amounts take the k, m, b and t
 * suffixes, so the tests mix plain and suffixed values and check both the replies and the
 * resulting balances.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MoneyCommandsTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Ops", "op Ops", "join Pat", "join Quin", "join Rae", "join Sam", "join Tia");
    }

    @Test
    void payMovesMoneyWithSuffixedAmounts() throws Exception {
        // 2k sets 2000, and paying 1.5k moves 1500, leaving Pat 500.
        List<String> out = run("Ops /money set Pat 2k", "Pat /pay Quin 1.5k", "Pat /bal", "Quin /bal");
        assertTrue(out.contains("[Ops] Set Pat's balance to $2000."));
        assertTrue(out.contains("[Pat] You paid $1500 to Quin."));
        assertTrue(out.contains("[Quin] You received $1500 from Pat."));
        assertTrue(out.contains("[Pat] Balance: $500"));
        assertTrue(out.contains("[Quin] Balance: $1500"));
    }

    @Test
    void payRefusesBadAmountsYourselfShortFundsAndUnknownPlayers() throws Exception {
        run("Ops /money set Rae 100");
        // "1q" does not parse at all, while "0" parses but is refused as not positive; both give
        // the same message.
        assertTrue(run("Rae /pay Sam 1q").contains("[Rae] Invalid amount! Use a positive number, optionally with k, m, b, or t."));
        assertTrue(run("Rae /pay Sam 0").contains("[Rae] Invalid amount! Use a positive number, optionally with k, m, b, or t."));
        assertTrue(run("Rae /pay Rae 5").contains("[Rae] You cannot pay yourself!"));
        assertTrue(run("Rae /pay Sam 101").contains("[Rae] You do not have enough money!"));
        assertTrue(run("Rae /pay Nobody 5").contains("[Rae] No player was found"));
        // None of the refused payments changed Rae's balance of 100.
        assertTrue(run("Rae /bal").contains("[Rae] Balance: $100"));
    }

    @Test
    void shardsAndShardsTest() throws Exception {
        List<String> out = run("Ops /shardset Ops 7", "Ops /shards test", "Ops /shards");
        assertTrue(out.contains("[Ops] Set Ops's shards to 7."));
        assertTrue(out.contains("[Ops] Test: Added 5 shards!"));
        // The 7 set plus the 5 from the test subcommand gives 12.
        assertTrue(out.contains("[Ops] Shards: 12"));
    }

    @Test
    void setCommandsAreForOperatorsAndTheConsoleOnly() throws Exception {
        // Tia is not an operator, so the set commands are unknown to her and the test subcommand
        // is not accepted.
        assertTrue(run("Tia /money set Tia 1m").contains("[Tia] Unknown or incomplete command. See below for error"));
        assertTrue(run("Tia /shardset Tia 1m").contains("[Tia] Unknown or incomplete command. See below for error"));
        assertTrue(run("Tia /shards test").contains("[Tia] Incorrect argument for command"));
        // From the console the same command works, and its reply is labelled Server.
        assertTrue(run("/money set Tia 3m").contains("[Server] Set Tia's balance to $3000000."));
        // A negative amount parses with its sign, so set refuses it even for an operator.
        assertTrue(run("Ops /money set Tia -1").contains("[Ops] Invalid amount!"));
        assertTrue(run("Tia /bal").contains("[Tia] Balance: $3000000"));
        // Setting money does not touch shards, which stay at zero for Tia.
        assertTrue(run("Tia /shards").contains("[Tia] Shards: 0"));
    }

    @Test
    void balancesAndShardsSurviveARestart() throws Exception {
        run("Ops /money set Ops 42k", "Ops /shardset Ops 9", "stop");
        start();
        List<String> out = run("join Ops", "Ops /bal", "Ops /shards");
        assertTrue(out.contains("[Ops] Balance: $42000"));
        assertTrue(out.contains("[Ops] Shards: 9"));
        // The other players rejoin after the restart so later tests in the class find them.
        run("join Pat", "join Quin", "join Rae", "join Sam", "join Tia");
    }
}
