package DrabeTra;

/**
 * The settings a row source reads while it runs, with the statement's log.
 */
public class JobConfig {
    private final SettingsProvider settings;
    private final JobInfo job = new JobInfo();

    public JobConfig(SettingsProvider settings) {
        this.settings = settings;
    }

    public JobInfo getJobInfo() {
        return job;
    }

    public String getString(String name) {
        return settings == null ? null : settings.get(name);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name);
        return value == null || value.trim().isEmpty() ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
