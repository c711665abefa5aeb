package DrabeTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows held in memory, with a cursor over them. A grouped table holds, beside each row, the rows
 * of its group, which the aggregate functions read.
 */
public class RowTable implements RowProvider {
    private final ColumnInfo[] columns;
    private final List<Object[]> rows;
    private List<List<Object[]>> groups;
    private Map<String, Integer> names;
    /**
     * -1 is before the first row, and rows.size() is after the last.
     */
    private int position = -1;

    public RowTable(ColumnInfo[] columns, List<Object[]> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * One row of the given columns, as the current row.
     */
    static RowTable single(ColumnInfo[] columns, Object[] row) {
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(row);
        RowTable table = new RowTable(columns, rows);
        // Placed on its row so that getCurrentRow and getObject work without a call to next.
        table.position = 0;
        return table;
    }

    public List<Object[]> getRows() {
        return rows;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    void setGroups(List<List<Object[]>> groups) {
        this.groups = groups;
    }

    /**
     * The group of each row; null for a table that is not grouped.
     */
    List<List<Object[]>> getGroups() {
        return groups;
    }

    /**
     * The rows of the current row's group; null for a table that is not grouped.
     */
    public List<Object[]> getGroup() {
        // groups is indexed like rows, by the cursor's position.
        return groups == null ? null : groups.get(position);
    }

    public Object[] getCurrentRow() {
        return rows.get(position);
    }

    /**
     * The position of a column by its label (or name) and, when given, its FROM item's alias; the
     * first that matches, or -1.
     */
    public int indexOf(String table, String name) {
        // The lookup map is built once, on first use. The column array is not read again after
        // that.
        if (names == null) {
            names = new HashMap<String, Integer>();
            // Walking from the last column back lets earlier columns overwrite later ones, so the
            // first match wins.
            for (int i = columns.length - 1; i >= 0; i--) {
                // Each column is found by its label, and also as alias.label when it has a FROM
                // alias. Case is ignored.
                String label = columns[i].getColumnLabel().toLowerCase();
                names.put(label, i);
                if (columns[i].getTableAlias() != null)
                    names.put(columns[i].getTableAlias().toLowerCase() + "." + label, i);
            }
        }
        // With a table given, only the alias.label form can match: ("T", "Id") looks up "t.id".
        Integer index = names.get((table == null ? "" : table.toLowerCase() + ".") + name.toLowerCase());
        return index == null ? -1 : index;
    }

    @Override
    public ColumnInfo[] getMetadata() {
        return columns;
    }

    @Override
    public boolean previous() {
        // From before the first row it stays there. From row 0 it moves before the first row and
        // returns false.
        if (position < 0)
            return false;
        return --position >= 0;
    }

    @Override
    public boolean next() {
        // Past the last row it stays there, so further calls to next never move it.
        if (position >= rows.size())
            return false;
        return ++position < rows.size();
    }

    @Override
    public boolean absolute(int row) {
        // The position is set even when out of range. The result says whether it is on a row.
        position = row;
        return row >= 0 && row < rows.size();
    }

    @Override
    public Object getObject(int column) {
        return rows.get(position)[column];
    }

    @Override
    public Object getObjectAs(int column, int type) throws BaseRestException {
        // Converts from the column's declared data type to the requested one.
        return ValueConverter.INSTANCE.convert(getObject(column), type, columns[column].getDataType(), null);
    }
}
