/*
 * Represents EXTRACT(unit FROM value) as a query node whose only child is the value; the unit
 * stays as text and is carried over whenever the tree is rebuilt.
 */
package DrabeTra;

import java.util.Collections;
import java.util.List;

/**
 * EXTRACT(unit FROM value): a field (YEAR, ..., MICROSECOND) of a date or time.
 */
public class ExtractExpression extends QueryPart {
    private final String unit;
    private final Condition value;

    public ExtractExpression(String unit, Condition value, String alias) {
        this.unit = unit;
        this.value = value;
        this.alias = alias;
    }

    public String getUnit() {
        return unit;
    }

    public Condition getValue() {
        return value;
    }

    @Override
    public String getName() {
        // Without an alias the column is named EXTRACT.
        return alias != null ? alias : "EXTRACT";
    }

    @Override
    public List<Condition> children() {
        return Collections.singletonList(value);
    }

    @Override
    public Condition withChildren(List<Condition> children) {
        // Rebuilding keeps the unit and alias and takes the first new child as the value.
        return new ExtractExpression(unit, children.get(0), alias);
    }

    @Override
    public String toString() {
        // For unit YEAR and a value that prints as d, this gives EXTRACT(YEAR FROM d).
        return "EXTRACT(" + unit + " FROM " + value + ")";
    }
}
