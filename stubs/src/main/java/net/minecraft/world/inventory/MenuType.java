// Stand-in for the game's MenuType: the chest layouts the mod opens.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>();
}
