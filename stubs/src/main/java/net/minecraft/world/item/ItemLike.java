// Stand-in for the game's ItemLike: anything with an item form.
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}
