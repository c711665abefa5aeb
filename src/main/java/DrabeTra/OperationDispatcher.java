package DrabeTra;

/**
 * The ExecuteOperation op of the procedure scripts: runs the handler of the script's
 * operationName. The handlers that build their own URL get the REST base URL as their BaseUrl
 * input; the OAuth procedures sign in as the connection does; the rest go through the
 * OperationTable.
 */
public class OperationDispatcher implements RestOperation {
    @Override
    public String getName() {
        return "ExecuteOperation";
    }

    @Override
    public void execute(RestContext context) throws BaseRestException {
        // A missing operationName becomes "" and reaches the default branch, which rejects it.
        String name = StringUtils.defaultIfNull(context.getProperties().get("operationName"), "");
        RestOperation handler;
        // Names match in any case. The table lookup ignores case too.
        switch (name.toLowerCase()) {
            case "getjourneypublicationstatus":
                handler = new PublishStatusLookup();
                break;
            case "getmessageliststatus":
                handler = new SmsDeliveryHandler();
                break;
            case "getmessagecontactstatus":
                handler = new SmsDeliveryFetcher();
                break;
            case "getfileforanasset":
                handler = new AssetFileHandler();
                break;
            case "getoauthaccesstoken":
            case "getoauthauthorizationurl":
            case "refreshoauthaccesstoken":
                // These sign in on their own and return before BaseUrl is set.
                AuthHelper.procedure(name, context);
                return;
            default:
                if (!OperationTable.has(name))
                    throw RestErrors.create("The operation {0} is not supported.", name);
                new OperationTable(name).execute(context);
                return;
        }
        // Only the four handlers above reach here, and each gets BaseUrl as an input for building
        // its own URL.
        context.getInput().set("BaseUrl", new ScriptSettings(context).get("BaseUrl"));
        handler.execute(context);
    }
}
