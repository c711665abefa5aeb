/*
 * Turns a parsed statement against one REST table into a request: a path with query parameters, an
 * HTTP method and, where needed, a JSON body. setTableName, run from the constructor, looks up the
 * table type and sets the boolean flags that steer each later step. Filter, order-by, select and
 * key callbacks then fill params, the where-clause builders, fields and jsonBody. buildRequestPath
 * consumes all of it, picking the endpoint and method and adding filter, delete and paging
 * parameters before building the query string. Because this state accumulates, reset must run
 * before the same builder serves another statement.
 */
package DrabeTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class RestQueryBuilder extends BaseFilter {
	
	/**
	 * Query parameters in insertion order; hasParam and applyPagingParams scan it by name, and
	 * buildRequestPath turns it into the path and query string.
	 */
	protected List<QueryParam> params = new ArrayList<QueryParam>();
	/**
	 * Set by an equality on a select-single column; isSingleSelect also needs orUsed to be false.
	 */
	protected boolean singleSelect = false;
	protected String httpMethod;
	protected JsonBuilder jsonBody = new JsonBuilder();
	private boolean useBody = false;
	/**
	 * Top-level filter text sent as $filter; while addFilterGroup has a group open, new conditions
	 * go into groupClauses instead, until the group is folded back.
	 */
	protected StringBuilder whereClause = new StringBuilder();
	protected boolean paged;
	private boolean eventDefinitions;
	private boolean journeys;
	private boolean journeyActivities;
	private boolean callbacks;
	private boolean subscriptions;
	private boolean auditLogs;
	private boolean journeyHistory;
	private boolean transactionalMessages;
	private boolean contacts;
	private boolean dataExtension;
	private TableDefinitions.TableType tableType;
	/**
	 * Stack of open group builders; the last one receives new conditions.
	 */
	private ArrayList<StringBuilder> groupClauses = new ArrayList<StringBuilder>();
	/**
	 * True while the innermost open group is an OR, which makes clauseSeparator join with " or ".
	 */
	private boolean inOrGroup = false;
	private Hashtable<String, Boolean> fieldTypes;
	protected ArrayList<String> journeyFieldNames = new ArrayList<String>();
	
	/**
	 * Counts $orderBy parameters so that only the first reports as handled.
	 */
	protected int orderByCount = 0;
	/**
	 * Set once any data-extension OR group is seen; it cancels single select.
	 */
	protected boolean orUsed = false;
	
	public boolean isCallbacks() {
		return callbacks;
	}
	
	public boolean isSubscriptions() {
		return subscriptions;
	}
	
	public RestQueryBuilder(String tableName) throws BaseRestException {
		super();
		this.tableName = tableName;
		setTableName(tableName);
	}
	
	/**
	 * An empty name leaves the table type unset; a name the schema does not know throws.
	 */
	public void setTableName(String tableName) throws BaseRestException {
		if (StringUtils.isEmpty(tableName)) {
			return;
		}
		TableDefinitions.init();
		TableDefinitions.TableType tableType = TableDefinitions.findTableType(schema, tableName);
		if (tableType == null) {
			throw RestErrors.create("'{0}' is not supported by this table",
							ConditionResolver.toDisplayName(command));
		}
		setTableType(tableType);
	}
	
	protected void setTableType(TableDefinitions.TableType tableType) {
		this.tableType = tableType;
		// At most one flag ends up true, the one matching the new type; types without a flag, such
		// as categories, leave all of them false.
		eventDefinitions = tableType == TableDefinitions.TableType.EVENT_DEFINITIONS;
		journeys = tableType == TableDefinitions.TableType.JOURNEYS;
		journeyActivities = tableType == TableDefinitions.TableType.JOURNEY_ACTIVITIES;
		callbacks = tableType == TableDefinitions.TableType.CALLBACKS;
		subscriptions = tableType == TableDefinitions.TableType.SUBSCRIPTIONS;
		auditLogs = tableType == TableDefinitions.TableType.JOURNEY_AUDIT_LOGS;
		journeyHistory = tableType == TableDefinitions.TableType.JOURNEY_HISTORY;
		transactionalMessages = tableType == TableDefinitions.TableType.TRANSACTIONAL_MESSAGES;
		contacts = tableType == TableDefinitions.TableType.CONTACTS;
		dataExtension = tableType == TableDefinitions.TableType.DATA_EXTENSION;
	}
	
	private boolean isSimpleTable() {
		return tableType == TableDefinitions.TableType.CATEGORIES ||
					tableType == TableDefinitions.TableType.SEND_DEFINITIONS ||
					dataExtension;
	}
	
	@Override
	public void prepare() throws BaseRestException {
		super.prepare();
		if (command == CommandType.UPSERT) {
			prepareUpsert();
		}
	}
	
	@Override
	public String buildRequestPath() throws BaseRestException {
		// Journey history carries its filters in fields, so no path is built here.
		if (journeyHistory) {
			return "";
		}
		
		String[] paths = getEndpointPaths();
		
		// The where clause built by the filter callbacks is sent as one $filter parameter.
		if (whereClause.length() > 0) {
			params.add(new QueryParam("$filter",
							whereClause.toString()));
		}
		
		if (auditLogs && !hasParam("action")) {
			params.add(new QueryParam("action", "all"));
		}
		
		// Insert and delete fields become query parameters, except on a contacts delete: there the
		// comma-separated value becomes a JSON array of values under a ContactAndAttributes delete
		// type.
		if (command == CommandType.INSERT || command == CommandType.DELETE) {
			for (Enumeration<String> keys = fields.keys(); keys
							.hasMoreElements();) {
				String k = keys.nextElement();
				
				FieldValue field = fields.get(k);
				
				if (contacts && command == CommandType.DELETE) {
					jsonBody.set("/json/DeleteOperationType",
									"ContactAndAttributes",
									JsonValueType.STRING);
					String[] vals = StringUtils.split(field.getValue(),
									",");
					for (int i = 0; i < vals.length; i++) {
						jsonBody.set("/json/values[" + i + "]",
										vals[i],
										JsonValueType.STRING);
					}
				} else {
					params.add(new QueryParam(field.getName(), field.getValue()));
				}
			}
		}
		
		// The path is built before applyPagingParams, so the extras, version and type parameters
		// it adds reach only the query string, and a paged request drops them all.
		String result = ConditionResolver.buildPath(params, paths,
						context);
		
		applyPagingParams();
		
		// Paged tables send page size and number in the body; other tables send $pageSize and
		// $page parameters.
		if (command == CommandType.SELECT && !isSingleSelect()) {
			if (paged) {
				jsonBody.set("/json/page/pageSize",
								StringUtils.toText(pageSize),
								JsonValueType.NUMBER);
				jsonBody.set("/json/page/page",
								getPageNumber(),
								JsonValueType.NUMBER);
			} else {
				params.add(new QueryParam("$pageSize", StringUtils.toText(pageSize)));
				params.add(new QueryParam("$page", getPageNumber()));
			}
		}
		// Only selects and journey or contact deletes get a query string; other commands use the
		// path alone.
		if (command == CommandType.SELECT ||
						command == CommandType.DELETE && (journeys ||
										contacts)) {
			result += ConditionResolver.buildQueryString(params);
		}
		
		// Spaces encoded as "+" are rewritten as "%20".
		return StringUtils.replace(result, "+", "%20");
	}
	
	@Override
	public boolean addFilter(ComparisonOp op,
					ValueHolder variable,
					ValueHolder filterVal,
					boolean negation) throws BaseRestException {
		// Returns false, leaving the condition to the caller, when the column's "other:filters"
		// does not support the operator, or when it lists none and the command is a select.
		String filters = variable.column.getProperty("other:filters");
		if (!ConditionResolver.isOperatorSupported(filters, op) ||
						StringUtils.isEmpty(filters) &&
										command == CommandType.SELECT) {
			return false;
		}
		
		// An equality on a select-single column switches to the single-row endpoint, except on
		// data extensions.
		if (!dataExtension &&
						StringUtils.toBoolean(variable.column.getProperty("other:selectsingle"),
										false) &&
						op == ComparisonOp.EQUAL) {
			singleSelect = true;
		}
		
		return addSimpleFilter(op,
						variable.column,
						getFilterName(variable.column),
						getFilterValueText(variable,
										filterVal,
										op),
						negation);
	}
	
	protected boolean addSimpleFilter(ComparisonOp op,
					ColumnInfo column,
					String name,
					String value,
					boolean not) throws BaseRestException {
		// Categories, send definitions and data extensions filter through a where clause unless a
		// single-row select was chosen.
		if (isSimpleTable() && !singleSelect) {
			return addWhereClause(op,
							column,
							name,
							value,
							not);
		}
		if (journeyHistory) {
			// Timestamps become start and end bounds; other columns are keyed by filter name but
			// carry the column's internal name.
			if (column.getType() == java.sql.Types.TIMESTAMP) {
				addDateFilter(value,
								op);
			} else {
				fields.put(name,
								new FieldValue(column.getProperty("other:internalname"),
												value,
												op,
												column));
			}
			return true;
		}
		if ((callbacks || subscriptions) &&
						command == CommandType.UPDATE) {
			FieldValue field = new FieldValue(name,
							value,
							op,
							column);
			// Callback and subscription updates place each value at the column's XPath in the
			// body.
			field.setXPath("/json"
							+ column.getProperty("other:insertUpdateXPath"));
			fields.put(column.getName().toLowerCase(),
							field);
			return true;
		}
		if (contacts) {
			fields.put(StringUtils.normalize(name),
							new FieldValue(name,
											value,
											op,
											column));
			return true;
		}
		// A query parameter carries an equality (or, for a contains filter, the API's search); any
		// other comparison is left to the driver.
		if (op != ComparisonOp.EQUAL && op != ComparisonOp.CONTAINS) {
			return false;
		}
		params.add(new QueryParam(name, value));
		return true;
	}
	
	protected boolean addWhereClause(ComparisonOp op,
					ColumnInfo column,
					String name,
					String value,
					boolean not) throws BaseRestException {
		String operator = toOperator(op,
						not);
		// toOperator knows only six comparisons, so CONTAINS, IN and the rest return false before
		// anything is written.
		if (operator == null) {
			return false;
		}
		String filterValue = getFilterValue(column,
						value);
		if (filterValue == null) {
			return false;
		}
		
		// After "Name eq 'a'", adding Age with BIGGER and "3" yields "Name eq 'a' and Age gt 3".
		StringBuilder target = currentClauseBuilder();
		if (target.length() > 0) {
			target.append(clauseSeparator());
		}
		target.append(name).append(" ").append(operator);
		target.append(" ").append(filterValue);
		// The text is appended even when shouldSkipFilter returns true; that filter is then both
		// sent and reported as not handled.
		return !shouldSkipFilter(column,
						op);
	}
	
	/**
	 * Writes go to the innermost open group, or to whereClause when no group is open.
	 */
	protected StringBuilder currentClauseBuilder() {
		if (groupClauses.isEmpty()) {
			return whereClause;
		}
		return groupClauses.get(groupClauses.size() -
						1);
	}
	
	protected String clauseSeparator() {
		if (groupClauses.isEmpty() ||
						!inOrGroup) {
			return " and ";
		}
		return " or ";
	}
	
	/**
	 * Joins whereClause with each nonempty group builder using " and ".
	 */
	protected String buildWhereClause() {
		StringBuilder result = new StringBuilder();
		result.append(whereClause.toString());
		for (int i = 0; i < groupClauses.size(); i++) {
			StringBuilder group = groupClauses.get(i);
			if (group.length() == 0) {
				continue;
			}
			if (result.length() > 0) {
				result.append(" and ");
			}
			result.append(group.toString());
		}
		return result.toString();
	}
	
	/**
	 * Passes the value through unchanged; an override can rewrite it or return null, which makes
	 * addWhereClause decline.
	 */
	protected String getFilterValue(ColumnInfo column,
					String value) throws BaseRestException {
		return value;
	}
	
	/**
	 * Never skips here; an override that returns true keeps the clause but reports it as not
	 * handled.
	 */
	protected boolean shouldSkipFilter(ColumnInfo column,
					ComparisonOp op) {
		return false;
	}
	
	@Override
	public boolean addFilterGroup(Condition filter,
					ArrayList<FieldValue> filterStack,
					boolean not) throws BaseRestException {
		// A negated combination is never translated; it goes to addLocalFilter.
		if (not && filter instanceof BooleanCombination) {
			addLocalFilter((BooleanCombination) filter);
			return false;
		}
		if (dataExtension &&
						filter instanceof BooleanCombination) {
			BooleanCombination combo = (BooleanCombination) filter;
			boolean isOr = combo.getOperator() != LogicalOp.And;
			if (isOr) {
				orUsed = true;
			}
			// Saves the enclosing mode and pushes a fresh builder so both sides write into this
			// group; the finally block restores the mode and pops the builder even if a side
			// throws.
			boolean previousIsOr = inOrGroup;
			StringBuilder groupBuilder = new StringBuilder();
			groupClauses.add(groupBuilder);
			boolean left;
			boolean right;
			try {
				inOrGroup = isOr;
				left = addFilterGroup(combo.getLeft(),
								filterStack,
								not);
				right = addFilterGroup(combo.getRight(),
								filterStack,
								not);
			} finally {
				inOrGroup = previousIsOr;
				groupClauses.remove(groupClauses.size() -
								1);
			}
			boolean leftRight = left && right;
			// The group's collected text is thrown away here, because groupBuilder is already
			// popped and only the branch below appends it.
			if (isOr && !leftRight) {
				// OR groups must be fully representable server-side.
				addLocalFilter(combo);
				return false;
			}
			// An AND with one side not handled still sends the handled part and returns false.
			if (groupBuilder.length() > 0) {
				appendGroup(groupBuilder,
								isOr);
			}
			return leftRight;
		}
		return super.addFilterGroup(filter,
						filterStack,
						not);
	}
	
	/**
	 * Folds a finished group into its parent, joined with " or " only inside an OR parent and
	 * wrapped in parentheses when it follows existing text under a different operator; with
	 * whereClause "a eq 1", the OR group "b eq 2 or c eq 3" becomes "a eq 1 and (b eq 2 or c eq
	 * 3)", while into an empty whereClause it goes in bare.
	 */
	private void appendGroup(StringBuilder groupBuilder,
					boolean isOr) {
		boolean useOr = !groupClauses.isEmpty() &&
						inOrGroup;
		boolean hasParent = !groupClauses.isEmpty();
		// An open parent group always counts as existing text, so a group whose operator differs
		// is wrapped even when the parent is still empty.
		boolean hasExisting = hasParent ||
						currentClauseBuilder().length() > 0;
		StringBuilder target = currentClauseBuilder();
		if (target.length() > 0) {
			target.append(useOr ? " or " :
							" and ");
		}
		if (!hasExisting || isOr == useOr) {
			target.append(groupBuilder.toString());
		} else {
			target.append("(")
							.append(groupBuilder.toString())
							.append(")");
		}
	}
	
	@Override
	public boolean addOrderBy(OrderByItem item) throws BaseRestException {
		ColumnInfo col = columns.getColumn(item.getColumnName());
		// Columns without a true "other:supportOrderBy" are left for the caller to sort.
		if (!StringUtils.toBoolean(col.getProperty("other:supportOrderBy"),
						false)) {
			return false;
		}
		String dir = item.getSortOrder() == SortOrder.Asc ? "ASC"
						: "DESC";
		return addOrderByClause(dir,
						col);
	}
	
	/**
	 * Every call adds an $orderBy parameter such as "name ASC", but only the first returns true,
	 * so later sort keys are also reported as not handled.
	 */
	protected boolean addOrderByClause(String dir,
					ColumnInfo col) throws BaseRestException {
		params.add(new QueryParam("$orderBy",
						StringUtils.normalize(col.getName()) +
										" "
										+ dir));
		orderByCount++;
		return orderByCount == 1;
	}
	
	@Override
	public void addSelectFields(
					ExpressionList<QueryPart> selectPart)
					throws BaseRestException {
		for (QueryPart q : selectPart) {
			// Star entries are skipped; each named column's request name prefers
			// "other:filterName", then "other:internalname", then the select name.
			if (q instanceof ColumnExpr && !(q instanceof StarPart)) {
				ColumnInfo col = ConditionResolver.findColumn(q.getName(),
								columns);
				
				String internalName = col.getProperty("other:internalname");
				String name = StringUtils.defaultIfEmpty(col.getProperty("other:filterName"),
								StringUtils.defaultIfEmpty(internalName,
												q.getName()));
				addField(col,
								internalName,
								name);
			}
		}
	}
	
	/**
	 * Only journey history uses this, collecting each internal name once, in select order.
	 */
	protected void addField(ColumnInfo col,
					String internalName,
					String name) {
		if (journeyHistory &&
						!StringUtils.isEmpty(internalName) &&
						!journeyFieldNames.contains(internalName)) {
			journeyFieldNames.add(internalName);
		}
	}
	
	@Override
	public void addRequiredKeys(FieldValue field)
					throws BaseRestException {
		super.addRequiredKeys(field);
		
		applyXPath(field);
		
		// fields is keyed by lowercase name, matching putField, so these checks see keys the
		// statement already set.
		boolean defaultEventDefKey = eventDefinitions &&
						command == CommandType.INSERT &&
						!StringUtils.textEquals(field.getName(),
										"EventDefinitionKey") &&
						!fields.containsKey("eventdefinitionkey");
		// An event-definition insert without a key gets a generated EventDefinitionKey.
		if (defaultEventDefKey) {
			putField("EventDefinitionKey",
							StringUtils.newId());
		}
		// Journey inserts likewise get a generated Key and a workflowApiVersion of "1" when the
		// statement does not supply them.
		boolean defaultJourneyKeys = journeys &&
						command == CommandType.INSERT;
		if (defaultJourneyKeys) {
			if (!StringUtils.textEquals(field.getName(),
							"key") &&
							!fields.containsKey("key")) {
				putField("Key",
								StringUtils.newId());
			}
			if (!StringUtils.textEquals(field.getName(),
							"workflowApiVersion") &&
							!fields.containsKey("workflowapiversion")) {
				putField("workflowApiVersion",
								"1");
			}
		}
	}
	
	private String[] getEndpointPaths()
					throws BaseRestException {
		// Maps the command to an endpoint kind and, as side effects, sets httpMethod and, for
		// writes, useBody and fieldTypes; a delete leaves httpMethod as it was.
		String type = null;
		if (command == CommandType.SELECT) {
			type = TableDefinitions.SELECT;
					// The single-row endpoint is used only when the table defines one; multi-row
					// selects on assets and contacts are sent as POST.
					if (isSingleSelect() &&
							TableDefinitions.ENDPOINTS.get(tableType).containsKey(TableDefinitions.SELECT_SINGLE)) {
						type = TableDefinitions.SELECT_SINGLE;
					}
					if (!isSingleSelect() &&
							(tableType == TableDefinitions.TableType.ASSETS ||
									tableType == TableDefinitions.TableType.CONTACTS)) {
						httpMethod = "post";
					} else {
						httpMethod = "get";
					}
		} else if (command == CommandType.INSERT) {
			type = TableDefinitions.INSERT;
			httpMethod = "post";
			// A table absent from INSERT_BODY counts as not sending a body.
			useBody = TableDefinitions.INSERT_BODY.containsKey(tableType) ?
							TableDefinitions.INSERT_BODY.get(tableType) : false;
			if (useBody) {
				fieldTypes = TableDefinitions.TYPED_FIELDS.get(tableType);
				httpMethod = TableDefinitions.HTTP_METHODS.get(tableType);
			}
		} else if (command == CommandType.UPDATE) {
			type = TableDefinitions.UPDATE;
			httpMethod = TableDefinitions.HTTP_METHODS.get(tableType);
			useBody = TableDefinitions.UPDATE_BODY.containsKey(tableType) ?
							TableDefinitions.UPDATE_BODY.get(tableType) : false;
			if (useBody) {
				fieldTypes = TableDefinitions.TYPED_FIELDS.get(tableType);
			}
		} else if (command == CommandType.DELETE) {
			type = TableDefinitions.DELETE;
		} else if (command == CommandType.UPSERT) {
			type = TableDefinitions.UPSERT;
			httpMethod = "patch";
		}
		// A table with no endpoints, or with none for this kind, throws naming the kind.
		if (!TableDefinitions.ENDPOINTS.containsKey(tableType)) {
			throw RestErrors.create("'{0}' is not supported by this table",
							type);
		}
		String[] endpoint = TableDefinitions.ENDPOINTS.get(tableType).get(type);
		if (endpoint == null) {
			throw RestErrors.create("'{0}' is not supported by this table",
							type);
		}
		return endpoint;
	}
	
	private boolean hasParam(String paramName) {
		for (QueryParam param : params) {
			if (StringUtils.textEquals(paramName,
							param.name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gathers the "other:extras" value of each selected column, or of every column for *, keeping
	 * the first rank seen per value and -1 when none is set. Returns the lowest-ranked value, or
	 * null if there are none; ranks are compared with <, so on a tie the value reached first in
	 * key order wins.
	 */
	private String findBestExtras(
					ExpressionList<QueryPart> selectPart)
					throws BaseRestException {
		HashMap<String,
						Integer> candidates = new HashMap<String,
										Integer>();
		for (QueryPart q : selectPart) {
			if (q instanceof StarPart) {
				for (ColumnInfo col : columns.getColumns()) {
					String extra = col.getProperty("other:extras");
					if (!StringUtils.isEmpty(extra) &&
									!candidates.containsKey(extra)) {
						candidates.put(extra,
										StringUtils.toInt(col.getProperty("other:extraRank"),
														-1));
					}
				}
			} else {
				ColumnInfo col = columns.getColumn(q.getName());
				String extra = col.getProperty("other:extras");
				if (!StringUtils.isEmpty(extra) &&
								!candidates.containsKey(extra)) {
					candidates.put(extra,
									StringUtils.toInt(col.getProperty("other:extraRank"),
													-1));
				}
			}
		}
		if (candidates.size() == 0) {
			return null;
		}
		int minRank = Integer.MAX_VALUE;
		String minExtra = null;
		for (String e : StringUtils.keys(candidates)) {
			int rank = candidates.get(e);
			if (rank < minRank) {
				minRank = rank;
				minExtra = e;
			}
		}
		return minExtra;
	}
	
	private void applyPagingParams() throws BaseRestException {
		// Paged and journey-history requests keep no query parameters, so everything collected so
		// far is dropped.
		if (paged || journeyHistory) {
			params.clear();
			return;
		}
		if (journeys && command == CommandType.SELECT) {
			String minExtra = findBestExtras(statement.getSelectList());
			if (!StringUtils.isEmpty(minExtra)) {
				params.add(new QueryParam("extras", minExtra));
			}
			// A mostRecentVersionOnly parameter already present wins over the default added below.
			boolean mostRecentVersionOnly = false;
			boolean versionNumber = false;
			for (QueryParam param : params) {
				if (StringUtils.textEquals(param.name,
								"mostRecentVersionOnly")) {
					mostRecentVersionOnly = true;
				} else if (StringUtils.textEquals(param.name,
								"versionNumber")) {
					versionNumber = true;
				}
			}
			// Request all versions of journeys, not only the most recent.
			if (versionNumber && !isSingleSelect() &&
							!mostRecentVersionOnly) {
				params.add(new QueryParam("mostRecentVersionOnly",
								"false"));
			}
		} else if (journeyActivities) {
			params.add(new QueryParam("extras", "activities"));
			
			if (command == CommandType.SELECT && !isSingleSelect() &&
							hasParam("versionNumber")) {
				// Request all versions, not only the most recent.
				params.add(new QueryParam("mostRecentVersionOnly",
								"false"));
			}
		} else if (transactionalMessages) {
			params.add(new QueryParam("type", "notSent"));
		} else if (contacts && command == CommandType.DELETE) {
			params.add(new QueryParam("type",
							fields.containsKey("contact.contact id") ?
											"ids" : "keys"));
		}
		
	}
	
	protected String toOperator(ComparisonOp op,
					boolean not) {
		// A negated comparison maps to its complement, so NOT (x < 5) becomes "gte"; any other
		// operator gives null.
		if (op == ComparisonOp.EQUAL) {
			return not ? "neq" : "eq";
		} else if (op == ComparisonOp.NOT_EQUAL) {
			return not ? "eq" : "neq";
		} else if (op == ComparisonOp.SMALLER) {
			return not ? "gte" : "lt";
		} else if (op == ComparisonOp.SMALLER_EQUAL) {
			return not ? "gt" : "lte";
		} else if (op == ComparisonOp.BIGGER) {
			return not ? "lte" : "gt";
		} else if (op == ComparisonOp.BIGGER_EQUAL) {
			return not ? "lt" : "gte";
		}
		return null;
	}
	
	protected String getPageNumber() throws BaseRestException {
		return pageNumber;
	}
	
	protected String getFilterName(ColumnInfo column) {
		return StringUtils.defaultIfEmpty(column.getProperty("other:filterName"),
						column.getName());
	}
	
	protected String getFilterValueText(ValueHolder variable,
					ValueHolder filterVal,
					ComparisonOp op) {
		// IN values are joined into one text by StringUtils.join.
		if (op == ComparisonOp.IN) {
			return StringUtils.join(filterVal.getValues());
		}
		String value = filterVal.getText();
		String filterValuesMap = variable.column.getProperty("other:filterValuesMap");
		// "other:filterValuesMap" holds comma-separated key:value pairs; a raw value matching a
		// key is sent as that pair's value, so with "Active:1,Inactive:0" the raw value "Active"
		// is sent as "1".
		if (!StringUtils.isEmpty(filterValuesMap)) {
			String[] entries = StringUtils.split(filterValuesMap,
							",");
			for (String e : entries) {
				String[] filterValueMap = StringUtils.split(e,
								":");
				String filterValueKey = filterValueMap[0];
				String filterValue = filterValueMap[1];
				if (StringUtils.textEquals(filterVal.rawValue,
								filterValueKey)) {
					return filterValue;
				}
			}
		}
		return value;
	}
	
	private void applyXPath(FieldValue field) {
		ColumnInfo col = field.getColumn();
		String xPath = col.getProperty("other:insertUpdateXPath");
		
		// An explicit XPath keeps its case, while a derived one is lowercased; a column
		// "Schedule_StartDate" with no internal name and no aggregate maps to
		// "/json/schedule/startdate".
		if (!StringUtils.isEmpty(xPath)) {
			field.setXPath("/json" + xPath);
		} else {
			if (journeyActivities) {
				// Journey activities keep the default parameter names.
				return;
			}
			String paramName = StringUtils.isEmpty(col.getProperty("other:internalname")) ?
							col.getName() : col.getProperty("other:internalname");
			String aggregate = col.getProperty("other:aggregate");
			
			xPath = !StringUtils.isEmpty(aggregate) ?
							"/json" + aggregate :
							("/json/" +
											StringUtils.replace(paramName,
															"_",
															"/"));
			field.setXPath(xPath.toLowerCase());
		}
	}
	
	/**
	 * Looks up the column by name and stores the field under its lowercase column name, replacing
	 * any entry already there.
	 */
	private void putField(String name,
					String value)
					throws BaseRestException {
		FieldValue field = new FieldValue();
		ColumnInfo col = columns.getColumn(name);
		field.setName(col.getName());
		field.setColumn(col);
		field.setValue(value);
		applyXPath(field);
		fields.put(field.getName().toLowerCase(),
						field);
	}
	
	/**
	 * Clears only per-statement state; the table type and its flags, httpMethod, useBody and
	 * fieldTypes stay until the next statement recomputes them.
	 */
	public void reset() throws BaseRestException {
		params.clear();
		jsonBody.clear();
		journeyFieldNames.clear();
		whereClause = new StringBuilder();
		inOrGroup = false;
		groupClauses.clear();
		singleSelect = false;
		orUsed = false;
		orderByCount = 0;
	}
	
	public boolean isSingleSelect() {
		return singleSelect && !orUsed;
	}
	
	/**
	 * True only for a single-row select that also carries more than one parameter and field
	 * combined.
	 */
	public boolean hasMultipleFilters() {
		return isSingleSelect() &&
						params.size() + fields.size() > 1;
	}
	
	public String getJsonBody() {
		return jsonBody.toString();
	}
	
	public String getHttpMethod() {
		return httpMethod;
	}
	
	public boolean isBodyRequired() {
		return useBody;
	}
	
	public Hashtable<String, Boolean> getTypedFields() {
		return fieldTypes;
	}
	
	public ArrayList<String> getJourneyFieldNames() {
		return journeyFieldNames;
	}
	
	public void addParam(ColumnInfo col,
					String value) {
		params.add(new QueryParam(getFilterName(col),
						value));
	}
	
	private void addDateFilter(String dateValue,
					ComparisonOp op)
					throws BaseRestException {
		DateValue dateVal = DateValue.parse(dateValue,
						false,
						true);
		// An equality sets start and end to the same instant; a strict bound first moves the date
		// one step with DateValue.shift; other operators add no bound.
		if (op == ComparisonOp.EQUAL) {
			putDateBound(dateVal,
							"start");
			putDateBound(dateVal,
							"end");
		} else if (op == ComparisonOp.BIGGER) {
			dateVal.shift(1);
			putDateBound(dateVal,
							"start");
		} else if (op == ComparisonOp.SMALLER) {
			dateVal.shift(-1);
			putDateBound(dateVal,
							"end");
		} else if (op == ComparisonOp.BIGGER_EQUAL) {
			putDateBound(dateVal,
							"start");
		} else if (op == ComparisonOp.SMALLER_EQUAL) {
			putDateBound(dateVal,
							"end");
		}
	}
	
	private void putDateBound(DateValue dateVal,
					String key) {
		if (dateVal != null) {
			// A second filter on the same bound replaces the first.
			fields.put(key,
							new FieldValue(key,
											dateVal.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ"),
											ComparisonOp.EQUAL,
											null));
		}
	}

	/**
	 * Callbacks and subscriptions take new rows as an array of objects.
	 */
	public boolean isArrayBody() {
		return (callbacks || subscriptions) && command == CommandType.INSERT;
	}
	
	/**
	 * Their updates go as a batch: an array too.
	 */
	public boolean isBatchBody() {
		return (callbacks || subscriptions) && command == CommandType.UPDATE;
	}
	
	/**
	 * The stored item's fields that a table sending its whole item keeps in the body of this
	 * write; null for a write of the statement's values alone.
	 */
	public Hashtable<String, Boolean> getItemFields() {
		// Here a table's mere presence in INSERT_BODY or UPDATE_BODY decides, whatever its flag,
		// whereas useBody in getEndpointPaths reads the flag.
		boolean whole = command == CommandType.INSERT ? TableDefinitions.INSERT_BODY.containsKey(tableType)
						: command == CommandType.UPDATE && TableDefinitions.UPDATE_BODY.containsKey(tableType);
		return whole ? TableDefinitions.TYPED_FIELDS.get(tableType) : null;
	}
	
	/**
	 * An asset written with its type's id and not its name, which the write then looks up.
	 */
	public boolean hasAssetTypeId() {
		// Looks up the "typeid" and "typename" keys in lowercase.
		return tableType == TableDefinitions.TableType.ASSETS && getAssetTypeId() != null && !values.containsKey("typename");
	}
	
	public String getAssetTypeId() {
		FieldValue typeId = values.get("typeid");
		return typeId == null ? null : typeId.getValue();
	}
}

