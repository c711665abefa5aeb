package DrabeTra;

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
            case -6:
                return 9;
            case -5:
                return 12;
            case -4:
                return 2;
            case -3:
                return 1;
            case -2:
                return 0;
            case 2:
                return 17;
            case 3:
                return 7;
            case 4:
                return 11;
            case 5:
                return 10;
            case 6:
                return 13;
            case 8:
                return 8;
            case 12:
                return 14;
            case 16:
                return 4;
            case 91:
                return 5;
            case 92:
                return 15;
            case 93:
                return 6;
            case 2000:
                return 16;
            case 2004:
                return 3;
            case 66647:
                return 18;
        }
        // Unlisted type codes share slot 0 with code -2.
        return 0;
    }
}
