/*
 * Holds an error's code, type, message and properties, set through the nested Builder's chained
 * calls and fixed by build(); ErrorFactory builds an exception from the type's name and the
 * message.
 */
package DrabeTra;

import java.text.MessageFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * The description of an error: its code, type, message and named properties.
 */
public class ErrorBuilder {
    final int code;
    final ErrorType type;
    final String message;
    final Map<String, String> properties;

    private ErrorBuilder(Builder builder) {
        this.code = builder.code;
        this.type = builder.type;
        this.message = builder.message;
        // The builder's map is taken as it is, so properties added to the builder after build()
        // show here too.
        this.properties = builder.properties;
    }

    /**
     * Gathers the facts of an error.
     */
    public static class Builder {
        private int code;
        /**
         * An error counts as CORE unless withType says otherwise.
         */
        private ErrorType type = ErrorType.CORE;
        private String message;
        /**
         * A TreeMap keeps properties sorted by name; putting a name again replaces its earlier
         * value.
         */
        private final Map<String, String> properties = new TreeMap<String, String>();

        public Builder withCode(int code) {
            this.code = code;
            return this;
        }

        public Builder withType(ErrorType type) {
            this.type = type;
            return this;
        }

        /**
         * The message, with {0}, {1}, ... replaced by the arguments.
         */
        public Builder withMessage(String pattern, Object[] arguments) {
            // Each apostrophe is doubled first so MessageFormat prints it as is instead of
            // starting a quoted part: "can't {0}" with "run" gives "can't run".
            this.message = MessageFormat.format(pattern.replace("'", "''"), arguments);
            return this;
        }

        public Builder withProperty(String name, String value) {
            properties.put(name, value);
            return this;
        }

        public ErrorBuilder build() {
            return new ErrorBuilder(this);
        }
    }
}
