/*
 * Prices an ItemStack for selling to the server and returns the price as a long. An exact price
 * from a fixed per-item table wins. Otherwise the item's registry path is tested against a chain
 * of substring rules, and the first match returns. Anything unmatched gets 20. The table is filled
 * once in the static initializer and only read afterwards.
 */
package net.cyrorel.wjdimension;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class PriceRegistry {

    // Specific items - add your own here
    private static final Map<Item, Integer> SPECIFIC_PRICES = new HashMap<>();

    static {
        // Base Prices
        SPECIFIC_PRICES.put(Items.DIRT, 41);
        SPECIFIC_PRICES.put(Items.ENDER_PEARL, 127);

        // Custom Prices
        SPECIFIC_PRICES.put(Items.DIAMOND, 1200);
        SPECIFIC_PRICES.put(Items.EMERALD, 800);
        SPECIFIC_PRICES.put(Items.GOLD_INGOT, 500);
        SPECIFIC_PRICES.put(Items.IRON_INGOT, 150);
        SPECIFIC_PRICES.put(Items.NETHERITE_INGOT, 15000);
        SPECIFIC_PRICES.put(Items.NETHERITE_SCRAP, 3500);

        // Foods
        SPECIFIC_PRICES.put(Items.DRIED_KELP_BLOCK, 300);
        SPECIFIC_PRICES.put(Items.DRIED_KELP, 25);

        // Rare stuff
        SPECIFIC_PRICES.put(Items.NETHER_STAR, 50000);
        SPECIFIC_PRICES.put(Items.TOTEM_OF_UNDYING, 10000);
        SPECIFIC_PRICES.put(Items.ELYTRA, 25000);
        SPECIFIC_PRICES.put(Items.DRAGON_EGG, 1000000);
        SPECIFIC_PRICES.put(Items.WITHER_SKELETON_SKULL, 2500);
    }

    public static long getPrice(ItemStack stack) {
        // Empty stacks are worth 0 and never reach the lookups.
        if (stack.isEmpty()) return 0;

        Item item = stack.getItem();

        // 1. Check Specific List
        if (SPECIFIC_PRICES.containsKey(item)) {
            return SPECIFIC_PRICES.get(item);
        }

        // 2. Fallback by item id
        String name = BuiltInRegistries.ITEM.getKey(item).getPath();

        // --- ORE & RAW ---
        if (name.contains("ore")) return 300;
        // For example, raw_gold_block has no "ore" in its path, so it gets 900 here and never
        // reaches the block rule that would give gold 4500.
        if (name.contains("raw_")) return name.contains("block") ? 900 : 100; // a block holds nine

        // --- METALS ---
        if (name.contains("ingot")) return 150;
        if (name.contains("nugget")) return 15;

        // --- BLOCKS ---
        if (name.contains("block")) {
            // Storage blocks cost nine times their table entry: 9 × 1200 = 10800 for diamond, 9 ×
            // 800 = 7200 for emerald, 9 × 500 = 4500 for gold, 9 × 150 = 1350 for iron and 9 ×
            // 15000 = 135000 for netherite. Ores never get here, because diamond_ore already
            // returned 300.
            if (name.contains("diamond")) return 10800;
            if (name.contains("emerald")) return 7200;
            if (name.contains("gold")) return 4500;
            if (name.contains("iron")) return 1350;
            if (name.contains("netherite")) return 135000;
            if (name.contains("lapis")) return 900;
            if (name.contains("redstone")) return 450;
            if (name.contains("copper")) return 1350;
            if (name.contains("coal")) return 360;
            // Any other block-named item, such as hay_block, stops here at 80 and never reaches
            // the later rules.
            return 80;
        }

        // --- TOOLS & ARMOR ---
        // Checked before wood and stone, which would otherwise catch wooden and stone tools
        if (name.contains("sword") || name.contains("pickaxe") || name.contains("axe") || name.contains("shovel") || name.contains("hoe")) return 200;
        if (name.contains("helmet") || name.contains("chestplate") || name.contains("leggings") || name.contains("boots")) return 500;

        // --- WOOD & TREES ---
        if (name.contains("log") || name.contains("wood") || name.contains("stem")) return 40;

        // oak_planks contains none of log, wood or stem, so it reaches this rule and gets 10.
        if (name.contains("planks")) return 10;
        if (name.contains("leaves")) return 5;
        if (name.contains("sapling")) return 15;

        // --- STONE & NATURAL ---
        if (name.contains("stone") || name.contains("deepslate") || name.contains("granite") || name.contains("diorite") || name.contains("andesite")) return 35;
        // sandstone already matched "stone" on the line above and got 35, so it never gets 45
        // here.
        if (name.contains("sand") || name.contains("gravel") || name.contains("clay")) return 45;

        // --- FOOD ---
        if (name.contains("seeds")) return 5;
        if (name.contains("wheat") || name.contains("carrot") || name.contains("potato") || name.contains("beetroot")) return 25;

        // Checked before the plain "apple" match, which would otherwise catch them
        if (name.contains("enchanted_golden_apple")) return 20000;
        if (name.contains("golden_apple")) return 1000;

        // Reached only after both golden apple rules, so a plain apple gets 30; because the match
        // is by substring, cooked_chicken and cooked_porkchop also land here.
        if (name.contains("apple") || name.contains("bread") || name.contains("steak") || name.contains("porkchop") || name.contains("chicken")) return 30;

        // --- POTIONS & BOOKS ---
        if (name.contains("potion")) return 150;
        if (name.contains("enchanted_book")) return 1000;

        // Default for any item whose path matched no rule.
        return 20;
    }
}
