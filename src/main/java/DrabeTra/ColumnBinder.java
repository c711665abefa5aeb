package DrabeTra;

import java.util.List;

/**
 * Pairs the columns a statement writes with the table's columns: the names to read each row's
 * values by, and the columns they are for.
 */
public class ColumnBinder {
    public final String[] fieldNames;
    public final ColumnInfo[] columns;

    /**
     * names are what each row's values are read by; targets are the table columns they are for,
     * paired by position.
     */
    public ColumnBinder(ResultReader reader, List<QueryPart> names, List<QueryPart> targets, String schema, WriteSession session)
        throws BaseRestException {
        fieldNames = new String[names.size()];
        columns = new ColumnInfo[targets.size()];
        for (int i = 0; i < fieldNames.length; i++) {
            fieldNames[i] = names.get(i).getColumnName();
            columns[i] = session.getTableColumns().getColumn(targets.get(i).getColumnName());
            // A target the table lacks stops the whole statement before any row is written.
            if (columns[i] == null)
                throw RestErrors.create("The column '{0}' does not exist.", targets.get(i).getColumnName());
        }
    }
}
