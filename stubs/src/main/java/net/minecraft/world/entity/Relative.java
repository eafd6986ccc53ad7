// Stand-in for the game's Relative: teleport parts taken relative to the current position.
package net.minecraft.world.entity;

public enum Relative { X, Y, Z, Y_ROT, X_ROT }
