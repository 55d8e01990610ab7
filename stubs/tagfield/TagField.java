/*
 * Stand-in for the radio field of both reader stand-ins: the tags in front of the reader are the
 * lines of a text file ("EPC-hex RSSI-dBm"), named by the system property rfid.tags, by default
 * stubs/tags.txt. The file is read anew on every inventory round; "#" starts a comment.
 */
package tagfield;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class TagField {
    public static final class Tag {
        public final String epc;
        public final int rssi;

        Tag(String epc, int rssi) {
            this.epc = epc;
            this.rssi = rssi;
        }
    }

    public static List<Tag> read() {
        List<Tag> tags = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("rfid.tags", "stubs/tags.txt")), StandardCharsets.UTF_8)) {
                String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
                if (parts.length == 2)
                    tags.add(new Tag(parts[0].toUpperCase(), Integer.parseInt(parts[1])));
            }
        } catch (IOException e) {
            // No file: no tags in front of the reader.
        }
        return tags;
    }
}
