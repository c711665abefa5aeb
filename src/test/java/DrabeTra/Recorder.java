package DrabeTra;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * A listener of any event interface that writes each event it gets to a list, as
 * "name(arg, ...)" with arrays shown as lists.
 */
final class Recorder {
    /**
     * Byte arrays are written as text in the platform charset; any other argument, arrays
     * included, goes through Arrays.deepToString with its outer brackets cut off.
     */
    static <T> T of(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            StringBuilder text = new StringBuilder(method.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++)
                text.append(i > 0 ? ", " : "").append(args[i] instanceof byte[] ? new String((byte[]) args[i])
                        : Arrays.deepToString(new Object[] { args[i] }).replaceAll("^\\[|\\]$", ""));
            events.add(text.append(')').toString());
            // String methods answer an empty string and all others null, so a listener method with
            // a primitive return type would throw.
            return method.getReturnType() == String.class ? "" : null;
        }));
    }

    private Recorder() {
    }
}
