package DrabeTra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a CSV answer, read one at a time into a context's output: its first line names the
 * columns. The request is sent when the first row is asked for.
 */
public class RowStream {
    private final ConnectorDataSource source;
    private final String url;
    private final String body;
    private final ColumnSet columns;
    private BufferedReader reader;
    private List<String> header;
    private List<String> next;
    /**
     * bufferSize and timeout only take effect when set before the first hasNext, which sends the
     * request.
     */
    private int bufferSize = 8192;
    private int timeout = 60;

    RowStream(ConnectorDataSource source, String url, String body, ColumnSet columns) {
        this.source = source;
        this.url = url;
        this.body = body;
        this.columns = columns;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Seconds the request may take.
     */
    public void setTimeout(int seconds) {
        this.timeout = seconds;
    }

    public boolean hasNext() throws BaseRestException {
        if (reader == null) {
            // The whole answer is fetched at once on the first call. Its first record is kept as
            // the header, not returned as a row.
            reader = new BufferedReader(new StringReader(FieldResponse.exchange(source, "post", url, body, true, timeout)), bufferSize);
            header = line();
        }
        // The read-ahead record stays until readInto consumes it, so repeated hasNext calls read
        // nothing more.
        if (next == null)
            next = line();
        return next != null;
    }

    /**
     * Puts the next row's values into the output of the context's columns, and gives the row.
     */
    public void readInto(RestContext context) throws BaseRestException {
        if (!hasNext())
            return;
        for (ColumnInfo column : columns.getColumns()) {
            // The column is matched to a header by its internal name when that is set, else by its
            // name.
            String name = StringUtils.firstNonEmpty(column.getProperty("other:internalname"), column.getName());
            int index = -1;
            // There is no break, so when two headers match (ignoring case) the later one wins. No
            // match leaves index at -1.
            for (int i = 0; header != null && i < header.size(); i++)
                if (header.get(i).equalsIgnoreCase(name))
                    index = i;
            // A record shorter than the header gives null for the missing fields, as an unmatched
            // column does.
            context.getOutput().set(column.getName(), index < 0 || index >= next.size() ? null : next.get(index));
        }
        // Cleared before emitRow so that the next hasNext reads a new record.
        next = null;
        context.emitRow();
    }

    /**
     * The fields of the next CSV record ("" quotes a quote inside quotes), or null at the end.
     */
    private List<String> line() throws BaseRestException {
        try {
            String text = reader.readLine();
            // A blank line ends the rows, as the end of the text does.
            if (text == null || text.isEmpty())
                return null;
            List<String> fields = new ArrayList<String>();
            StringBuilder field = new StringBuilder();
            boolean quoted = false;
            for (int i = 0;; i++) {
                // A line that ends inside quotes goes on with the next line, and the field keeps
                // the line break.
                if (i == text.length()) {
                    if (!quoted)
                        break;
                    String more = reader.readLine();
                    // At the end of the text, an unclosed quote just ends the record.
                    if (more == null)
                        break;
                    field.append('\n');
                    // The joined newline is skipped below, since the field already has it.
                    text = text + "\n" + more;
                }
                char c = text.charAt(i);
                // Inside quotes a doubled quote gives one quote: "a""b" reads as a"b.
                if (quoted && c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"')
                    field.append(text.charAt(++i));
                else if (c == '"')
                    quoted = !quoted;
                else if (c == ',' && !quoted) {
                    fields.add(field.toString());
                    field.setLength(0);
                } else if (c != '\n')
                    field.append(c);
            }
            fields.add(field.toString());
            return fields;
        } catch (IOException e) {
            throw Errors.wrap(e);
        }
    }
}
