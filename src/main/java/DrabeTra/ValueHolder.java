package DrabeTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A side of a comparison resolved for a request: a column, or a value as text (a list of them for
 * IN), with the literal's own value.
 */
public class ValueHolder {
    public ColumnInfo column;
    public String rawValue;
    private String text;
    private final List<String> values = new ArrayList<String>();
    /**
     * VALUE until setKind says otherwise.
     */
    private ConditionResolver.ValueKind kind = ConditionResolver.ValueKind.VALUE;

    public String getText() {
        return text;
    }

    /**
     * Reads the same field as getText; the two getters never differ.
     */
    public String getValue() {
        return text;
    }

    public void setValue(String value) {
        this.text = value;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    /**
     * The values of an IN list.
     */
    public List<String> getValues() {
        return values;
    }

    public ConditionResolver.ValueKind getKind() {
        return kind;
    }

    /**
     * Package-private, so only classes in this package set the kind.
     */
    void setKind(ConditionResolver.ValueKind kind) {
        this.kind = kind;
    }
}
