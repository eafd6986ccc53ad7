// Stand-in for the game's ObjectiveCriteria.
package net.minecraft.world.scores.criteria;

public record ObjectiveCriteria(String name) {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria("dummy");

    public enum RenderType { INTEGER, HEARTS }
}
