/*
 * Builds the JSON body, path segments and query parameters of a contact query in one of two
 * layouts: a paged layout (path "json/query", operands nested as leftOperand/rightOperand with
 * logicalOperator) or a condition-set layout (path "json/conditionSet", nested
 * conditionSets[0]/[1] holding conditions[n]). A stack of path segments gives the JSON location
 * the next write goes to, and conditionIndex numbers the comparisons written at that location. In
 * condition-set SELECTs a lazily built Contact ID filter adds an extra comparison against a search
 * value, forces page "1", adds a $orderBy parameter and serves as the keyset page context.
 */
package DrabeTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

public class ContactQueryBuilder extends RestQueryBuilder implements PagedQueryBuilder {

	/**
	 * legacyPaging turns on the paged layout and simpleTable turns on the condition-set layout;
	 * most branches test paged first, but addOrderByClause tests the condition-set flag first.
	 */
	public ContactQueryBuilder(boolean legacyPaging, boolean simpleTable, String endpoint) throws BaseRestException {
		super(endpoint);
		paged = legacyPaging;
		useConditionSets = simpleTable;
	}
	
	public ContactFilter getContactIdFilter() throws BaseRestException {
		// Built once and then cached, but only for condition-set SELECTs; in every other case this
		// returns null each time it is called.
		if (contactIdFilter == null && useConditionSets && command == CommandType.SELECT) {
			contactIdFilter = new ContactFilter("Contact.Contact ID", isContactIdDescending(), Types.BIGINT);
		}
		return contactIdFilter;
	}
	
	/**
	 * Only the first ORDER BY item counts: "ORDER BY Contact.Contact ID DESC" gives true, while
	 * "ORDER BY Name, Contact.Contact ID DESC" or no ORDER BY gives false.
	 */
	private boolean isContactIdDescending() throws BaseRestException {
		boolean isDescending = false;
		ExpressionList<OrderByItem> order = getOrderItems();
		if (order == null || order.size() == 0) {
			isDescending = false;
		} else if (!isContactIdColumn(order.get(0).getColumnName())) {
			isDescending = false;
		} else {
			isDescending = order.get(0).getSortOrder() == SortOrder.Desc;
		}
		return isDescending;
	}
	
	private ExpressionList<OrderByItem> getOrderItems() {
		return statement != null ? statement.getOrderItems() : null;
	}
	
	private boolean isContactIdColumn(String fieldName) throws BaseRestException {
		// An empty name never matches; otherwise both the column's filter name and the raw name
		// are compared, so either spelling is recognized.
		if (StringUtils.isEmpty(fieldName)) {
			return false;
		}
		
		ColumnInfo column = this.columns.getColumn(fieldName);
		String filterName = column != null ? getFilterName(column) : fieldName;
		
		//verify if the field is "Contact.Contact ID"
		return ContactNameUtils.sameNormalizedName(filterName, "Contact.Contact ID") || ContactNameUtils.sameNormalizedName(fieldName, "Contact.Contact ID");
	}
	
	@Override
	public void writeQueryStart(QueryStatement query) throws BaseRestException {
		// Set only when the user filter is pushed under conditionSets[1], so that segment can be
		// popped after the base class writes the filter.
		boolean needSegment = false;
		// Segments start as "json" plus "query" or "conditionSet"; with a Contact ID condition and
		// a WHERE clause, the root gets operator "And", the Contact ID condition goes under
		// conditionSets[0], and the user filter goes under conditionSets[1].
		pathSegments.add("json");
		if (paged) {
			pathSegments.add("query");
		} else if (useConditionSets) {
			pathSegments.add("conditionSet");
			boolean hasContactIdCondition = hasContactIdFilter();
			// With no WHERE clause, the Contact ID condition is the whole condition set and is
			// written at the root.
			if (hasContactIdCondition && query.getFilter() == null) {
				writeContactCondition();
			} else if (hasContactIdCondition) {
				writeLogicalOperator("And");
				pathSegments.add("conditionSets[0]");
				writeContactCondition();
				popPathSegment();
				needSegment = writeConditionSet(query, "conditionSets[1]");
			} else if (query.getFilter() != null) {
				writeLogicalOperator("And");
			}
		}
		super.writeQueryStart(query);
		if (needSegment) {
			popPathSegment();
		}
	}
	
	private boolean writeConditionSet(QueryStatement query, String part) throws BaseRestException {
		// Returns whether a segment was pushed; the caller must pop it once the filter is written.
		if (query.getFilter() == null) {
			return false;
		}
		pathSegments.add(part);
		writeLogicalOperator("And");
		// The user filter's comparisons restart at conditions[0] inside the new set.
		this.conditionIndex = 0;
		return true;
	}
	
	private void addOrderBy() {
		// Requires contactIdFilter to be set; the direction passed in is the inverse of the
		// filter's descending flag.
		String orderBy = contactIdFilter.getName() + " " + ContactNameUtils.sortDirection(!contactIdFilter.isDescending());
		params.add(new QueryParam("$orderBy", orderBy));
	}
	
	private String getSearchValue() {
		return SearchValues.of(context).value();
	}
	
	private boolean hasContactIdFilter() throws BaseRestException {
		// Both the filter and a non-empty search value are needed; an empty search value writes no
		// Contact ID condition.
		return getContactIdFilter() != null && !StringUtils.isEmpty(getSearchValue());
	}
	
	private void writeContactCondition() throws BaseRestException {
		// Writes at the current path: an "And" set whose conditions[0] compares the Contact ID key
		// with the search value, with the operator chosen from the descending flag and the JSON
		// type taken from the filter's value type (BIGINT).
		ContactFilter filter = getContactIdFilter();

		String pathName = currentPath();

		jsonBody.set(pathName + "operator", "And", JsonValueType.STRING);
		pathName += "conditions[0]/";
		jsonBody.set(pathName + "operator", ContactNameUtils.comparisonOperator(filter.isDescending()), JsonValueType.STRING);
		jsonBody.set(pathName + "attribute/key", filter.getName(), JsonValueType.STRING);
		jsonBody.set(pathName + "value/items[0]", getSearchValue(), ConditionResolver.toJsonType(filter.getValueType(), JsonValueType.STRING));
	}
	
	private void addContactIdField() throws BaseRestException {
		// Avoids adding the Contact ID key twice when the query already selects it.
		if (!this.journeyFieldNames.contains(getContactIdFilter().getName())) {
			this.journeyFieldNames.add(getContactIdFilter().getName());
		}
	}

	private void popPathSegment() {
		// An empty stack is left as it is; the condition index is reset in every case, since the
		// parent location numbers its own conditions.
		if (pathSegments.size() > 0) {
			pathSegments.removeElementAt(pathSegments.size() - 1);
		}
		this.conditionIndex = 0;
	}
	
	private String currentPath() {
		// Every segment gets a trailing slash: ["json","conditionSet"] gives "json/conditionSet/".
		StringBuilder pathBuilder = new StringBuilder();
		for (String segment : pathSegments) {
			pathBuilder.append(segment).append("/");
		}
		return pathBuilder.toString();
	}
	@Override
	protected String getPageNumber() throws BaseRestException {
		// With the Contact ID filter every request asks for page "1", and the position comes from
		// the Contact ID condition instead.
		return getContactIdFilter() != null ? "1" : super.getPageNumber();
	}
	
	@Override
	public void addSelectFields(ExpressionList qualifiedFields) throws BaseRestException {
		super.addSelectFields(qualifiedFields);
		// The Contact ID key is added only when other fields were collected, but the $orderBy
		// parameter is added in either case.
		if (getContactIdFilter() != null) {
			if (this.journeyFieldNames.size() > 0) {
				addContactIdField();
			}
			addOrderBy();
		}

		// The collected names are written as "/json/fields[i]" in paged mode or as
		// "/json/request/attributes[i]/key" in condition-set mode; in neither mode nothing is
		// written.
		if (this.journeyFieldNames.size() > 0) {
			int idx = 0;
			for (String fieldName : this.journeyFieldNames) {
				if (paged) {
					jsonBody.set("/json/fields[" + StringUtils.intToString(idx++) + "]", fieldName, JsonValueType.STRING);
				} else {
					if (useConditionSets) {
						jsonBody.set("/json/request/attributes[" + StringUtils.intToString(idx++) + "]/key", fieldName, JsonValueType.STRING);
					}
				}
			}
		}
	}
	
	@Override
	protected void addField(ColumnInfo column, String internalName, String fieldName) {
		// Paged mode keeps only the part before the first dot, lower-cased: "Contact.Email"
		// becomes "contact"; duplicates are dropped in both modes.
		if (paged) {
			String[] parts = StringUtils.split(fieldName, ".");
			fieldName = parts[0].toLowerCase();
		}

		if (!this.journeyFieldNames.contains(fieldName)) {
			this.journeyFieldNames.add(fieldName);
		}
	}
	@Override
	protected boolean addOrderByClause(String sortDirection, ColumnInfo column) throws BaseRestException {
		// Condition-set queries write no sort entries; the order used there comes only from the
		// Contact ID $orderBy.
		if (useConditionSets) {
			return true;
		}
		if (paged) {
			// orderByCount indexes the sort array, so the first ORDER BY item goes to sort[0] and
			// the second to sort[1].
			jsonBody.set("/json/sort[" + StringUtils.intToString(orderByCount) + "]/property", getFilterName(column), JsonValueType.STRING);
			jsonBody.set("/json/sort[" + StringUtils.intToString(orderByCount) + "]/direction", sortDirection, JsonValueType.STRING);
		}
		orderByCount++;
		return true;
	}
	@Override
	public boolean addFilterGroup(Condition filter, ArrayList currentAttributes, boolean negate) throws BaseRestException {
		boolean lastResolveState = true;
		boolean resolveState = true;
		if ((filter instanceof BooleanCombination)) {
			// Each combination numbers its direct comparisons from zero.
			this.conditionIndex = 0;
			BooleanCombination combination = (BooleanCombination)filter;
			String operator = ConditionResolver.resolveOperator(combination);
			// Under NOT each side is negated, so AND and OR swap: NOT (a AND b) is NOT a OR NOT b.
			if (negate) {
				operator = StringUtils.matchesKeyword(operator, "Or") ? "And" : "Or";
			}
			String groupPath = currentPath();
			if (StringUtils.matchesKeyword(operator, "Or")) {
				orUsed = true;
			}
			pushLeftOperand(combination);
			Condition leftCondition = combination.getLeft();
			
			// The left result is kept apart so a failed left side can still mark an OR group as
			// unwritable after the right side is processed.
			resolveState = addFilterGroup(leftCondition, currentAttributes, negate);
			
			writeLogicalOperator(operator);

			pushRightOperand(combination);
			
			Condition rightCondition = combination.getRight();
			
			lastResolveState = addFilterGroup(rightCondition, currentAttributes, negate);
			
			popPathSegment();
			// An OR missing a side that could not be written is sent as an empty condition set,
			// which holds for every contact; the driver evaluates the OR on the rows.
			if (StringUtils.matchesKeyword(operator, "Or") && !(resolveState && lastResolveState)) {
				jsonBody.set(groupPath, "{}", JsonValueType.OBJECT);
			}
		} else if ((filter instanceof NotCondition)) {
			// NOT flips negate and is pushed down to the leaves instead of being written;
			// attributes are not passed further down.
			lastResolveState = addFilterGroup(((NotCondition)filter).getCondition(), null, !negate);
		} else if ((filter instanceof ConstantExpression)) {
			// A bare constant such as "WHERE 1=1" cannot be sent and is left for the rows.
			this.issues.add(new FilterIssue(filter, IssueLevel.Where));
			lastResolveState = false;
		} else {
			ValueHolder fieldName = new ValueHolder();
			ValueHolder fieldValue = new ValueHolder();
			ComparisonPredicate comparisonFilter = (ComparisonPredicate)filter;
			if ((comparisonFilter.getExpression() instanceof FunctionCall)) {
				// A function on the left side goes to writeContainsFilter only when the keyword is
				// CONTAINS; any other function goes to addFunctionFilter.
				if (comparisonFilter.getKeyword().toUpperCase().equals("CONTAINS")) {
					lastResolveState = writeContainsFilter(comparisonFilter);
				} else {
					lastResolveState = addFunctionFilter(comparisonFilter);
				}
			} else {
				ComparisonOp operator = comparisonFilter.getOperator();
				if (ConditionResolver.resolveComparison(comparisonFilter, fieldName, fieldValue, this.columns)) {
					lastResolveState = addFilter(operator, fieldName, fieldValue, negate, filter);
				} else {
					this.issues.add(new FilterIssue(filter, IssueLevel.Where));
					lastResolveState = false;
				}
			}
		}
		return lastResolveState && resolveState;
	}
	
	@Override
	public boolean writeContainsFilter(ComparisonPredicate filter) throws BaseRestException {
		// Expects CONTAINS(column, literal) = boolean: argument 0 is the column and argument 1 is
		// the searched literal.
		ColumnExpr column = (ColumnExpr)((FunctionCall)filter.getExpression()).getArguments().get(0);
		ValueHolder columnName = new ValueHolder();
		columnName.column = this.columns.getColumn(column.getName());

		ValueHolder value = new ValueHolder();
		value = ConditionResolver.resolveValue((Literal)((FunctionCall)filter.getExpression()).getArguments().get(1), value);
		
		// Only a comparison with true is sent, always without negation; false or non-boolean text
		// becomes an issue.
		boolean isTrue = StringUtils.parseBoolean(((Literal)filter.getRightValue()).getText(), false);
		if (isTrue) {
			return addFilter(ComparisonOp.CONTAINS, columnName, value, false, filter);
		}
		this.issues.add(new FilterIssue(filter, IssueLevel.Where));
		return false;
	}
    
	@Override
	protected boolean addSimpleFilter(ComparisonOp operator, ColumnInfo column, String fieldName, String value, boolean negate) throws BaseRestException {
		String operatorName = toOperatorName(operator, negate, value);
		// Unsupported operators, such as IS with a non-null value, return false so the caller
		// records the comparison as not written.
		if (operatorName == null) {
			return false;
		}

		if (isSingleSelect()) {
			return super.addSimpleFilter(operator, column, fieldName, value, negate);
		}
		
		String pathName = currentPath();
		
		// Paged mode writes one operand as property, simpleOperator and a value typed from the
		// column; condition-set mode writes conditions[n] with every value as a string.
		if (paged) {
			jsonBody.set(pathName + "property", fieldName, JsonValueType.STRING);
			jsonBody.set(pathName + "simpleOperator", operatorName, JsonValueType.STRING);
			JsonValueType type = ConditionResolver.toJsonType(column.getType(), JsonValueType.STRING);
			jsonBody.set(pathName + "value", value, type);
		} else if (useConditionSets) {			
			jsonBody.set(pathName + "/conditions[" + this.conditionIndex + "]/operator", operatorName, JsonValueType.STRING);
			jsonBody.set(pathName + "/conditions[" + this.conditionIndex + "]/attribute/key", fieldName, JsonValueType.STRING);
			
			if (value != null) {
				int idx = 0;
				// Values are split on ", " so an IN list "a, b" becomes items[0]="a" and
				// items[1]="b".
				for (String val : StringUtils.split(value, ", ")) {					
					jsonBody.set(pathName + "/conditions[" + this.conditionIndex + "]/value/items[" + (idx++) + "]", val, JsonValueType.STRING);
				}
			}
			
			// The next comparison at this location goes to the next condition slot.
			this.conditionIndex++;
		}
		
		return true;
	}
	
	private void writeLogicalOperator(String logicalOp) throws BaseRestException {
		if (paged) {
			// In paged mode this pops the "leftOperand" segment pushed by pushLeftOperand, so
			// logicalOperator lands on the combination itself; pushRightOperand then pushes
			// "rightOperand", which addFilterGroup pops.
			popPathSegment();
			jsonBody.set(currentPath() + "logicalOperator", logicalOp, JsonValueType.STRING);
		} else if (useConditionSets) {
			jsonBody.set(currentPath() + "operator", logicalOp, JsonValueType.STRING);
		}
	}
	
	private void pushLeftOperand(BooleanCombination combination) {
		if (paged) {
			pathSegments.add("leftOperand");
		} else if (useConditionSets) {
			// A comparison operand, negated or not, writes conditions[n] on the current path
			// itself, so no segment is pushed for it.
			if (isComparison(combination.getLeft())) {
				//allow the comparison filter to handle the key,value pairs
			} else {
				pathSegments.add("conditionSets[0]");
			}
		}
	}
	
	private void pushRightOperand(BooleanCombination combination) {
		if (paged) {
			pathSegments.add("rightOperand");
		} else if (useConditionSets) {
			if (isComparison(combination.getRight())) {
				//allow the comparison filter to handle the key,value pairs
			} else {
				pathSegments.add("conditionSets[1]");
			}
		}
	}
	
	private static boolean isComparison(Condition operand) {
		// Unwraps any number of NOTs, so NOT NOT (a = 1) still counts as a comparison.
		return operand instanceof NotCondition ? isComparison(((NotCondition) operand).getCondition()) : operand instanceof ComparisonPredicate;
	}
	
	private String toOperatorName(ComparisonOp operator, boolean negate, String value) {
		// Negation is folded into the operator: NOT (x < 5) becomes "greaterThanOrEqual" and NOT
		// (x IN (...)) becomes "notIn"; a null result means the operator cannot be sent.
		if (operator == ComparisonOp.EQUAL) {
			return negate ? "notEqual" : "equal";
		} 
		if (operator == ComparisonOp.NOT_EQUAL) {
			return negate ? "equal" : "notEqual";
		}
		if (operator == ComparisonOp.SMALLER) {
			return negate ? "greaterThanOrEqual" : "lessThan";
		}
		if (operator == ComparisonOp.SMALLER_EQUAL) {
			return negate ? "greaterThan" : "lessThanOrEqual";
		}
		if (operator == ComparisonOp.BIGGER) {
			return negate ? "lessThanOrEqual" : "greaterThan";
		}
		if (operator == ComparisonOp.BIGGER_EQUAL) {
			return negate ? "lessThan" : "greaterThanOrEqual";
		}
		if (operator == ComparisonOp.CONTAINS) {
			return negate ? "notContains" : "contains";
		}
		// IS and IS NOT map only against NULL; any other value falls through to null.
		if (operator == ComparisonOp.IS && value == null) {
			return negate ? "isNotNull" : "isNull";
		}
		if (operator == ComparisonOp.IS_NOT && value == null) {
			return negate ? "isNull" : "isNotNull";
		} 
		if (operator == ComparisonOp.IN) {
			return negate ? "notIn" : "in";
		}
		return null;
	}


	@Override
	public KeysetContext getPageContext() throws BaseRestException {
		// Null unless the Contact ID filter applies, so keyset paging is used only for
		// condition-set SELECTs.
		return getContactIdFilter();
	}

	/**
	 * Stack of JSON path parts; currentPath joins them, and every push needs a matching pop.
	 */
	private Vector<String> pathSegments = new Vector<String>();
	/**
	 * Slot for the next conditions[n] at the current path; reset by each pop, each combination and
	 * each new condition set.
	 */
	private int conditionIndex;
	private ContactFilter contactIdFilter;
	private boolean useConditionSets;
}
