/*
 * Logs whether the breeze rod can be reached through the Items field and whether the item registry
 * holds the key minecraft:breeze_rod, as two separate checks.
 */
package net.cyrorel.wjdimension;

import net.minecraft.world.item.Items;

public class ItemCheck {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("wjdimension-check");

    public static void check() {
        LOGGER.info("Checking for Breeze Rod...");
        try {
            // Catching Throwable lets an error raised while linking this field be logged instead
            // of stopping the check.
            Object rod = Items.BREEZE_ROD;
            LOGGER.info("Items.BREEZE_ROD exists: " + rod);
        } catch (Throwable t) {
            LOGGER.info("Items.BREEZE_ROD does NOT exist");
        }
        
        LOGGER.info("Checking Registry for breeze_rod...");
        if (net.minecraft.core.registries.BuiltInRegistries.ITEM.containsKey(net.minecraft.resources.Identifier.fromNamespaceAndPath("minecraft", "breeze_rod"))) {
            LOGGER.info("Registry contains breeze_rod");
        } else {
            LOGGER.info("Registry DOES NOT contain breeze_rod");
        }
    }
}
