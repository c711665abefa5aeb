package DrabeTra;

/**
 * The settings of a cursor over a query's rows.
 */
public class CursorOptions extends JobConfig {
    /**
     * The settings pass straight to JobConfig.
     */
    public CursorOptions(SettingsProvider settings) {
        super(settings);
    }
}
