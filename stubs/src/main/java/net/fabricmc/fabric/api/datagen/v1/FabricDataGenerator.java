// Stand-in for Fabric API's FabricDataGenerator: the output folder of a data-generation run.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;

public class FabricDataGenerator {
    private final Path output;

    public FabricDataGenerator(Path output) { this.output = output; }

    public Path getOutputDir() { return output; }
}
