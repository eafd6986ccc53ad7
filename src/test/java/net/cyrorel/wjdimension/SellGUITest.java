/*
 * Drives the /sell menu through console lines and checks what they print: Sell All pays for what
 * sits in the top rows, cancel or close hands the items back with nothing paid, and an empty sell
 * is refused. PriceRegistry prices are checked directly on one-item stacks. Sal and Tom are joined
 * once for the class, one player per menu test.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SellGUITest extends ServerTest {
    @BeforeAll
    static void startServer() throws Exception {
        start();
        run("join Sal", "join Tom");
    }

    @Test
    void sellAllPaysForWhatIsPutInTheTopRows() throws Exception {
        // Slot 81 is the first hotbar slot, after the 54 menu slots and 27 inventory slots;
        // clicking 81 then 0 carries the dirt into menu slot 0, and the shift-click on 82 sends
        // the diamonds up into slot 1.
        run("/give Sal minecraft:dirt 64", "/give Sal minecraft:diamond 2", "Sal /sell", "Sal click 81", "Sal click 0");
        List<String> out = run("Sal click 82 shift");
        assertTrue(out.contains("[Sal]   slot 1: minecraft:diamond x2 \"Diamond\""));
        assertTrue(out.contains("[Sal]   slot 49: minecraft:lime_stained_glass_pane x1 \"SELL ALL\" lore: Total Value: $5024"));
        out = run("Sal click 49", "Sal /bal", "tick 40", "Sal inv");
        assertTrue(out.contains("[Sal] Sold items for $5024!"));
        assertTrue(out.contains("[Sal] Balance: $5024"));
        // Forty ticks later the inventory lists no items and nothing was picked up, so sold items
        // are not handed back.
        assertTrue(out.contains("[Sal] inventory (selected slot 0)") && !out.toString().contains("picked up"));
    }

    @Test
    void cancelAndClosingHandTheItemsBackAndAnEmptySellIsRefused() throws Exception {
        assertTrue(run("Tom /rtp", "Tom /sell", "Tom click 49").contains("[Tom] No valuable items to sell!"));
        // Click 48 cancels; the next sell is left by closing instead, and both ways must put the 5
        // emeralds back in slot 0 and pay nothing.
        run("/give Tom minecraft:emerald 5", "Tom click 81", "Tom click 3", "Tom click 48", "tick 40");
        run("Tom /sell", "Tom click 81", "Tom click 7", "Tom close");
        assertTrue(run("tick 40", "Tom inv").contains("[Tom]   slot 0: minecraft:emerald x5 \"Emerald\""));
        assertTrue(run("Tom /bal").contains("[Tom] Balance: $0"));
    }

    private static long price(String id) {
        return PriceRegistry.getPrice(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(id))));
    }

    @Test
    void pricesComeFromTheFixedListThenTheFirstMatchingIdRule() {
        assertEquals(500, price("gold_ingot"));
        assertEquals(300, price("iron_ore"));
        assertEquals(100, price("raw_iron"));
        assertEquals(900, price("raw_iron_block"));
        assertEquals(450, price("redstone_block"));
        assertEquals(40, price("oak_log"));
        assertEquals(200, price("diamond_sword"));
        assertEquals(1000, price("golden_apple"));
        assertEquals(20000, price("enchanted_golden_apple"));
        assertEquals(20, price("bucket"));
        assertEquals(0, PriceRegistry.getPrice(ItemStack.EMPTY));
    }
}
