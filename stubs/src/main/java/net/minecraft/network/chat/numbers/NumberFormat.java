// Stand-in for the game's NumberFormat: how a score is shown beside a sidebar line.
package net.minecraft.network.chat.numbers;

import net.minecraft.network.chat.MutableComponent;

public interface NumberFormat {
    MutableComponent format(int score);
}
