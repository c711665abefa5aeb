package DrabeTra;

import java.util.ArrayList;

/**
 * The query of the asset types that a write looks a type's name up in.
 */
public class AssetTypeQuery extends SelectNode {
    private AssetTypeQuery(SelectNode parsed) {
        // Copies the parsed statement's parts into this type.
        super(parsed.getText());
        setSelectList(parsed.getSelectList());
        setFromClause(parsed.getFromClause());
        setCondition(parsed.getCondition());
    }

    public static AssetTypeQuery parse(String sql) throws BaseRestException {
        // The cast needs the SQL to be a SELECT; any other statement throws ClassCastException.
        return new AssetTypeQuery((SelectNode) SqlParser.parse(sql, new ArrayList<Object>()));
    }
}
