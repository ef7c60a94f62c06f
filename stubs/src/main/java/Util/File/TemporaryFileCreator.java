// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.File;

import java.io.File;
import java.io.IOException;

public final class TemporaryFileCreator {
    private TemporaryFileCreator() {
    }

    /** A new temporary file, deleted when the program ends. */
    public static File createTempFile(String name, String suffix) throws IOException {
        // The prefix is kept at three characters or more, as File.createTempFile asks, for short names too.
        File file = File.createTempFile(name + "-tmp", suffix);
        file.deleteOnExit();
        return file;
    }
}
