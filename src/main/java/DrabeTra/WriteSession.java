package DrabeTra;

/**
 * The statement a request builder writes for, in its command: its kind, its columns, the table's
 * columns and the connection's settings.
 */
public class WriteSession {
    private final CommandContext command;
    private final TableQuery statement;
    private final ColumnSet columns;

    public WriteSession(CommandContext command, TableQuery statement, ColumnSet columns) {
        this.command = command;
        this.statement = statement;
        this.columns = columns;
    }

    public String getProperty(String name) {
        return command.getDataSource().getSettings().get(name);
    }

    /**
     * Stops a cancelled statement.
     */
    public void checkCancel() throws BaseRestException {
        // A cancelled statement stops with an error instead of returning, so its remaining
        // requests are not sent.
        if (command.isCancelled())
            throw RestErrors.create("The statement was cancelled.");
    }

    public ExecutionContext getExecutionContext() {
        // The command itself serves as the execution context.
        return command;
    }

    public CommandType getOperation() {
        return statement.getCommand();
    }

    public boolean isMetadataOnly() {
        // Always false for a write session.
        return false;
    }

    public TableQuery getStatement() {
        return statement;
    }

    public ColumnSource getColumnSource() {
        // The statement itself is the column source; its select list names the written columns.
        return statement;
    }

    public ColumnSet getTableColumns() {
        return columns;
    }
}
