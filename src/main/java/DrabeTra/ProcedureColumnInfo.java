package DrabeTra;

import java.sql.DatabaseMetaData;

/**
 * An input or output of a procedure script.
 */
public class ProcedureColumnInfo extends ColumnInfo {
    private final int kind;

    /**
     * kind is DatabaseMetaData.procedureColumnIn for an input, procedureColumnResult for an output.
     */
    public ProcedureColumnInfo(String name, int kind) {
        // The same name is passed as both arguments.
        super(name, name);
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    public boolean isInput() {
        // Any kind other than procedureColumnIn counts as not an input, procedureColumnResult
        // included.
        return kind == DatabaseMetaData.procedureColumnIn;
    }
}
