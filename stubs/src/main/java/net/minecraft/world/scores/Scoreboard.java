// Stand-in for the game's Scoreboard: the objectives by name.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * Unlike the game's Scoreboard, holds only objectives, with no scores, teams or display slots.
 */
public class Scoreboard {
    private final Map<String, Objective> objectives = new HashMap<>();

    public Objective getObjective(String name) { return objectives.get(name); }

    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType,
            boolean displayAutoUpdate, NumberFormat numberFormat) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective objective = new Objective(this, name, criteria, displayName, renderType, displayAutoUpdate, numberFormat);
        objectives.put(name, objective);
        return objective;
    }
}
