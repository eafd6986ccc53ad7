// Stand-in for Brigadier's Suggestions: the completions offered for the text from one position on.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(int start, List<String> list) {}
