// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.File;

import java.io.File;
import java.io.IOException;

public final class TemporaryFileCreator {
    private TemporaryFileCreator() {
    }

    /** A new temporary file, deleted when the program ends. */
    public static File createTempFile(String name, String suffix) throws IOException {
        File file = File.createTempFile(name + "-", suffix);
        file.deleteOnExit();
        return file;
    }
}
