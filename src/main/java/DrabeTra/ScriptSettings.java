package DrabeTra;

/**
 * The settings an operation reads: the script's attributes (XPath, XPathSingle, ...), then
 * BaseUrl (the web API's REST base URL), then the connection's settings.
 */
public class ScriptSettings implements SettingsProvider {
    private final RestContext context;

    public ScriptSettings(RestContext context) {
        this.context = context;
    }

    @Override
    public String get(String name) {
        // A script attribute wins over everything, even over BaseUrl.
        String value = context.getProperties().get(name);
        if (value != null)
            return value;
        ConnectorDataSource source = context.getDataSource();
        // BaseUrl is built from the connection rather than read from it. The checked error is
        // wrapped because get declares none.
        if (name.equalsIgnoreCase("BaseUrl"))
            try {
                return JsonRequestBuilder.buildUrl(source.getSettings(), source.getHolder(), 1);
            } catch (BaseRestException e) {
                throw new RuntimeWrapper(e);
            }
        return source.getSettings().get(name);
    }

    @Override
    public void setValue(String name, String value) {
        // Writes only to the script's attributes, which then shadow the connection's value of the
        // same name.
        context.getProperties().set(name, value);
    }
}
