// Stand-in for the game's ClientboundSetObjectivePacket: method 0 adds an objective, 1 removes it, 2 changes it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.Objective;

public class ClientboundSetObjectivePacket implements Packet<Object> {
    private final String objectiveName;
    private final Component displayName;
    private final int method;

    /**
     * The game's packet also carries render type and number format, dropped here.
     */
    public ClientboundSetObjectivePacket(Objective objective, int method) {
        this.objectiveName = objective.getName();
        this.displayName = objective.getDisplayName();
        this.method = method;
    }

    public String getObjectiveName() { return objectiveName; }
    public Component getDisplayName() { return displayName; }
    public int getMethod() { return method; }
}
