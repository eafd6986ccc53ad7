// Stand-in for the game's Stats: the custom statistics the mod reads.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>("minecraft:custom");
    public static final Identifier PLAY_TIME = Identifier.withDefaultNamespace("play_time");
    public static final Identifier PLAYER_KILLS = Identifier.withDefaultNamespace("player_kills");
    public static final Identifier DEATHS = Identifier.withDefaultNamespace("deaths");
}
