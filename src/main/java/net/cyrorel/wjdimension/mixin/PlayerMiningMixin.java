package net.cyrorel.wjdimension.mixin;

/**
 * Intentionally empty placeholder class.
 */
public final class PlayerMiningMixin {
    /**
     * The private constructor blocks instantiation, and the class holds no members.
     */
    private PlayerMiningMixin() {}
}
