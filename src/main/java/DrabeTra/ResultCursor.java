/*
 * Declares only abstract methods, so each subclass supplies the row stepping, the lookup of a
 * column's index by name and the value reads by index.
 */
package DrabeTra;

/**
 * A cursor over named text values.
 */
public abstract class ResultCursor {
    public abstract boolean hasNext();

    public abstract String[] getColumnNames();

    public abstract String[] getSelectedValues();

    /**
     * Gives an int position of the kind that hasValue and getValue take.
     */
    public abstract int indexOf(String columnName);

    public abstract boolean hasValue(int index) throws BaseRestException;

    public abstract String getValue(int index) throws BaseRestException;

    public abstract void close() throws BaseRestException;
}
