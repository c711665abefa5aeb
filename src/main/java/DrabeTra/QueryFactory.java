package DrabeTra;

/**
 * Makes the request builder of a table: for a query on a contact or attribute-set table the contact
 * query (a JSON body of condition sets, keyset paging on the contact id), for a data extension its
 * rowset query (with the CustomerKey of its listing when the context has the data source), else
 * the REST builder.
 */
public final class QueryFactory {
    public static BaseFilter create(Object context, String table, boolean isSelect) throws BaseRestException {
        // A RestContext gives its data source's settings. Any other context without settings skips
        // the data-extension check.
        SettingsProvider settings = context instanceof RestContext ? ((RestContext) context).getDataSource().getSettings()
            : context instanceof SettingsProvider ? (SettingsProvider) context : null;
        // A non-select on a contact table is not caught here and falls through to the checks
        // below.
        if (isSelect && ContactNameUtils.isAttributeSetOrContact(table))
            return new ContactQueryBuilder(false, true, table);
        if (settings != null && ContactNameUtils.isDataExtensionObjectOf(settings, table)) {
            DataExtensionQueryBuilder builder = new DataExtensionQueryBuilder(table);
            // Only a RestContext can resolve the table; with plain settings the builder gets no
            // table info.
            if (context instanceof RestContext)
                builder.setTableInfo(ConditionResolver.resolveTable((RestContext) context, table, true));
            return builder;
        }
        return new RestQueryBuilder(table);
    }
}
