/*
 * Holds the parts shared by sync commands: the target table names, a data-source object reference
 * and a session reference. The parsing constructor reads them from a token reader in a fixed
 * order. First comes a name list, then the keyword ON, then the object reference, then the session
 * reference. Each parser consumes tokens from the same reader, so this order must match the
 * command text. run is an empty override.
 */
package DrabeTra;

import java.util.ArrayList;

abstract class BaseSyncCommand extends FilterSpec {
    protected ObjectRef dataSource;
    protected ArrayList<String> tableNames = new ArrayList<String>();
    protected ArrayList<String> columnNames = new ArrayList<String>();
    protected SessionRef session;

    /**
     * Leaves dataSource and session null and both name lists empty; nothing parses any tokens.
     */
    protected BaseSyncCommand() {
        super(null);
    }

    protected BaseSyncCommand(TokenReader reader) throws Exception {
        super(null);

        NameListParser nameParser = new NameListParser(reader, this.tableNames);
        nameParser.parse();

        // Fails unless ON separates the table names from the object reference.
        reader.expect("ON");
        ObjectRefParser refParser = new ObjectRefParser(reader);
        refParser.parse();
        this.dataSource = refParser.getResult();

        SessionRefParser sessionParser = new SessionRefParser(reader);
        sessionParser.parse();
        this.session = sessionParser.getResult();
    }

    @Override
    public void run(final CommandContext commandContext) throws Exception {

    }
}
