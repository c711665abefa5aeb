package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The running statement's log: the errors that were passed over while reading values.
 */
public class JobInfo {
    private final List<String> entries = new ArrayList<String>();

    public void log(int level, int code, Exception e) {
        entries.add(code + ": " + StringUtils.messageOf(e));
    }

    public List<String> getEntries() {
        return entries;
    }
}
