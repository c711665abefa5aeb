/*
 * Escapes text for a JSON string literal: escape allocates a buffer sized to the input and
 * delegates to escapeTo, which appends the escaped form one character at a time.
 */
package DrabeTra;

class JsonEscaper {
    public static String escape(String s) {
        // Null comes back as null rather than as an empty string.
        if (s == null) {
            return s;
        }

        StringBuffer sb = new StringBuffer(s.length());
        escapeTo(s, sb);

        return sb.toString();
    }

    public static void escapeTo(String s, StringBuffer sb) {
        // A null source or a null buffer appends nothing.
        if (null == s || null == sb) {
            return;
        }

        char ch;

        for (int i = 0; i < s.length(); i++) {
            ch = s.charAt(i);
            {
                if (ch == '\"') {
                    sb.append("\\\"");
                } else if (ch == '\n') {
                    sb.append("\\n");
                } else if (ch == '\r') {
                    sb.append("\\r");
                } else if (ch == '\t') {
                    sb.append("\\t");
                } else if (ch == '\b') {
                    sb.append("\\b");
                } else if (ch == '\f') {
                    sb.append("\\f");
                } else if (ch == '/') {
                    sb.append("\\/");
                } else if (ch == '\\') {
                    sb.append("\\\\");
                } else if (ch < ' ') {
                    sb.append(String.format("\\u%04x", (int) ch));
                } else {
                    sb.append(ch);
                }
            }
        }
    }
}
