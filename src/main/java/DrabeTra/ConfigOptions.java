/*
 * Plain holder of public option fields. The constructor sets the instance defaults, and the static
 * block assigns the MODE_ constants 0 through 4 before any instance exists.
 */
package DrabeTra;

public final class ConfigOptions {
    /**
     * enabled and hostNames take their defaults from these declarations, not from the constructor.
     */
    public boolean enabled = true;
    public String[] hostNames = null;
    public boolean strict;

    public boolean verbose;
    public boolean cached;
    public String[] ignoredKeys;
    public boolean trimmed;
    public boolean logged;
    public boolean secure;
    public String[] allowedHosts;
    public String keyName;

    public String valueName;
    public String prefix;
    public String suffix;
    public String separator;
    public String[] tags;
    public boolean readOnly;
    public String[] paths;
    public boolean strictMode;
    public boolean legacy;
    /**
     * These mode values are public, non-final statics, assigned by the static block below rather
     * than here.
     */
    public static int MODE_NONE;
    public static int MODE_SIMPLE;
    public static int MODE_FULL;
    public static int MODE_EXTENDED;
    public static int MODE_CUSTOM;
    public int mode;
    public boolean active;
    public boolean debug;


    public boolean defaultFlag;

    public ConfigOptions() {
        // ignoredKeys starts as an empty array, but allowedHosts, tags, paths and hostNames start
        // as null, so readers must check those for null.
        this.ignoredKeys = new String[0];

        this.verbose = false;
        this.cached = false;
        this.trimmed = false;
        this.logged = false;
        this.secure = false;
        this.allowedHosts = null;

        this.keyName = null;
        this.valueName = null;
        this.prefix = null;
        this.suffix = null;
        this.separator = null;
        this.tags = null;
        this.readOnly = false;
        this.paths = null;
        this.strictMode = false;
        this.legacy = false;

        // mode starts at MODE_NONE, which is 0.
        this.mode = MODE_NONE;
        this.active = false;
        this.debug = false;


        this.defaultFlag = true;

        this.strict = true;
    }

    static {
        MODE_NONE = 0;
        MODE_SIMPLE = 1;
        MODE_FULL = 2;
        MODE_EXTENDED = 3;
        MODE_CUSTOM = 4;
    }
}
