package DrabeTra;

/**
 * A part that reads its settings from a SettingsProvider given before use.
 */
public interface SettingsAware {
    /**
     * This must run before the part reads any setting.
     */
    void init(SettingsProvider provider);
}
