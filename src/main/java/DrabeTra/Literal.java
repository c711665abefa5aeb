package DrabeTra;

/**
 * A literal of a query (a string, number, boolean or NULL) or a variable such as @@version.
 */
public class Literal extends ConstantTerm {
    /**
     * One shared instance serves every request for NULL.
     */
    private static final Literal NULL = new Literal(new StringValue(ValueType.NULL, null));
    private final StringValue value;

    public Literal(StringValue value) {
        this.value = value;
    }

    /**
     * SQL NULL.
     */
    public static Literal getInstance() {
        return NULL;
    }

    /**
     * The name of a variable (@@name), or the literal's text.
     */
    @Override
    public String getName() {
        // A literal's name is always its text, the same as getText().
        return value.getText();
    }

    public String getText() {
        return value.getText();
    }

    public Object getValue() {
        return value.getValue();
    }

    public boolean isVariable() {
        return value.getType() == ValueType.VARIABLE;
    }

    @Override
    public ConstantValue getConstant() {
        return new ConstantValue(getText(), getValue());
    }

    /**
     * A new node for the same literal.
     */
    @Override
    public Condition withChildren(java.util.List<Condition> children) {
        // A literal has no children, so the list is ignored; the new node shares the same value.
        return new Literal(value);
    }

    @Override
    public String toString() {
        // Single quotes are doubled: it's is written as 'it''s'.
        if (value.getType() == ValueType.STRING)
            return "'" + value.getText().replace("'", "''") + "'";
        // A NULL prints NULL whatever its text. Numbers, booleans and variables print their text
        // as it is.
        return value.getType() == ValueType.NULL ? "NULL" : value.getText();
    }
}
