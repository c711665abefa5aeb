package DrabeTra;

/**
 * The TestConnection op of sys_connect: signs in and gives one row when that works.
 */
public class ConnectionTest implements RestOperation {
    @Override
    public String getName() {
        return "TestConnection";
    }

    @Override
    public void execute(RestContext context) throws BaseRestException {
        // A failed sign-in throws here, so the row is emitted only after it succeeds.
        AuthHelper.token(context.getDataSource());
        context.emitRow();
    }
}
