package DrabeTra;

import java.util.List;

/**
 * A function call. Operators are calls too: + - * / % || by their symbol, unary minus as NEGATE,
 * and CASE as CASE(operand or null, when, then, ..., else).
 */
public class FunctionCall extends QueryPart {
    private final String name;
    private final ExpressionList<Condition> arguments;

    @SuppressWarnings("unchecked")
    public FunctionCall(String name, ExpressionList arguments) {
        // Without an alias the call also has no qualifier.
        this(name, null, arguments);
    }

    /**
     * alias is the name the call is selected under; it is also its qualifier.
     */
    @SuppressWarnings("unchecked")
    public FunctionCall(String name, String alias, ExpressionList arguments) {
        this.name = name;
        // alias is the inherited field. It serves as both the select name and the qualifier.
        this.alias = alias;
        // The list is kept as given, and children() hands out this same list.
        this.arguments = arguments;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean hasAlias() {
        return alias != null;
    }

    public boolean hasQualifier() {
        return hasAlias();
    }

    public String getQualifier() {
        return alias;
    }

    public ExpressionList<Condition> getArguments() {
        return arguments;
    }

    @Override
    public List<Condition> children() {
        return arguments;
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        // A fresh list, so the new call never shares the list passed in.
        ExpressionList<Condition> list = new ExpressionList<Condition>();
        list.addAll(children);
        // Name and alias carry over. Only the arguments change.
        return new FunctionCall(name, alias, list);
    }

    @Override
    public String toString() {
        // For example, + with arguments a and b prints +(a, b), and a call with no arguments
        // prints name().
        StringBuilder text = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.size(); i++)
            text.append(i > 0 ? ", " : "").append(arguments.get(i));
        return text.append(')').toString();
    }
}
