// Stand-in for Fabric API's FabricDataGenerator: what a data-generation run hands to each entrypoint.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {}
