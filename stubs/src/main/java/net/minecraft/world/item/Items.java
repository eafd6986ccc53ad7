// Stand-in for the game's Items: the items the mod names, and the block and other items a world of this stand-in uses.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item AMETHYST_SHARD = register("amethyst_shard", 64);
    public static final Item ARROW = register("arrow", 64);
    public static final Item BONE = register("bone", 64);
    public static final Item BREEZE_ROD = register("breeze_rod", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item DIRT = register("dirt", 64);
    public static final Item DISPENSER = register("dispenser", 64);
    public static final Item DRAGON_EGG = register("dragon_egg", 64);
    public static final Item DRIED_KELP = register("dried_kelp", 64);
    public static final Item DRIED_KELP_BLOCK = register("dried_kelp_block", 64);
    public static final Item ELYTRA = register("elytra", 1);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item ENDER_CHEST = register("ender_chest", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item MACE = register("mace", 1);
    public static final Item NETHERITE_AXE = register("netherite_axe", 1);
    public static final Item NETHERITE_INGOT = register("netherite_ingot", 64);
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", 1);
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", 64);
    public static final Item NETHER_STAR = register("nether_star", 64);
    public static final Item OAK_SIGN = register("oak_sign", 16);
    public static final Item PLAYER_HEAD = register("player_head", 64);
    public static final Item ROTTEN_FLESH = register("rotten_flesh", 64);
    public static final Item SPAWNER = register("spawner", 64);
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", 64);
    public static final Item TRIAL_KEY = register("trial_key", 64);
    public static final Item OMINOUS_TRIAL_KEY = register("ominous_trial_key", 64);
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", 1);
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull", 64);

    static {
        // Each id here stacks to 64, though in the game saddle and music_disc_13 stack to 1 and
        // bucket to 16.
        for (String id : ("stone cobblestone andesite polished_andesite diorite polished_diorite granite polished_granite stone_bricks "
                + "mossy_stone_bricks cracked_stone_bricks bricks deepslate cobbled_deepslate polished_deepslate deepslate_bricks deepslate_tiles "
                + "dirt grass_block sand gravel bedrock oak_log birch_log oak_planks oak_leaves short_grass cactus sweet_berries magma_block "
                + "campfire soul_campfire iron_ore raw_iron amethyst_block calcite smooth_basalt mossy_cobblestone chest redstone_block "
                + "netherrack end_stone ladder trial_spawner vault glass gray_stained_glass_pane lime_stained_glass_pane "
                + "red_stained_glass_pane red_glazed_terracotta green_glazed_terracotta bread iron_nugget gold_nugget coal redstone "
                + "saddle name_tag golden_apple enchanted_golden_apple music_disc_13 wheat bucket raw_iron_block copper_block").split(" "))
            if (!BuiltInRegistries.ITEM.containsKey(Identifier.withDefaultNamespace(id))) register(id, 64);
        for (String id : "diamond_sword diamond_pickaxe iron_pickaxe iron_axe stone_sword wooden_pickaxe".split(" ")) register(id, 1);
    }

    public static void bootstrap() {}

    private static Item register(String id, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(id), new Item(maxStackSize));
    }
}
