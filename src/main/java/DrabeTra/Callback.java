package DrabeTra;

import java.util.Map;

/**
 * Receives a final result string and per-node events, and either call may throw.
 */
public interface Callback {
   void onResult(String result) throws Exception;

   void onEvent(String nodeName, int nodeType, String nodePath, String nodeValue, Map<String, String> properties) throws Exception;
}
