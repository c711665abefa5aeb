/*
 * Checks ChunkedControl in both directions. Bytes passed to sendBytes appear framed on the output
 * stream once the control is ready. Received bytes are gathered until a chunk is complete, and
 * only then passed to the settings' handleChunk with the key and index from those settings.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** ChunkedControl frames what it sends and hands on each received chunk once it is complete. */
class ChunkedControlTest {
    @Test
    void chunksAreFramedOnTheWayOutAndReassembledOnTheWayIn() {
        List<String> chunks = new ArrayList<String>();
        ControlSettings settings = new ControlSettings() {
            public int getVersion() { return 1; }
            public int getChannel() { return 7; }
            public String getKey() { return "k"; }
            public int getIndex() { return 1; }
            public String getHeader() { return "H"; }
            public String getSubHeader() { return ""; }
            public void handleChunk(byte[] chunk, String key, int index) { chunks.add(key + ":" + index + "=" + new String(chunk)); }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null first argument and a byte-array stream let the test read back exactly what the
        // control writes.
        ChunkedControl control = new ChunkedControl(null, out, settings);
        control.sendBytes("hi".getBytes());
        control.onReady();
        assertArrayEquals(new byte[] {0, 0, 0, 1, 'H', 0, 0, 60, 1, 7, 0, 2, 'h', 'i'}, out.toByteArray());

        // The leading 0, 5 gives a chunk length of five, and only three of its bytes arrive in
        // this call.
        control.receive(new byte[] {0, 5, 'h', 'e', 'l'}, false);
        assertEquals(List.of(), chunks, "two bytes of the chunk are still to come");
        // The bytes 'l' and 'o' complete "hello", which is handed on once. The trailing 0, 3, 'n'
        // opens a three-byte chunk that stays pending.
        control.receive(new byte[] {'l', 'o', 0, 3, 'n'}, false);
        assertEquals(List.of("k:1=hello"), chunks);
    }
}
