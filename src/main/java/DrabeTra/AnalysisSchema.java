package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables a statement reads or writes, in order, and the columns of the first.
 */
public class AnalysisSchema {
    private final List<String> tables = new ArrayList<String>();
    private final ColumnSet columns;

    public AnalysisSchema(ColumnSet columns) {
        this.columns = columns;
    }

    void addTable(String table) {
        // Null and repeated names are skipped, compared with case, so index 0 stays the first
        // distinct table added.
        if (table != null && !tables.contains(table))
            tables.add(table);
    }

    public ColumnSet getColumns() {
        return columns;
    }

    public String getTableAt(int index) {
        // An index past the last table throws IndexOutOfBoundsException.
        return tables.get(index);
    }

    /**
     * A column of the first table, or an error when it has none of the name.
     */
    public ColumnInfo getColumn(String name) throws BaseRestException {
        ColumnInfo column = columns.getColumn(name);
        // A null from the column set means no such column; it becomes the error the user sees.
        if (column == null)
            throw RestErrors.create("The column '{0}' does not exist.", name);
        return column;
    }
}
