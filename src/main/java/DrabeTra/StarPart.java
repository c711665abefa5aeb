package DrabeTra;

/**
 * * or table.* in a select list.
 */
public class StarPart extends ColumnExpr {
    public StarPart(ColumnRef table) {
        super("*", null, table, null);
    }

    /**
     * A star stands for many columns, so it cannot take an alias.
     */
    @Override
    public boolean isAliasable() {
        return false;
    }
}
