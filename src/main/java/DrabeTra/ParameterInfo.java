package DrabeTra;

/**
 * What a statement parameter is: its name, SQL type and direction (a DatabaseMetaData
 * procedureColumn kind).
 */
public class ParameterInfo {
    private final String name;
    private final int dataType;
    /**
     * kind holds a DatabaseMetaData procedureColumn constant; neither kind nor dataType is checked
     * here.
     */
    private final int kind;

    public ParameterInfo(String name, int dataType, int kind) {
        this.name = name;
        this.dataType = dataType;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public int getDataType() {
        return dataType;
    }

    public int getKind() {
        return kind;
    }
}
