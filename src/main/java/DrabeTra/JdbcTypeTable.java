package DrabeTra;

import java.sql.Types;

/**
 * A flat table with 20 handler slots per row. A cell is found at row * 20 + the slot for the SQL
 * type code.
 */
class JdbcTypeTable {
    private static int TYPE_SLOTS = 20;
    private TypeHandler[] cells;

    public JdbcTypeTable(int rows) {
        cells = new TypeHandler[rows * TYPE_SLOTS];
    }

    public TypeHandler getCell(int row, int type) {
        // The row is not range-checked here, so callers must stay within the row count given to
        // the constructor.
        return cells[row * TYPE_SLOTS + typeSlotIndex(type)];
    }

    public void setCell(int row, int type, TypeHandler cell) {
        cells[row * TYPE_SLOTS + typeSlotIndex(type)] = cell;
    }

    // Maps a SQL type code to its slot within a row.
    private int typeSlotIndex(int type) {
        switch (type) {
            case -99:
                return 19;
            case Types.TINYINT:
                return 9;
            case Types.BIGINT:
                return 12;
            case Types.LONGVARBINARY:
                return 2;
            case Types.VARBINARY:
                return 1;
            case Types.BINARY:
                return 0;
            case Types.NUMERIC:
                return 17;
            case Types.DECIMAL:
                return 7;
            case Types.INTEGER:
                return 11;
            case Types.SMALLINT:
                return 10;
            case Types.FLOAT:
                return 13;
            case Types.DOUBLE:
                return 8;
            case Types.VARCHAR:
                return 14;
            case Types.BOOLEAN:
                return 4;
            case Types.DATE:
                return 5;
            case Types.TIME:
                return 15;
            case Types.TIMESTAMP:
                return 6;
            case Types.JAVA_OBJECT:
                return 16;
            case Types.BLOB:
                return 3;
            case 66647:
                return 18;
        }
        // Unlisted type codes share slot 0 with BINARY.
        return 0;
    }
}
