/*
 * Presents a statement's select columns and assigned columns as a one-row result whose values are
 * the text of their literal expressions. The constructor appends the select items first, then
 * walks the assignment tree, appending each assigned column and recording its position in indexes.
 * resolveNames later checks only those recorded positions against a DataSource, and close drops
 * the name and expression lists.
 */
package DrabeTra;

import java.util.Vector;

public class ResultColumnCursor
        extends ResultCursor {
    /**
     * Positions in names of assigned columns only: two select items and the assignments a = 1 AND
     * b = 2 give names [s0, s1, a, b] and indexes [2, 3].
     */
    private final Vector<Integer> indexes;
    private final String[] columnNames;
    private Vector<String> names;
    private Vector<String> expressions;
    private final ExpressionList<QueryPart> columns;
    private int cursorPos = -1;

    private String[] selectedValues = null;

    public ResultColumnCursor(Statement query) {
        this.names = new Vector<>();
        this.expressions = new Vector<>();
        this.columns = new ExpressionList<>();

        for (QueryPart column : query.getSelectList()) {
            this.names.add(column.getColumnName());
            // Each select item's expression must be a Literal; its printed text becomes the row
            // value.
            this.expressions.add(ExpressionPrinter.format((Literal) column.getExpression(), new ValueHolder()).getText());
            this.columns.add(column);
        }

        this.indexes = new Vector<>(this.names.size());

        collectColumns(query.getAssignments());

        // Taken after the assignment walk, so the array lists select names and then assigned
        // names.
        this.columnNames = StringUtils.toArray(this.names);
    }

    private void collectColumns(Condition node) {
        if (node == null) {
            return;
        }
        // Binary nodes are walked left then right, keeping source order; every other node must be
        // a ColumnAssignment.
        if (node instanceof BinaryCondition) {
            collectColumns(((BinaryCondition) node).getLeft());
            collectColumns(((BinaryCondition) node).getRight());
        } else {
            ColumnAssignment assignment = (ColumnAssignment) node;
            String name = assignment.getColumnName();
            this.columns.add((QueryPart) assignment.getColumn());
            this.names.add(name);
            this.expressions.add(((Literal) assignment.getValue()).getText());
            this.indexes.add(Integer.valueOf(this.names.size() - 1));
        }
    }

    protected void resolveNames(DataSource dataSource) {
        // Sized to every name, but only assigned-column slots are filled: with the name when the
        // source has that column and it is selected, otherwise null; select slots stay null.
        this.selectedValues = new String[this.names.size()];
        try {
            // A BaseRestException ends the loop and leaves the remaining slots null.
            for (Integer idx : this.indexes) {
                if (idx == null) {
                    continue;
                }
                String value = this.names.get(idx.intValue());
                if (dataSource.hasColumn(value)) {
                    this.selectedValues[idx.intValue()] = dataSource.isColumnSelected(value) ? value : null;
                }
            }
        } catch (BaseRestException bre) {
        }
    }

    // Yields exactly one row.
    @Override
    public boolean hasNext() {
        this.cursorPos++;
        if (this.cursorPos < 1) {
            return true;
        }
        return false;
    }

    @Override
    public String[] getColumnNames() {
        return this.columnNames;
    }

    public ExpressionList<QueryPart> getColumns() {
        return this.columns;
    }

    @Override
    public String[] getSelectedValues() {
        return this.selectedValues;
    }

    @Override
    public int indexOf(String columnName) {
        // Case-sensitive; gives the first position for a repeated name and -1 for an unknown one.
        return this.names.indexOf(columnName);
    }

    @Override
    public boolean hasValue(int index) throws BaseRestException {
        // A negative index, as indexOf gives for an unknown name, has no value.
        if (index >= 0 && this.expressions.size() > index) {
            return true;
        }
        return false;
    }

    @Override
    public String getValue(int index) throws BaseRestException {
        // No range check here; hasValue tells which indexes are valid.
        return this.expressions.get(index);
    }

    @Override
    public void close() throws BaseRestException {
        // After close, indexOf, hasValue and getValue have no lists to read, while getColumnNames
        // still returns the array built in the constructor.
        this.cursorPos = -1;
        this.expressions = null;
        this.names = null;
    }
}
