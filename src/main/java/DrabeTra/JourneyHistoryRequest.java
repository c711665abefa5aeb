package DrabeTra;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The request for a journey's history: the download of the selected columns as CSV, narrowed by
 * the start and end of TransactionTime and by the lists of ids, types, keys and statuses the
 * filters give, for the account's member id.
 */
public class JourneyHistoryRequest {
    private final String url;
    private final String body;
    private final ColumnSet columns;

    public JourneyHistoryRequest(String baseUrl, List<String> fieldNames, Hashtable<String, FieldValue> filters, ColumnSet columns, String mid) {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, FieldValue> filter : filters.entrySet()) {
            if (filter.getKey().equals("start") || filter.getKey().equals("end"))
                body.put(filter.getKey(), filter.getValue().getValue());
            else
                body.put(filter.getKey(), new JSONArray(StringUtils.split(filter.getValue().getValue(), ",")));
        }
        this.body = body.toString();
        this.url = baseUrl + "interaction/v1/interactions/journeyhistory/download?columns=" + String.join(",", fieldNames)
            + (mid == null ? "" : "&mid=" + mid);
        this.columns = columns;
    }

    RowStream open(RestContext context) {
        return new RowStream(context.getDataSource(), url, body, columns);
    }
}
