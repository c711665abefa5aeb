package DrabeTra;

/**
 * The keyset of a contact read: the attribute the pages follow, its order and JSON value type.
 */
public class ContactFilter implements KeysetContext {
    /**
     * The name is both the attribute the pages follow and the key column, so getName and
     * getKeyColumn always agree.
     */
    private final String name;
    private final boolean descending;
    private final int valueType;

    public ContactFilter(String name, boolean descending, int valueType) {
        this.name = name;
        this.descending = descending;
        this.valueType = valueType;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getKeyColumn() {
        return name;
    }

    public boolean isDescending() {
        return descending;
    }

    /**
     * The java.sql.Types code of the key's values.
     */
    public int getValueType() {
        return valueType;
    }
}
