// Stand-in for the game's StructureTemplateManager.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {}
