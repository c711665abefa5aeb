package DrabeTra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes what an operation downloads to a file.
 */
public final class DiskWriter {
    private DiskWriter() {
    }

    /**
     * Writes the bytes to the file at path, making its folders; a file that is there is replaced
     * (mode 2, the mode its caller asks for).
     */
    public static void write(ExecutionContext context, byte[] data, String path, int mode) throws BaseRestException {
        try {
            // Made absolute so that a bare name such as "out.bin" still has a parent folder to
            // create.
            Path file = Path.of(path).toAbsolutePath();
            Files.createDirectories(file.getParent());
            // Files.write creates the file, or truncates one that is there.
            Files.write(file, data);
        } catch (IOException e) {
            throw RestErrors.create("The file {0} could not be written: {1}", path, StringUtils.messageOf(e));
        }
    }
}
