package DrabeTra;

/**
 * Writes a literal's value as text into a holder.
 */
public final class ExpressionPrinter {
    public static ValueHolder format(Literal value, ValueHolder holder) {
        // Both the raw and the formatted value are the literal's text, unchanged.
        holder.rawValue = value.getText();
        holder.setValue(value.getText());
        return holder;
    }
}
