/*
 * Drives the auction house through commands and menu clicks on one server started once for the
 * class, so listings made in one test stay visible in the others. Most checks therefore search by
 * item name, or match a line anywhere in the output, rather than assume an empty market. The tests
 * cover selling, price checks, buying, stale clicks, partial inventory room, search, own listings,
 * paging and restarts.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AuctionHouseTest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Sid", "join Bea", "join Cy", "join Pam");
    }

    @Test
    void sellListsTheHeldStackAndRefusesBadPricesAndEmptyHands() throws Exception {
        assertTrue(run("Sid /ah sell 5").contains("[Sid] You must be holding an item to sell it!"));
        run("/give Sid minecraft:emerald 3");
        // "1q" fails the amount pattern outright, while "-2" parses to -2 because the parser keeps
        // the sign, so the sell command itself must refuse non-positive prices.
        assertTrue(run("Sid /ah sell 1q").contains("[Sid] Invalid price! Use a positive number, optionally with k, m, b, or t."));
        assertTrue(run("Sid /ah sell -2").contains("[Sid] Invalid price! Use a positive number, optionally with k, m, b, or t."));
        // 1.5 with the k suffix moves the point three places, giving exactly 1500.
        assertTrue(run("Sid /ah sell 1.5k").contains("[Sid] Item listed for $1500!"));
        assertTrue(!run("Sid inv").toString().contains("emerald"));
        List<String> out = run("Bea /auctionhouse");
        assertTrue(out.contains("[Bea] menu \"Auction House\" (54 slots)"));
        assertTrue(out.stream().anyMatch(l -> l.endsWith("minecraft:emerald x3 \"Emerald\" lore:  | Price: $1500 | Seller: Sid |  | Click to Buy")));
    }

    @Test
    void buyingMovesMoneyAndTheItemAndTellsTheSeller() throws Exception {
        run("/give Sid minecraft:bread 4", "Sid /ah sell 2k", "Bea /ah bread");
        assertTrue(run("Bea click 0").contains("[Bea] You do not have enough money!"));
        // The menu is reopened after the balance change; 5000 minus the 2000 price leaves the 3000
        // checked below.
        List<String> out = run("/money set Bea 5k", "Bea /ah bread", "Bea click 0", "Bea /bal", "Sid /bal", "Bea inv");
        assertTrue(out.contains("[Bea] You bought Bread for $2000!"));
        assertTrue(out.contains("[Sid] Your listing for Bread was bought by Bea for $2000!"));
        assertTrue(out.contains("[Bea] Balance: $3000"));
        // Sid's balance is only checked to be non-zero, since other tests in the class also pay
        // Sid.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[Sid] Balance: $") && !l.endsWith("$0")));
        assertTrue(out.contains("[Bea]   slot 0: minecraft:bread x4 \"Bread\""));
    }

    @Test
    void aListingGoneSinceTheMenuOpenedIsNotSoldTwice() throws Exception {
        run("/give Sid minecraft:gold_ingot 1", "Sid /ah sell 1", "/money set Cy 10", "/money set Bea 10", "Cy /ah gold", "Bea /ah gold");
        // Both buyers opened menus showing the $1 gold listing before either clicked, so Cy's
        // click must find it gone rather than sell it twice.
        assertTrue(run("Bea click 0").contains("[Bea] You bought Gold Ingot for $1!"));
        assertTrue(run("Cy click 0").contains("[Cy] This item is no longer available!"));
    }

    @Test
    void anInventoryWithRoomForPartOfTheStackTakesItAndOnlyTheRestIsDropped() throws Exception {
        // 2240 dirt is 35 full stacks filling slots 0 to 34, and the 60 scrap sit in slot 35,
        // leaving room for only 4 more scrap.
        run("join Dee", "/give Sid minecraft:netherite_scrap 10", "Sid /ah sell 5", "/money set Dee 100", "/give Dee minecraft:dirt 2240",
                "/give Dee minecraft:netherite_scrap 60", "Dee /ah netherite scrap");
        List<String> out = run("Dee click 0", "Dee inv");
        assertTrue(out.contains("[Dee]   slot 35: minecraft:netherite_scrap x64 \"Netherite Scrap\""));
        // Of the 10 bought scrap, 4 top slot 35 up to 64 and the other 6 are dropped in the world.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[minecraft:overworld] item minecraft:netherite_scrap x6 at ")));
        // Selling lists the held dirt stack from slot 0, the 60 new dirt then land in that emptied
        // slot, and click 49 opens Dee's own listings.
        run("Dee /ah sell 1", "/give Dee minecraft:dirt 60", "Dee /ah", "Dee click 49");
        out = run("Dee click 0", "Dee inv");
        assertTrue(out.contains("[Dee]   slot 0: minecraft:dirt x64 \"Dirt\""));
        // Cancelling follows the same rule: 4 of the returned 64 dirt fill slot 0 to 64 and the
        // other 60 are dropped.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[minecraft:overworld] item minecraft:dirt x60 at ")));
    }

    @Test
    void searchFiltersByNameOrIdAndTheSignClearsIt() throws Exception {
        run("/give Sid minecraft:iron_pickaxe 1", "Sid /ah sell 10");
        List<String> out = run("Cy /ah iron pickaxe");
        assertTrue(out.contains("[Cy] menu \"AH: iron pickaxe\" (54 slots)"));
        assertTrue(out.contains("[Cy]   slot 0: minecraft:iron_pickaxe x1 \"Iron Pickaxe\" lore:  | Price: $10 | Seller: Sid |  | Click to Buy"));
        assertFalse(out.toString().contains("slot 1:"));
        // Slot 48 is the sign; clicking it drops the search and reopens the unfiltered menu.
        assertTrue(run("Cy click 48").contains("[Cy] menu \"Auction House\" (54 slots)"));
    }

    @Test
    void ownListingsToggleAndCancellingReturnsTheItem() throws Exception {
        run("/give Cy minecraft:amethyst_shard 7", "Cy /ah sell 70", "Cy /ah");
        // Slot 49 switches from the market to the player's own listings, where a click cancels
        // instead of buying.
        List<String> out = run("Cy click 49");
        assertTrue(out.contains("[Cy] menu \"Your Auction Listings\" (54 slots)"));
        assertTrue(out.contains("[Cy]   slot 0: minecraft:amethyst_shard x7 \"Amethyst Shard\" lore:  | Price: $70 | Seller: Cy |  | Click to Cancel Listing"));
        assertTrue(run("Cy click 0").contains("[Cy] Listing cancelled and item returned!"));
        assertTrue(run("Cy inv").contains("[Cy]   slot 0: minecraft:amethyst_shard x7 \"Amethyst Shard\""));
    }

    @Test
    void pagesHold45ListingsWithArrowsOnlyWhereThereIsAnotherPage() throws Exception {
        for (int i = 0; i < 46; i++) {
            run("/give Pam minecraft:diamond_sword 1", "Pam /ah sell " + (i + 1));
        }
        List<String> first = run("Cy /ah diamond sword");
        assertTrue(first.contains("[Cy]   slot 53: minecraft:spectral_arrow x1 \"Next Page\""));
        assertFalse(first.toString().contains("Previous Page"));
        List<String> second = run("Cy click 53");
        // The 46th listing, priced $46, is the first on page two; the trailing space keeps a
        // longer price from matching.
        assertTrue(second.stream().anyMatch(l -> l.startsWith("[Cy]   slot 0: minecraft:diamond_sword") && l.contains("Price: $46 ")));
        assertTrue(second.contains("[Cy]   slot 45: minecraft:spectral_arrow x1 \"Previous Page\""));
        assertFalse(second.toString().contains("slot 1:") || second.toString().contains("Next Page"));
        assertTrue(run("Cy click 45").contains("[Cy]   slot 53: minecraft:spectral_arrow x1 \"Next Page\""));
    }

    @Test
    void listingsSurviveARestart() throws Exception {
        // The named totem with lore checks that item components and lore survive the restart, not
        // just the item id.
        run("/give Sid minecraft:totem_of_undying[item_name={text:\"Lucky\",color:\"gold\"},lore=[\"kept\"]] 1", "Sid /ah sell 9", "stop");
        start();
        // Players are joined again after the restart so later tests in the class can address them.
        run("join Sid", "join Bea", "join Cy", "join Pam");
        assertTrue(run("Cy /ah lucky").contains("[Cy]   slot 0: minecraft:totem_of_undying x1 \"Lucky\" lore: kept |  | Price: $9 | Seller: Sid |  | Click to Buy"));
    }
}
