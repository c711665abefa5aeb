/*
 * Drives the query builders straight from parsed SQL, with no connection. The builders are
 * DataExtensionQueryBuilder, FilterXmlBuilder and FilterRule, and ContactQueryBuilder. Each test
 * gives a builder its columns, lets it walk a parsed SELECT, then compares the REST path, the SOAP
 * filter XML or the JSON body it produces. The tests cover which conditions are pushed to the
 * server, how IN lists are cut to size, and how a keyset page adds a condition.
 */
package DrabeTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class DynamicBuildersTest {
    /**
     * Builds a column carrying the properties the builders read: the filters allowed for its type,
     * order-by support, and its internal name.
     */
    private static FieldDefinition column(String name, String type) {
        FieldDefinition column = new FieldDefinition(name);
        column.setType(type);
        Hashtable<String, String> properties = new Hashtable<String, String>();
        properties.put("other:filters", FilterFactory.create(column.getType(), false));
        properties.put("other:supportOrderBy", "true");
        properties.put("other:internalname", name);
        column.setProperties(properties);
        return column;
    }

    /**
     * Gives the builder its columns, parses the SQL and lets the builder walk the SELECT. The
     * generic return keeps the builder's own type for the calls that follow.
     */
    private static <T extends BaseFilter> T walk(T builder, String sql, ColumnInfo... columns) throws Exception {
        builder.setColumns(new ColumnSet(columns));
        builder.process((SelectNode) SqlParser.parse(sql, new ArrayList<Object>()));
        return builder;
    }

    @Test
    void dataExtensionFilterQuotesValuesAndCountsTheInValuesThatFit() throws Exception {
        ColumnInfo[] columns = { column("Id", "integer"), column("Name", "string"), column("Shipped", "boolean") };
        DataExtensionQueryBuilder builder = walk(new DataExtensionQueryBuilder("DataExtensionObject_Orders"),
            "SELECT * FROM t WHERE Id > 5 AND (Name = 'O''Neil' OR Name = 'a\"b''c') AND Shipped = true ORDER BY Name DESC, Id", columns);
        DataExtensionInfo info = new DataExtensionInfo("DataExtensionObject_Orders", "TABLE");
        info.setProperty("other:decustomerkey", "orders-key");
        builder.setTableInfo(info);
        builder.setPage(500, "1");
        // Only Id gt 5 and Shipped eq 'True' reach $filter, and only Name desc reaches $orderBy;
        // the OR group over Name does not appear. The key in the path comes from the table's
        // other:decustomerkey property. %24, %20 and %27 are the percent-encoded $, space and
        // single quote.
        assertEquals("data/v1/customobjectdata/key/orders-key/rowset?%24orderBy=Name%20desc&%24filter=Id%20gt%205%20and%20Shipped%20eq%20%27True%27"
            + "&%24pageSize=500&%24page=1", builder.getPath());

        StringBuilder in = new StringBuilder();
        // Builds 400 six-digit ids, from 100000 to 100399, as one comma-separated list.
        for (int i = 0; i < 400; i++)
            in.append(i == 0 ? "" : ",").append(100000 + i);
        builder = walk(new DataExtensionQueryBuilder("DataExtensionObject_Orders"), "SELECT * FROM t WHERE Id IN (" + in + ")", columns);
        builder.prepare();
        // The count is read after prepare and must show that some but not all of the 400 values
        // fit; a column with no IN restriction gives 0.
        int count = builder.getRestrictionCount(new ColumnExpr("Id", null));
        assertTrue(count > 100 && count < 400, "fits " + count);
        assertEquals(0, builder.getRestrictionCount(new ColumnExpr("Name", null)));
        builder.setTableInfo(new DataExtensionInfo("DataExtensionObject_Gone", "TABLE"));
        // A table with no customer key property cannot form a path, so getPath throws and names
        // CustomerKey.
        assertTrue(assertThrows(BaseRestException.class, builder::getPath).getMessage().contains("CustomerKey"));
    }

    @Test
    void soapFilterWritesAndOrTreesAndLeavesNotToTheEngine() throws Exception {
        ColumnInfo[] columns = { column("ID", "integer"), column("Status", "string"), column("CreatedDate", "datetime") };
        String where = "SELECT * FROM Subscriber WHERE ";
        // AND and OR each become a ComplexFilterPart with left and right operands, nested as in
        // the SQL; an IN puts every value in its own Value element.
        FilterXmlBuilder xml = new FilterXmlBuilder((SelectNode) SqlParser.parse(where + "ID IN (1, 2) AND (Status = 'Active' OR ID > 3)", new ArrayList<Object>()),
            new ColumnSet(columns));
        assertEquals("<Filter xsi:type=\"ComplexFilterPart\"><LeftOperand xsi:type=\"SimpleFilterPart\"><Property>ID</Property><SimpleOperator>IN</SimpleOperator>"
            + "<Value>1</Value><Value>2</Value></LeftOperand><LogicalOperator>AND</LogicalOperator><RightOperand xsi:type=\"ComplexFilterPart\">"
            + "<LeftOperand xsi:type=\"SimpleFilterPart\"><Property>Status</Property><SimpleOperator>equals</SimpleOperator><Value>Active</Value></LeftOperand>"
            + "<LogicalOperator>OR</LogicalOperator><RightOperand xsi:type=\"SimpleFilterPart\"><Property>ID</Property><SimpleOperator>greaterThan</SimpleOperator>"
            + "<Value>3</Value></RightOperand></RightOperand></Filter>", xml.buildFilterXml());
        // The select XML lists the columns of the set in set order.
        assertEquals("<Properties>ID</Properties><Properties>Status</Properties><Properties>CreatedDate</Properties>", xml.buildSelectXml());
        // A date-only bound under <= is sent as a DateValue at midnight UTC of the following day,
        // which takes in the whole named day.
        xml = new FilterXmlBuilder((SelectNode) SqlParser.parse(where + "CreatedDate <= '2024-01-05'", new ArrayList<Object>()), new ColumnSet(columns));
        assertEquals("<Filter xsi:type=\"SimpleFilterPart\"><Property>CreatedDate</Property><SimpleOperator>lessThanOrEqual</SimpleOperator>"
            + "<DateValue>2024-01-06T00:00:00Z</DateValue></Filter>", xml.buildFilterXml());
        // None of these is pushed, not even the ID = 1 half of the second. The rule plans no
        // pushed condition, the XML builder writes an empty filter, and the engine does the
        // filtering.
        for (String notPushed : new String[] { "NOT (ID = 1 AND Status = 'x')", "ID = 1 AND NOT Status = 'x'", "Status IS NULL" }) {
            FilterRule rule = new FilterRule();
            rule.setUp(new ConnectionSettings(new java.util.Properties()), new ColumnSet(columns));
            SelectNode query = (SelectNode) SqlParser.parse(where + notPushed, new ArrayList<Object>());
            assertNull(rule.plan(query).getPushedCondition(), notPushed);
            assertEquals("", new FilterXmlBuilder(query, new ColumnSet(columns)).buildFilterXml(), notPushed);
        }
    }

    @Test
    void contactQueryWritesConditionSetsAndFollowsTheKeyset() throws Exception {
        ColumnInfo[] columns = { column("Contact.Contact ID", "long"), column("Email Addresses.Email Address", "string") };
        // The builder finds the keyset provider through the context under pageprovider, and the
        // provider's last key decides whether a continuation condition is added.
        RestContext context = new RestContext(new JsonObject(), new JsonObject());
        KeysetPageProvider keyset = new KeysetPageProvider();
        context.setObject("pageprovider", keyset);
        String sql = "SELECT [Email Addresses.Email Address] FROM AttributeSet_Email_Addresses WHERE [Email Addresses.Email Address] IN ('a@x', 'b@x')";
        ContactQueryBuilder builder = walk(new ContactQueryBuilder(false, true, "AttributeSet_Email_Addresses"), sql, columns);
        builder.setContext(context);
        builder.setPage(2000, "1");
        // With no ORDER BY, the path sorts by Contact ID ascending. The body asks for the selected
        // attribute plus Contact ID, with the IN list as a single condition.
        assertEquals("contacts/v1/attributes/search?%24orderBy=Contact.Contact%20ID%20ASC&%24pageSize=2000&%24page=1", builder.getPath());
        assertEquals("{\"request\":{\"attributes\":[{\"key\":\"Email Addresses.Email Address\"},{\"key\":\"Contact.Contact ID\"}]},\"conditionSet\":"
            + "{\"conditions\":[{\"attribute\":{\"key\":\"Email Addresses.Email Address\"},\"value\":{\"items\":[\"a@x\",\"b@x\"]},\"operator\":\"in\"}],"
            + "\"operator\":\"And\"}}", builder.getJsonBody());
        // Once a last key is set and the sort is descending, the body holds two condition sets:
        // first lessThan on the last key, then the original IN.
        keyset.setLastKey("2000");
        builder = walk(new ContactQueryBuilder(false, true, "AttributeSet_Email_Addresses"), sql + " ORDER BY [Contact.Contact ID] DESC", columns);
        builder.setContext(context);
        builder.setPage(2000, "1");
        assertTrue(builder.getPath().contains("Contact%20ID%20DESC"));
        org.json.JSONObject set = new org.json.JSONObject(builder.getJsonBody()).getJSONObject("conditionSet");
        assertEquals("lessThan", set.getJSONArray("conditionSets").getJSONObject(0).getJSONArray("conditions").getJSONObject(0).getString("operator"));
        assertEquals("in", set.getJSONArray("conditionSets").getJSONObject(1).getJSONArray("conditions").getJSONObject(0).getString("operator"));
    }
}
