package DrabeTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ConnectorSchemas
{
	/**
	 * Set up registered names and descriptions.
	 */
	private static Hashtable<String, Hashtable<String, String>> registries = new Hashtable<String, Hashtable<String, String>>();

	/**
	 * Track all the schema entries.
	 */
	private static Hashtable<String, List<String[]>> rowSets = new Hashtable<String, List<String[]>>();

	/**
	 * Store table names and description.
	 */
	private Hashtable<String, String> tableinfo = new Hashtable<String, String>();
	private List<String[]> rows = new ArrayList<String[]>();

	/**
	 * Construct a new instance.
	 */
	private ConnectorSchemas()
	{
	}

	/**
	 * Look up the name (case-insensitive) and return its registered value, or null if not found.
	 * @param name
	 */
	public String resolve(String name)
	{
		String result = null;

		// Null or empty names return null without touching the map.
		if (name != null && name.length() > 0)
		{
			// Table names are matched upper-cased, so "assets" and "Assets" resolve alike only if
			// the stored key is upper case.
			String key = name.toUpperCase();
			if (tableinfo.containsKey(key))
				result = tableinfo.get(key);
		}

		return result;
	}

	/**
	 * Return the rows
	 */
	public List<String[]> getRows()
	{
		return rows;
	}

	/**
	 * Is the name known
	 * @param name
	 */
	public boolean isKnown(String name)
	{
		// Hashtable cannot hold null values, so a null result always means the name is absent.
		return resolve(name) != null;
	}

	/**
	 * Returns the table names
	 */
	public String[] getKeys()
	{
		// Key order follows Hashtable enumeration, not insertion order.
		Enumeration keyEnum = tableinfo.keys();
		String[] keys = new String[tableinfo.size()];
		int index = 0;
		while (keyEnum.hasMoreElements())
			keys[index++] = (String)keyEnum.nextElement();

		return keys;
	}

	/**
	 * The default instance is SFMarketingCloud.
	 */
	public static ConnectorSchemas getDefault()
		throws BaseRestException
	{
		// forName upper-cases this to the key that initRegistries registers rows under.
		return forName("SFMarketingCloud");
	}

	/**
	 * Is connector registered
	 * @param name
	 */
	public static boolean isRegistered(String name)
	{
		// Keys are matched upper-cased, so registrations must store upper-case keys; a null name
		// throws NullPointerException.
		String key = name.toUpperCase();
		return registries.containsKey(key);
	}

	/**
	 * Get connector Schema for named service
	 * @param name
	 */
	public static ConnectorSchemas forName(String name)
		throws BaseRestException
	{
		// A null name throws NullPointerException here, before any lookup.
		String key = name.toUpperCase();
		ConnectorSchemas schemas = new ConnectorSchemas();
		// An unregistered name does not fail: the caller gets an instance with an empty table map
		// and an empty row list, so isKnown is false and getRows is empty rather than null.
		if (registries.containsKey(key)) {
			// The registry's map and row list are assigned, not copied, so every instance for the
			// same name shares them and edits through getRows reach all of them.
			schemas.tableinfo = registries.get(key);
			schemas.rows = rowSets.get(key);
		}
		return schemas;
	}

	/**
	 * Initialize the registries
	 */
	private static void initRegistries()
	{
		ArrayList<String[]> rows = new ArrayList<String[]>();
		// The key is upper-cased to match forName and getDefault; the list is registered before it
		// is filled, which works because the map holds the same list.
		rowSets.put("SFMarketingCloud".toUpperCase(), rows);
		addDefaultRows(rows);

		rows = new ArrayList<String[]>();
		addRestAssetRows(rows);
		rowSets.put("REST", rows);

		rows = new ArrayList<String[]>();
		addSoapRows(rows);
		rowSets.put("SOAP", rows);
	}

	/**
	 * Add the default rows (none)
	 * @param rows
	 */
	private static void addDefaultRows(List<String[]> rows)
	{

	}

	/**
	 * Add the REST rows to array list
	 * @param rows
	 */
	private static void addRestAssetRows(List<String[]> rows)
	{
		// Each row is a kind (TABLE or VIEW) followed by attribute name/value pairs; every VIEW
		// row here flags insert, update and delete as false.
		rows.add(new String[] { "TABLE", "title", "Assets", "description", "Create, update, delete and query assets from your SalesForce Marketing Cloud account.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		rows.add(new String[] { "VIEW", "title", "AssetTypes", "description", "Get all available asset types in Salesforce Marketing Cloud.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		rows.add(new String[] { "TABLE", "title", "Callbacks", "description", "Create, update, delete and query event notification callbacks", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		rows.add(new String[] { "TABLE", "title", "CampaignAssets", "description", "Create, update, delete and query Campaign Assets.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		rows.add(new String[] { "TABLE", "title", "Campaigns", "description", "Create, update, delete and query Campaigns.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		rows.add(new String[] { "TABLE", "title", "Categories", "description", "Create, update, delete and query categories(folders) in Content Builder.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		rows.add(new String[] { "TABLE", "title", "EventDefinitions", "description", "Create, delete and query event definitions.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		rows.add(new String[] { "TABLE", "title", "FacebookMessengerProperties", "description", "Query and create Facebook messenger properties.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "false" });
		rows.add(new String[] { "TABLE", "title", "JourneyActivities", "description", "Create, update and query journey activities.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false" });
		rows.add(new String[] { "VIEW", "title", "JourneyAuditLogs", "description", "Retrieves an audit log of a journey and its versions.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		rows.add(new String[] { "VIEW", "title", "JourneyHistory" , "desc" , "Gives the history of a journey. Record access cannot exceed 1gb of file size data." , "xmlns:other" , "http://schema.example/ns?v1" ,"other:isInsertable" , "false" , "other:isUpdateable" , "false" , "other:isDeletable" , "false" });
		rows.add(new String[] { "TABLE", "title", "Journeys" , "description" , "Create, update, delete and query journeys." , "other:isInsertable" , "true" , "other:isUpdateable" , "true" , "other:isDeletable" , "true" });
		rows.add(new String[] { "TABLE", "title", "LineMessengerProperties" , "description" , "Query and create Line messenger properties." , "other:isInsertable" , "true" , "other:isUpdateable" , "false" , "other:isDeletable" , "false" });
		rows.add(new String[] { "VIEW", "title", "MobileApplications", "description", "Returns the list of mobile applications set up in the account, which are used to send push notifications and in-app messages to users.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		rows.add(new String[] { "TABLE", "title", "SendDefinitions" , "description" , "Create, update, delete and query send definitions." , "other:isInsertable" , "true" , "other:isUpdateable" , "true" , "other:isDeletable" , "true" });
		rows.add(new String[] { "VIEW", "title", "SmsStatusCodes" , "description" , "Query sms status codes." , "other:isInsertable" , "false" , "other:isUpdateable" , "false" , "other:isDeletable" , "false" });
		rows.add(new String[] { "TABLE", "title", "Subscriptions" , "description" , "Create, update, delete and query event notification subscriptions." , "other:isInsertable" , "true" , "other:isUpdateable" , "true" , "other:isDeletable" , "true" });
		rows.add(new String[] { "VIEW", "title", "TransactionalMessages" , "description" , "Gets a paginated list of messages that were not sent, ordered from oldest to newest." , "other:isInsertable" , "false" , "other:isUpdateable" , "false" , "other:isDeletable" , "false" });
	}

	/**
	 * Add the SOAP rows (none)
	 * @param rows
	 */
	private static void addSoapRows(List<String[]> rows)
	{

	}



}
