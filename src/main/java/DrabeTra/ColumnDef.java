/*
 * Describes one column of a SOAP object. Its Builder sets the catalog, schema and table names, the
 * type, the key, nullability and string properties on a single instance step by step. build()
 * hands back that same instance rather than a copy.
 */
package DrabeTra;

/**
 * A column of a SOAP object, made by its Builder from what Describe says of the property.
 */
public class ColumnDef extends FieldDefinition {
    private ColumnDef(String name) {
        super(name);
    }

    /**
     * Adds name/value pairs to the column's properties.
     */
    public void addProperty(String[] pairs) {
        // The loop stops when a name has no value after it, so a trailing unpaired name is
        // ignored: five entries set two properties.
        for (int i = 0; i + 1 < pairs.length; i += 2)
            setProperty(pairs[i], pairs[i + 1]);
    }

    public static class Builder {
        private final ColumnDef column;

        /**
         * sourceName is the property's name in the web API (other:internalname).
         */
        public Builder(String clientSpace, String tableSpace, String objectName, String name, String sourceName, String type, boolean key) {
            column = new ColumnDef(name);
            column.catalogName = clientSpace;
            column.schemaName = tableSpace;
            column.tableName = objectName;
            column.setType(type);
            column.key = key;
            // Key columns start out non-nullable and all other columns start out nullable.
            column.nullable = !key;
            column.setProperty("other:internalname", sourceName);
        }

        private Builder flag(String name, boolean value) {
            // A flag is stored as the string "true" or "false".
            column.setProperty(name, String.valueOf(value));
            return this;
        }

        public Builder scale(String scale) {
            column.setScale(scale);
            return this;
        }

        public Builder maxLength(String length) {
            // The length changes only when it converts to a number above zero, so "0" or "-1"
            // leaves the current length in place.
            if (StringUtils.toInt(length, 0) > 0)
                column.setLength(StringUtils.toInt(length, 0));
            return this;
        }

        public Builder required(boolean required) {
            return flag("other:IsRequired", required);
        }

        public Builder restricted(boolean restricted) {
            return flag("other:isrestricted", restricted);
        }

        public Builder systemField(boolean systemField) {
            return flag("other:issystemfield", systemField);
        }

        public Builder readOnly(boolean readOnly) {
            column.readOnly = readOnly;
            return this;
        }

        public Builder writable(boolean writable) {
            return flag("IsInsertable", writable);
        }

        public Builder updatable(boolean updatable) {
            return flag("IsUpdateable", updatable);
        }

        /**
         * A pseudo column is not read: a query gives its value in its WHERE.
         */
        public Builder pseudo(boolean pseudo) {
            // Only true is recorded, so false leaves any pseudo property set earlier in place.
            return pseudo ? flag("pseudo", true) : this;
        }

        public Builder nullable(boolean nullable) {
            // A key column stays non-nullable whatever is passed, since key is fixed in the
            // constructor: nullable(true) on a key gives false.
            column.nullable = nullable && !column.key;
            return this;
        }

        public Builder hidden(boolean hidden) {
            return flag("other:ishidden", hidden);
        }

        public Builder description(String description) {
            column.description = description;
            return this;
        }

        public Builder extendedProperty(boolean extended) {
            return flag("other:IsExtendedProperty", extended);
        }

        /**
         * Returns the instance the builder has been changing, so later calls on this Builder still
         * alter it.
         */
        public ColumnDef build() {
            return column;
        }
    }
}
