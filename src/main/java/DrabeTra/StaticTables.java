/*
 * Serves two fixed lookup tables as rows of a RestContext. Each table is an array of string rows,
 * and each row is turned into column name and value pairs. Those pairs are set on the context's
 * output, and then the row is emitted, so the rows come out in array order.
 */
package DrabeTra;

/**
 * The tables the web API documents rather than serves: the asset types and the SMS status codes.
 */
public final class StaticTables {
    /**
     * Each row holds an id, a name, whether the type is a base type, and the id of its parent base
     * type; base types have a null parent, e.g. jpg (20) has parent 1, the image row.
     */
    private static final String[][] ASSET_TYPES = { { "1", "image", "true", null }, { "2", "document", "true", null },
        { "3", "audio", "true", null }, { "4", "video", "true", null }, { "5", "block", "true", null }, { "6", "template", "true", null },
        { "7", "message", "true", null }, { "8", "other", "true", null }, { "20", "jpg", "false", "1" }, { "28", "png", "false", "1" },
        { "23", "gif", "false", "1" }, { "127", "pdf", "false", "2" }, { "196", "textblock", "false", "5" }, { "197", "htmlblock", "false", "5" },
        { "199", "imageblock", "false", "5" }, { "214", "defaulttemplate", "false", "6" }, { "207", "templatebasedemail", "false", "7" },
        { "208", "htmlemail", "false", "7" }, { "209", "textonlyemail", "false", "7" }, { "230", "jsonmessage", "false", "7" } };
    /**
     * Each row holds a numeric code, a short status and its definition text.
     */
    private static final String[][] SMS_STATUS_CODES = { { "0", "Unknown", "The status of the message is not known." },
        { "1", "Queued", "The message is queued for sending." }, { "2", "Sent", "The message was sent to the carrier." },
        { "3", "Delivered", "The carrier delivered the message to the handset." },
        { "4", "Undeliverable", "The carrier could not deliver the message." }, { "5", "Rejected", "The carrier rejected the message." },
        { "6", "Expired", "The message expired before it could be delivered." },
        { "7", "Blocked", "The message was blocked because the number opted out." } };

    public static void loadAssetTypes(RestContext context) {
        for (String[] type : ASSET_TYPES)
            emit(context, "Id", type[0], "Name", type[1], "IsBaseAssetType", type[2], "ParentId", type[3]);
    }

    public static void loadSmsStatusCodes(RestContext context) {
        for (String[] code : SMS_STATUS_CODES)
            emit(context, "Code", code[0], "Status", code[1], "Definition", code[2]);
    }

    /**
     * Pairs alternate name then value, so the count must be even; the shown callers pass eight and
     * six.
     */
    private static void emit(RestContext context, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2)
            context.getOutput().set(pairs[i], pairs[i + 1]);
        // The row is emitted only after all of its columns are set on the output.
        context.emitRow();
    }
}
