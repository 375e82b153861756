// Stand-in for Minecraft's CachedOutput: where providers hand their finished files (the host's data run writes them).
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;

public interface CachedOutput {
    /**
     * Takes no hash, unlike Minecraft's, which also takes the data's HashCode.
     */
    void writeIfNeeded(Path path, byte[] data) throws IOException;
}
