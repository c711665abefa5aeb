package DrabeTra;

/**
 * Where a keyset read stands: the last key value the previous page gave ("" on the first page).
 */
public final class SearchValues {
    private final String value;

    private SearchValues(String value) {
        this.value = value;
    }

    /**
     * The position of the read that the context's keyset page provider follows.
     */
    public static SearchValues of(Object context) {
        Object provider = context instanceof RestContext ? ((RestContext) context).getObject("pageprovider") : null;
        // The value is null when the context is not a RestContext or its page provider is not
        // keyset-based.
        return new SearchValues(provider instanceof KeysetPageProvider ? ((KeysetPageProvider) provider).getLastKey() : null);
    }

    public String value() {
        // No key yet reads as "", so the first page looks the same as a missing provider.
        return value == null ? "" : value;
    }
}
