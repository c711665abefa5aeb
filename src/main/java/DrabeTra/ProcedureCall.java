package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * EXEC Name @Input = value, ... (or its values in the order of the procedure's inputs): a run of
 * a procedure script, whose outputs are the result.
 */
public class ProcedureCall extends QueryStatement {
    private final String name;
    /**
     * Both getters return these lists themselves, so whoever builds the call fills them through
     * the getters.
     */
    private final List<String> inputNames = new ArrayList<String>();
    private final ExpressionList<Condition> values = new ExpressionList<Condition>();

    public ProcedureCall(String text, String name) {
        super(text);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The inputs' names as the statement gives them; null where a value is given by position.
     */
    public List<String> getInputNames() {
        return inputNames;
    }

    public ExpressionList<Condition> getValues() {
        return values;
    }

    @Override
    public String toString() {
        // Prints only the values. Input names do not appear, so this is not the statement as
        // written.
        return "EXEC " + name + " " + values;
    }
}
