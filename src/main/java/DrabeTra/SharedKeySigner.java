package DrabeTra;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs storage requests with the account's Shared Key: HMAC-SHA256, under the Base64 account key,
 * of the verb, the standard headers, the x-ms- headers and the canonical resource (account, path
 * and sorted query). It adds the x-ms-date header the signature covers. Without an account name and
 * key it signs nothing.
 */
public class SharedKeySigner {
    /**
     * The Shared Key string-to-sign fixes this order. Reordering, adding or removing a name
     * changes every signature.
     */
    private static final String[] STANDARD = { "Content-Encoding", "Content-Language", "Content-Length",
            "Content-MD5", "Content-Type", "Date", "If-Modified-Since", "If-Match", "If-None-Match",
            "If-Unmodified-Since", "Range" };
    private String account = "", key = "", lastStringToSign = "";
    private long contentLength;

    public SharedKeySigner(Object context) {
    }

    public void reset() {
        account = key = lastStringToSign = "";
        contentLength = 0;
    }

    public String getLastStringToSign() {
        return lastStringToSign;
    }

    /** The length of the next request's body; it holds for that one request. */
    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setCredentials(String account, String key) {
        this.account = account;
        this.key = key;
    }

    /** Writes the Authorization value for a request with this verb, URL, query and headers. */
    public void sign(String verb, String url, Vector params, Vector headers, TextBuffer out) throws ConfigException {
        out.clear();
        // The length is taken and cleared before the credentials check, so it applies to exactly
        // one sign call even when nothing is signed.
        long length = contentLength;
        contentLength = 0;
        // Without credentials, out stays empty and no Authorization is made.
        if (account.isEmpty() || key.isEmpty())
            return;
        // The date is added to the caller's headers, so the request carries the date that was
        // signed.
        if (header(headers, "x-ms-date").isEmpty())
            headers.add(new NameValue("x-ms-date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))));
        // For example, a GET with none of these headers and no length gives "GET" followed by
        // eleven empty lines.
        StringBuilder text = new StringBuilder(verb).append('\n');
        for (String name : STANDARD)
            text.append(name.equals("Content-Length") ? (length > 0 ? String.valueOf(length) : "") : header(headers, name)).append('\n');
        // Names are lowercased and sorted. A repeated x-ms- name keeps only its last value.
        Map<String, String> msHeaders = new TreeMap<String, String>();
        for (Object header : headers) {
            String name = ((NameValue) header).getName().toLowerCase();
            if (name.startsWith("x-ms-"))
                msHeaders.put(name, ((NameValue) header).getValue().trim());
        }
        msHeaders.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        // The raw path is used, so percent-encoding stays as sent.
        text.append('/').append(account).append(URI.create(url).getRawPath());
        Map<String, String> query = new TreeMap<String, String>();
        for (Object param : params)
            query.merge(((NameValue) param).getName().toLowerCase(), ((NameValue) param).getValue(), (a, b) -> a + "," + b);
        query.forEach((name, value) -> text.append('\n').append(name).append(':').append(value));
        // An unsigned call leaves the previous string here.
        lastStringToSign = text.toString();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // A key that is not valid Base64 fails here and is reported as error 202.
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(key), "HmacSHA256"));
            out.set("SharedKey " + account + ":"
                    + Base64.getEncoder().encodeToString(mac.doFinal(lastStringToSign.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new ConfigException(202, "Cannot sign with the account key: " + StringUtils.messageOf(e));
        }
    }

    private static String header(Vector headers, String name) {
        for (Object header : headers)
            if (((NameValue) header).getName().equalsIgnoreCase(name))
                return ((NameValue) header).getValue();
        return "";
    }
}
