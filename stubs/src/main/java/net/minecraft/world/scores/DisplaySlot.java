// Stand-in for the game's DisplaySlot.
package net.minecraft.world.scores;

public enum DisplaySlot { LIST, SIDEBAR, BELOW_NAME }
