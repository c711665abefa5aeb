/*
 * Runs one procedure operation from a table entry. The entry's path templates are filled from the
 * non-empty inputs, and query placeholders with no input are dropped from the URL. The body is
 * built from the inputs left after the path, and the verb is picked by the Mode input. The
 * response is parsed whole and at the entry's row path, and each row is emitted with the outputs
 * mapped. The dispatcher checks has before constructing one, and execute needs a name that has an
 * entry.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The operations of the procedure scripts that differ only in their request: a verb, a path
 * whose {Input} placeholders (and query) take the inputs' values, a JSON body and where the
 * outputs are in the response. Each entry is "Name|verb|path|body|outputs|rows":
 * <ul>
 * <li>verb: the request's verb, then Mode=verb entries for the verb a Mode input's value asks for;</li>
 * <li>body: path=Input:kind entries (kind s text, n number, b boolean, a comma list as an array,
 * j JSON text), or * for every input the path does not take, named as the input with a small
 * first letter, typed by the input's type;</li>
 * <li>outputs: Output=name entries where the response names an output otherwise (nested names
 * joined by _; =!name for a boolean's opposite); the others are read by their own name, from the
 * row or, where the row lacks them, from the response itself;</li>
 * <li>rows: the XPath of the response's rows (one output row each), /json by default.</li>
 * </ul>
 * An output named Success is true when the request succeeds and the response says nothing of it.
 */
public class OperationTable implements RestOperation {
    /**
     * Entries are split on | with empty fields kept, so the last three fields are always body,
     * outputs and rows. Every field from the third up to them is a path template:
     * CreateDataExtensionJob lists two paths and DeleteKeyword three.
     */
    private static final String[] OPERATIONS = {
        "CheckDataExtensionJobStatus|get|data/v1/async/{RequestId}/status||RequestStatus=status_requestStatus,ResultStatus=status_resultStatus,"
            + "HasErrors=status_hasErrors,CallDateTime=status_callDateTime,CompletionDateTime=status_completionDateTime,PickupDateTime=status_pickupDateTime|",
        "CreateDataExtensionJob|post,UPSERT=put|data/v1/async/dataextensions/key:{CustomerKey}/rows|data/v1/async/dataextensions/{DataExtensionId}/rows"
            + "|items=RowsAggregate:j||",
        "CreateImportSendDeliveryReport|post|sms/v1/importSend/{TokenId}/deliveryReport|fileName=FileName:s||",
        "CreateKeyword|post|sms/v1/keyword|*||",
        "CreateMessageListDeliveryReport|post|sms/v1/messageList/{MessageId}/deliveries/{TokenId}/deliveryReport|fileName=FileName:s||",
        "CreateOptInMessage|post|sms/v1/messages|*|MessageID=id|",
        "CreateTriggeredSend|post|messaging/v1/messageDefinitionSends/key:{Key}/send|From/Address=FromAddress:s,From/Name=FromName:s,To/Address=ToAddress:s,"
            + "To/SubscriberKey=SubscriberKey:s,To/ContactAttributes/SubscriberAttributes=SubscriberAttributes:j,Options/RequestType=RequestType:s,"
            + "sendId=SendId:s|Success=!responses_0_hasErrors,RecipientSendId=responses_0_recipientSendId,Messages=responses_0_messages|",
        "DeleteKeyword|delete|sms/v1/keyword/{KeywordId}|sms/v1/keyword/{Keyword}/{ShortCode}/{CountryCode}|sms/v1/keyword/{Keyword}/{LongCode}||Status=status|",
        "FireEntryEvent|post|interaction/v1/events|ContactKey=ContactKey:s,EventDefinitionKey=EventDefinitionKey:s,Data=Data:j||",
        "GetChannelViewHtml|get|asset/v1/content/assets/{AssetId}/channelviews/{ViewName}?thumbnail={Thumbnail}&includeHeaderFooter={IncludeHeaderFooter}"
            + "&includeDesignContent={IncludeDesignContent}||Compiled=compiled|",
        "GetDataExtensionJobResults|get|data/v1/async/{RequestId}/results||ErrorCode=errorCode|/json/items",
        "GetDeliveryStatusOfQueuedMO|get|sms/v1/queueMO/{TokenId}/deliveryStatus|||",
        "GetHeaderFooterAccount|get|asset/v1/content/headerfooter|||",
        "GetHeaderFooterEmail|get|asset/v1/content/assets/{AssetId}/headerfooter|||",
        "GetImportSendStatus|get|sms/v1/importSend/{TokenID}/status|||",
        "GetImportStatus|get|sms/v1/lists/{ListID}/import/{TokenID}/status|||",
        "GetMessageContactHistory|get|sms/v1/messageContact/{MessageId}/history/{TokenId}/msisdn/{MobileNumber}|||",
        "GetMessageSendStatus|get|messaging/v1/email/messages/{MessageKey}|||",
        "GetRefreshListStatus|get|sms/v1/lists/{ListId}/refresh/{TokenId}|||",
        "GetSubscriptionStatus|post|sms/v1/contacts/subscriptions|mobileNumbers=MobileNumbers:a,subscriberKeys=SubscriberKeys:a||",
        "GetTrackingHistoryOfQueuedMO|get|sms/v1/queueMO/{TokenId}/history|||",
        "ImportAndSendMessage|post|sms/v1/messages/{MessageId}/importSend|keyword=Keyword:s,notificationEmail=NotificationEmail:s,override=Override:b,"
            + "overrideText=OverrideText:s,isDuplicationAllowed=IsDuplicationAllowed:b,isVisible=IsVisible:b,importDefinition=ImportDefinition:j||",
        "PostMessageToList|post|sms/v1/messageList/{MessageId}/send|*,targetListIds=TargetListIds:a,exclusionListIds=ExclusionListIds:a||",
        "PostMessageToNumber|post|sms/v1/messageContact/{MessageId}/send|*,mobileNumbers=MobileNumbers:a||",
        "PublishJourney|post|interaction/v1/interactions/publishAsync/{JourneyId}?versionNumber={JourneyVersion}|||",
        "QueueContactImport|post|sms/v1/lists/{ListId}/queueImport|*||",
        "QueueMoMessage|post|sms/v1/queueMO|mobileNumbers=MobileNumbers:a,subscribers=Subscribers:a,shortCode=ShortCode:s,messageText=MessageText:s"
            + "|Results=results|",
        "RefreshList|post|sms/v1/lists/{ListId}/refresh|||",
        "SendMessageToRecipient|post|ott/v1/send|*|OttRequestId=requestId|",
        "SendTransactionalMessageToMultipleRecipients|post|messaging/v1/email/messages|definitionKey=DefinitionKey:s,recipients=RecipientAggregate:j,"
            + "attributes=Attributes:j|MessageKey=messageKey,Status=status,ErrorMessage=errorMessage|/json/responses",
        "SendTransactionalMessageToRecipient|post|messaging/v1/email/messages/{MessageKey}|definitionKey=DefinitionKey:s,"
            + "recipient/contactKey=RecipientContactKey:s,recipient/to=RecipientTo:s,recipient/attributes=Attributes:j||",
        "StopJourney|post|interaction/v1/interactions/stop/{JourneyId}?versionNumber={JourneyVersion}|||" };
    /**
     * Ordered case-insensitively, so an operationName in any letter case finds its entry.
     */
    private static final Map<String, String[]> TABLE = new TreeMap<String, String[]>(String.CASE_INSENSITIVE_ORDER);
    private final String name;

    static {
        // The key is the text before the first |. The -1 limit keeps trailing empty fields;
        // without it an entry ending in ||| would lose its body, outputs and rows fields, and the
        // indexes taken from last in execute would shift.
        for (String entry : OPERATIONS)
            TABLE.put(entry.substring(0, entry.indexOf('|')), entry.split("\\|", -1));
    }

    public OperationTable(String name) {
        this.name = name;
    }

    static boolean has(String name) {
        return TABLE.containsKey(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void execute(RestContext context) throws BaseRestException {
        String[] entry = TABLE.get(name);
        JsonObject input = context.getInput();
        // With last the rows field, last-1 is outputs and last-2 is the body. For
        // CheckDataExtensionJobStatus's six fields, the loop takes only index 2 as a template.
        int last = entry.length - 1;
        List<String> templates = new ArrayList<String>();
        for (int i = 2; i < last - 2; i++)
            templates.add(entry[i]);
        // Inputs with an empty value are never added, so valueOf treats them as absent, both for
        // the query placeholders and for the body.
        List<QueryParam> values = new ArrayList<QueryParam>();
        for (String key : input.keys())
            if (!StringUtils.isEmpty(input.get(key)))
                values.add(new QueryParam(key, input.get(key)));
        for (String template : templates) {
            // replaceFirst cuts away everything before the first ?, so only query placeholders are
            // matched. Each one with no input gets an empty value, which lets the template still
            // be filled; the pair is removed from the URL below.
            java.util.regex.Matcher optional = java.util.regex.Pattern.compile("\\{(\\w+)\\}").matcher(template.replaceFirst("^[^?]*", ""));
            while (optional.find())
                if (valueOf(values, optional.group(1)) == null)
                    values.add(new QueryParam(optional.group(1), ""));
        }
        // buildPath gets a copy, and the body is built from that same copy afterwards, so the body
        // sees the parameters as they stand after the path was built, while values stays as it
        // was.
        List<QueryParam> unused = new ArrayList<QueryParam>(values);
        String path = ConditionResolver.buildPath(unused, templates.toArray(new String[0]), context);
        // Drops query pairs left empty and, if that removed the ?, turns the first & into one.
        // With only IncludeHeaderFooter given as x,
        // ?thumbnail=&includeHeaderFooter=x&includeDesignContent= becomes ?includeHeaderFooter=x.
        path = path.replaceAll("[?&][A-Za-z]+=(?=&|$)", "").replaceFirst("^([^?]*)&", "$1?");
        String body = body(entry[last - 2], unused, (ConnectorScript) context.getAttribute("script"));
        String url = new ScriptSettings(context).get("BaseUrl") + path;
        // The verb field holds the default verb first, then Mode=verb pairs matched
        // case-insensitively. With post,UPSERT=put, a Mode of upsert gives put. Any other Mode
        // gives post, and so does no Mode, which String.valueOf turns into the text null.
        java.util.regex.Matcher mode = java.util.regex.Pattern.compile("(?i)," + java.util.regex.Pattern.quote(String.valueOf(input.get("Mode")))
            + "=(\\w+)").matcher(entry[1]);
        String verb = mode.find() ? mode.group(1) : entry[1].replaceFirst(",.*", "");
        String text = FieldResponse.exchange(context.getDataSource(), verb, url, body, true);
        // When the whole response parses to exactly one object, emit falls back to it for outputs
        // a row lacks; otherwise each row is its own fallback.
        JsonObject[] whole = JsonObject.parse(text, "/json");
        for (JsonObject row : JsonObject.parse(text, entry[last].isEmpty() ? "/json" : entry[last]))
            emit(context, row, whole.length == 1 ? whole[0] : row, entry[last - 1]);
    }

    /**
     * Returns null when the entry has no body spec, so operations such as RefreshList send no
     * body. A named field whose input is missing is skipped rather than written as null.
     */
    private static String body(String spec, List<QueryParam> unused, ConnectorScript script) {
        if (spec.isEmpty())
            return null;
        JsonBuilder body = new JsonBuilder();
        for (String field : spec.split(",")) {
            if (field.equals("*")) {
                // The member name is the input name with its first letter lowered, so MessageText
                // becomes /messageText. Its type comes from the script parameter of that name.
                for (QueryParam value : unused)
                    body.set("/" + Character.toLowerCase(value.name.charAt(0)) + value.name.substring(1), value.value, typeOf(script, value.name));
                continue;
            }
            // A field such as From/Address=FromAddress:s splits into the body path From/Address,
            // the input FromAddress and the kind s.
            String[] parts = field.split("[=:]");
            String value = valueOf(unused, parts[1]);
            if (value == null)
                continue;
            // An a-kind value is split on commas into string elements, so an input of x,y sets
            // /mobileNumbers[0] to x and /mobileNumbers[1] to y.
            if (parts[2].equals("a")) {
                String[] items = StringUtils.split(value, ",");
                for (int i = 0; i < items.length; i++)
                    body.set("/" + parts[0] + "[" + i + "]", items[i], JsonValueType.STRING);
            } else
                body.set("/" + parts[0], value, parts[2].equals("j") ? JsonValueType.OBJECT : parts[2].equals("n") ? JsonValueType.NUMBER
                    : parts[2].equals("b") ? JsonValueType.BOOLEAN : JsonValueType.STRING);
        }
        return body.toString();
    }

    /**
     * Returns the value of the first case-insensitive name match, or null when there is none.
     */
    private static String valueOf(List<QueryParam> values, String name) {
        for (QueryParam value : values)
            if (value.name.equalsIgnoreCase(name))
                return value.value;
        return null;
    }

    /**
     * Maps the declared data type of the script parameter to a JSON type. It falls back to STRING
     * when the mapping gives none and also when no parameter has that name.
     */
    private static JsonValueType typeOf(ConnectorScript script, String input) {
        for (ProcedureColumnInfo parameter : script.getParameters())
            if (parameter.getName().equalsIgnoreCase(input))
                return ConditionResolver.toJsonType(parameter.getDataType(), JsonValueType.STRING);
        return JsonValueType.STRING;
    }

    /**
     * Sets every output parameter of the script, then emits one row. An output listed in the entry
     * reads its mapped field, and any other output reads its own name. A field the row does not
     * contain is read from response instead.
     */
    private static void emit(RestContext context, JsonObject row, JsonObject response, String outputs) {
        Map<String, String> names = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String mapping : outputs.isEmpty() ? new String[0] : outputs.split(","))
            names.put(mapping.substring(0, mapping.indexOf('=')), mapping.substring(mapping.indexOf('=') + 1));
        for (ProcedureColumnInfo output : ((ConnectorScript) context.getAttribute("script")).getParameters()) {
            if (output.isInput())
                continue;
            String name = names.getOrDefault(output.getName(), output.getName()), field = name.replaceFirst("^!", "");
            String value = (row.indexOf(field) < 0 ? response : row).get(field);
            // A leading ! inverts a boolean: with Success=!responses_0_hasErrors, a hasErrors of
            // false yields Success true.
            if (value != null && name.startsWith("!"))
                value = String.valueOf(!Boolean.parseBoolean(value));
            // Only Success gets a default when the response has no value for it; any other missing
            // output is set to null.
            if (value == null && output.getName().equalsIgnoreCase("Success"))
                value = "true";
            context.getOutput().set(output.getName(), value);
        }
        context.emitRow();
    }
}
