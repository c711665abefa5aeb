/*
 * Turns a FilterSpec and its column metadata into XML fragments for a request. buildFilterXml
 * walks the condition tree through appendCondition and appendSimpleCondition, buildSelectXml lists
 * the selected columns, buildOptionsXml sets a batch size, and writeAttributes sends assignment
 * values to an XmlSink. Any condition part that cannot be expressed is recorded in the inherited
 * issues list, which hasUnsupportedParts reports. A comparison on a business-unit column is left
 * out of the XML; its value is kept and returned by getBusinessUnit.
 */
package DrabeTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

public class FilterXmlBuilder extends BaseFilter{

    private FilterSpec filter = null;
    private DataSource schema = null;
    /**
     * Empty until appendSimpleCondition meets a business-unit identifier column; it then holds the
     * last such value seen.
     */
    private String businessUnit = "";
	
    public FilterXmlBuilder(FilterSpec filter, DataSource schema){
        this.filter = filter;
        this.schema = schema;
    }
    
    public boolean hasUnsupportedParts(){
        // Reflects the issues recorded by earlier builds on this instance, so call it after
        // buildFilterXml.
        return issues.size() > 0;
    }
    
    /**
     * @return XML string representing the WHERE clause condition
     */
	public String buildFilterXml() throws BaseRestException{
		StringBuilder whereBuilder = new StringBuilder();
		Predicate condition = filter.getCondition();
		boolean where = true;
		
		// Only a FilterHolder has its condition written. For any other spec, where stays true and
		// the empty builder is wrapped as an empty SimpleFilterPart Filter element.
		if (filter instanceof FilterHolder){
			// where becomes false when the condition cannot be fully written as a filter
			where = appendCondition(condition, whereBuilder, false, true);
		}
		// A single unsupported branch anywhere, or a null condition, yields an empty string rather
		// than a partial filter.
		if (!where){
			return "";
		} else {
			String whereXml = whereBuilder.toString();
			// The outermost operand element written by appendCondition is renamed to Filter and
			// keeps its xsi:type; the inner text runs from the end of the formatted opening tag up
			// to the last matching closing tag.
			if (whereXml.startsWith(StringUtils.format("<LeftOperand {0}=\"{1}\">", 
				new String[]{"xsi:type", "SimpleFilterPart"}))){
				int innerStart = StringUtils.format("<LeftOperand {0}=\"{1}\">", new String[]{"xsi:type", "SimpleFilterPart"}).length();
				int innerEnd = whereXml.lastIndexOf("</LeftOperand>");
				String innerXml = whereXml.substring(innerStart, innerEnd);
				whereXml = StringUtils.format("<{0} {1}=\"{2}\">", new String[]{"Filter", "xsi:type", "SimpleFilterPart"}) + 
					innerXml + "</Filter>"; 
			} else if (whereXml.startsWith(StringUtils.format("<LeftOperand {0}=\"{1}\">", 
				new String[]{"xsi:type", "ComplexFilterPart"}))){
				int innerStart = StringUtils.format("<LeftOperand {0}=\"{1}\">", new String[]{"xsi:type", "ComplexFilterPart"}).length();
				int innerEnd = whereXml.lastIndexOf("</LeftOperand>");
				String innerXml = whereXml.substring(innerStart, innerEnd);
				whereXml = StringUtils.format("<{0} {1}=\"{2}\">", new String[]{"Filter", "xsi:type", "ComplexFilterPart"}) + 
					innerXml + "</Filter>"; 				
			} else if (whereXml.startsWith(StringUtils.format("<RightOperand {0}=\"{1}\">", new String[]{"xsi:type", "SimpleFilterPart"}))){
				int innerStart = StringUtils.format("<RightOperand {0}=\"{1}\">", new String[]{"xsi:type", "SimpleFilterPart"}).length();
				int innerEnd = whereXml.lastIndexOf("</RightOperand>");
				String innerXml = whereXml.substring(innerStart, innerEnd);
				whereXml = StringUtils.format("<{0} {1}=\"{2}\">", new String[]{"Filter", "xsi:type", "SimpleFilterPart"}) + 
					innerXml + "</Filter>"; 	
			} else if (whereXml.startsWith(StringUtils.format("<RightOperand {0}=\"{1}\">", new String[]{"xsi:type", "ComplexFilterPart"}))){
				int innerStart = StringUtils.format("<RightOperand {0}=\"{1}\">", new String[]{"xsi:type", "ComplexFilterPart"}).length();
				int innerEnd = whereXml.lastIndexOf("</RightOperand>");
				String innerXml = whereXml.substring(innerStart, innerEnd);
				whereXml = StringUtils.format("<{0} {1}=\"{2}\">", new String[]{"Filter", "xsi:type", "ComplexFilterPart"}) + 
					innerXml + "</Filter>";	
			} else {
				// A bare comparison has no operand wrapper, so it is wrapped as a SimpleFilterPart
				// Filter unchanged.
				whereXml = StringUtils.format("<{0} {1}=\"{2}\">", new String[]{"Filter", "xsi:type", "SimpleFilterPart"}) + 
					whereXml + "</Filter>";
			}
			return whereXml;
		}
	}
	
	public String buildSelectXml() throws BaseRestException{
		StringBuilder selectBuilder = new StringBuilder();
		ArrayList<String> fields = new ArrayList<String>();
		
		// A StarPart writes every schema column. A named part is skipped when its normalized name
		// is already in fields, the list handed to XmlWriter.writeColumn.
		for (QueryPart selectPart : filter.getSelectParts()){
			
			if (selectPart instanceof StarPart){
				ColumnInfo[] columns = schema.getColumns();
				for (ColumnInfo column : columns){
					XmlWriter.writeColumn(selectBuilder, column, fields);
				}
			} else {
				String fieldName = selectPart.getName();
				if (!fields.contains(StringUtils.normalizeName(fieldName))){
					ColumnInfo column = schema.getColumn(fieldName);
					XmlWriter.writeColumn(selectBuilder, column, fields);
				}
			}
		}
		return selectBuilder.toString();
	}
	
	public String buildOptionsXml(int objectSize){
		int batchSize = -1;
		
		if (filter instanceof FilterHolder){
			batchSize = ((FilterHolder) filter).getBatchSize();
		}
		// Fall back to the object size when the batch size is unset or too large
		if (batchSize <= 0 || batchSize > ((objectSize > 0) ? objectSize : 2500)){
			batchSize = objectSize;
		}
		if (batchSize <= 0){
			return "";
		} else {
			return "<Options><BatchSize>" + batchSize + "</BatchSize></Options>";
		}
	}	
	
	/**
	 * Columns that the current command may not touch are skipped. i counts only extended
	 * properties, so their Attributes indexes stay contiguous.
	 */
	public void writeAttributes(XmlSink writer, ArrayList<ValueHolder> values, String objectPrefix) throws BaseRestException{
		int i = 0;
		
		for (ValueHolder assignment : values){
			
			ColumnInfo column = assignment.getColumn();
			if (!isOperationAllowed(command, column)){
				continue;
			} 
			String fieldValue = assignment.getValue();
			String fieldName = column.getAttribute("other:InternalName");
			// Date and timestamp values are formatted by XmlWriter; booleans become 1 or 0, with
			// true passed to parseBoolean as its default.
			if (column.getTypeCode() == Types.TIMESTAMP || column.getTypeCode() == Types.DATE){
				fieldValue = XmlWriter.formatValue(column, assignment.getValue());
			} else if (column.getTypeCode() == Types.BOOLEAN){
				boolean bValue = StringUtils.parseBoolean(assignment.getValue(), true);
				if (bValue){
					fieldValue = "1";
				} else {
					fieldValue = "0";
				}
			}
			
			// Extended properties are written as a Name and Value pair under Attributes[i]; a null
			// value writes only the Name.
			if (StringUtils.parseBoolean(column.getAttribute("other:IsExtendedProperty"), false)){
				String path = objectPrefix + "/Attributes[" + i + "]/Name";
				
				writer.write(path, fieldName);
				if (fieldValue != null){
					path = objectPrefix + "/Attributes[" + i + "]/Value";
					
					writer.write(path, fieldValue);
				}
				i++;
			} else if (StringUtils.parseBoolean(column.getAttribute("other:isSpecialCase"), false) && 
				StringUtils.equalsIgnoreCase(fieldName, "fields")){
				
				int j = 0;
				// A special fields column holds names separated by semicolons, each written as its
				// own Fields entry: "A;B" gives Fields[0] and Fields[1].
				for (String specialField : StringUtils.split(fieldValue, ";")){
					String path = objectPrefix + "/Fields[" + j + "]/Field/Name";
					j++;
					
					writer.write(path, specialField);
				}
			} else {
				
				// Dotted internal names become slash paths, so a.b becomes a/b, before XmlWriter
				// writes the field.
				fieldName = StringUtils.replace(fieldName, ".", "/");
				XmlWriter.writeField(writer, column, objectPrefix, fieldName, fieldValue);
			}
		}
	}
	
	/**
	 * Insert, update and delete each need their own flag, and upsert needs both the insert and
	 * update flags; a missing attribute counts as false. A column that is always included passes
	 * for every operation, and any other operation depends only on that.
	 */
	static boolean isOperationAllowed(CommandType operation, ColumnInfo column){
		
		if (operation == CommandType.INSERT){
			boolean allowed = StringUtils.parseFlag(column.getAttribute("IsInsertable"), false);
			
			return allowed || column.isAlwaysIncluded();
		} else if (operation == CommandType.UPDATE){
			boolean allowed = StringUtils.parseFlag(column.getAttribute("IsUpdateable"), false);
			
			return allowed || column.isAlwaysIncluded();
		} else if (operation == CommandType.DELETE){
			boolean allowed = StringUtils.parseFlag(column.getAttribute("IsDeletable"), false);
			
			return allowed || column.isAlwaysIncluded();
		} else if (operation == CommandType.UPSERT){
			boolean allowed = StringUtils.parseFlag(column.getAttribute("IsInsertable"), false) && 
				StringUtils.parseFlag(column.getAttribute("IsUpdateable"), false);
			
			return allowed || column.isAlwaysIncluded();
		} else {
			return column.isAlwaysIncluded();
		}
	}
	
	private boolean appendCondition(Predicate condition, StringBuilder conditionBuilder, 
		boolean negated, boolean leftSide) throws BaseRestException{
		
		boolean isValid = true;
		// A missing operand counts as not writable, which invalidates the whole tree.
		if (condition == null){
			return false;
		}
		if (condition instanceof BooleanCombination){
			BooleanCombination boolPredicate = (BooleanCombination) condition;
			StringBuilder logicalBuilder = new StringBuilder();
			
			StringBuilder leftCondition = new StringBuilder();
			StringBuilder rightCondition = new StringBuilder();
			// Both sides are built into separate builders first, so the operator and the wrappers
			// can depend on whether each side produced text; negated passes down unchanged.
			boolean leftValid = appendCondition((Predicate) boolPredicate.getLeft(), leftCondition, negated, true);
			boolean rightValid = appendCondition((Predicate) boolPredicate.getRight(), rightCondition, negated, false);
			
			String operator = "";
			if (boolPredicate.getOperator() == LogicalOp.And){
				operator = "<LogicalOperator>AND</LogicalOperator>";
			} else if (boolPredicate.getOperator() == LogicalOp.Or){
				operator = "<LogicalOperator>OR</LogicalOperator>";
			}
			// When one side is empty the operator is dropped and only the non-empty side is kept,
			// without a ComplexFilterPart wrapper.
			if (leftCondition.length() == 0 || rightCondition.length() == 0){
				operator = "";
			}
			
			if (leftCondition.length() > 0 && rightCondition.length() > 0){
				logicalBuilder.append(StringUtils.format("<{0} {1}=\"{2}\">", 
					new String[]{(leftSide ? "LeftOperand" : "RightOperand"), "xsi:type", "ComplexFilterPart"}));
				
				// A side that is a bare comparison gets its own SimpleFilterPart operand element;
				// a side whose text already contains that type is used as written.
				if (!leftCondition.toString().contains("xsi:type=\"SimpleFilterPart\"")){
					leftCondition.insert(0, StringUtils.format("<{0} {1}=\"{2}\">", 
						new String[]{"LeftOperand", "xsi:type", "SimpleFilterPart"}));
					leftCondition.append("</LeftOperand>");
				}
				if (!rightCondition.toString().contains("xsi:type=\"SimpleFilterPart\"")){
					rightCondition.insert(0, StringUtils.format("<{0} {1}=\"{2}\">", 
						new String[]{"RightOperand", "xsi:type", "SimpleFilterPart"}));
					rightCondition.append("</RightOperand>");
				}
				
				logicalBuilder.append(leftCondition);
				logicalBuilder.append(operator);
				logicalBuilder.append(rightCondition);
				logicalBuilder.append((leftSide ? "</LeftOperand>" : "</RightOperand>"));
			} else {
				if (rightCondition.length() > 0 || leftCondition.length() > 0){
					logicalBuilder.append(leftCondition).append(rightCondition);
				}
			}
			
			// An OR whose sides did not both produce text adds nothing to conditionBuilder, while
			// an AND still adds its surviving side.
			if (boolPredicate.getOperator() != LogicalOp.Or || !StringUtils.isEmpty(operator)){
				conditionBuilder.append(logicalBuilder);
			}
			// True only when both sides were valid, so an unsupported leaf invalidates every
			// enclosing combination.
			isValid = (leftValid && rightValid);
			
		} else if (condition instanceof NotCondition){
			NotCondition unaryPredicate = (NotCondition) condition;
			Predicate unaryOperand = (Predicate) unaryPredicate.getInner();
			
			// NOT is not written itself; it sets negated for its operand. appendSimpleCondition
			// rejects every negated comparison, so any NOT ends up recorded as an issue.
			isValid = appendCondition(unaryOperand, conditionBuilder, true, leftSide);
		} else if (condition instanceof ConstantExpression){
			issues.add(new FilterIssue(condition, IssueLevel.Where));
			isValid = false;
		} else {
			// Any other predicate is cast to ComparisonPredicate, so a different type throws
			// ClassCastException here.
			ComparisonPredicate comparePredicate = (ComparisonPredicate) condition;
			isValid = appendSimpleCondition(comparePredicate, conditionBuilder, negated);
		}
		return isValid;
	}
	
	/**
	 * Write simple Filter Part condition
	 * @return Returns true if the condition was written
	 */
	private boolean appendSimpleCondition(ComparisonPredicate comparePredicate, 
		StringBuilder conditionBuilder, boolean negated) throws BaseRestException{
		
		if (comparePredicate == null){
			return false;
		}
		String operatorSymbol = comparePredicate.getOperatorSymbol();
		ComparisonOp comparisonOperator = comparePredicate.getOperator();
		
		ValueHolder column = new ValueHolder();
		ValueHolder value = new ValueHolder();
		
		boolean resolved = false;
		if (negated){
			issues.add(new FilterIssue(comparePredicate, IssueLevel.Where));
			return false;
		} else {
			// ConditionResolver fills column and value by matching the comparison against the
			// schema's columns; false means it could not.
			resolved = ConditionResolver.resolveComparison(comparePredicate, column, value, new ColumnSet(schema.getColumns()));	
		}
		
		if (!resolved){
			issues.add(new FilterIssue(comparePredicate, IssueLevel.Where));
			return false;
		} 	
		ColumnInfo columnInfo = column.getColumn();
		
		// A business-unit comparison is taken out of the filter: its value is saved for
		// getBusinessUnit and the part is recorded as an issue.
		if (StringUtils.parseBoolean(columnInfo.getAttribute("other:isbusinessunitidentifier"), false)){
			issues.add(new FilterIssue(comparePredicate, IssueLevel.Where));
			businessUnit = value.getValue(); 
			return false;
		} else {
			
			// Now check the conditions
			int columnType = columnInfo.getTypeCode();
			if (FilterFactory.isDateCompatible(columnType, comparisonOperator) ){
				// A date-compatible column that is not a timestamp is recorded as an issue but is
				// still written.
				if (columnType != Types.TIMESTAMP){
					issues.add(new FilterIssue(comparePredicate, IssueLevel.Where));
				}
				// For < or <= on a timestamp, the value is parsed, moved one day later and
				// reformatted with a zone suffix.
				if (columnType == Types.TIMESTAMP && 
					(comparisonOperator == ComparisonOp.SMALLER || 
					comparisonOperator == ComparisonOp.SMALLER_EQUAL)){
					
					DateValue dateValue = DateValue.parse(value.getValue(), false, true);
					dateValue.addDays(1);
					value.setValue(dateValue.format("yyyy-MM-dd'T'HH:mm:sszzz"));
				}
			} else if (!FilterFactory.isCompatible(columnType, comparisonOperator)){
				issues.add(new FilterIssue(comparePredicate, IssueLevel.Where));
				return false;
			}
		}
		
		// Symbols missing from OperatorMap pass through unchanged.
		String operator = mapOperator(operatorSymbol);
		String fieldName = columnInfo.getAttribute("other:InternalName");
		
		// Extended properties cannot be filtered on, so they are recorded as issues.
		if (StringUtils.parseBoolean(columnInfo.getAttribute("other:IsExtendedProperty"), false)){
			issues.add(new FilterIssue(comparePredicate, IssueLevel.Where));
			return false;
		} 
		
		StringBuilder valueBuilder = new StringBuilder();
		// A list value writes each entry in order through XmlWriter.appendValue.
		if (value.getKind().equals(ConditionResolver.ValueKind.LIST)){
			appendListValues(column, value, valueBuilder);
		} else {
			String fieldValue = value.getValue();
			// An empty scalar value is recorded as an issue instead of being written.
			if (StringUtils.isEmpty(fieldValue)){
				issues.add(new FilterIssue(comparePredicate, IssueLevel.Where));
				return false;
			} 
			// A boolean becomes lowercase false only for a case-insensitive match of false; any
			// other text becomes true.
			if (columnInfo.getTypeCode() == Types.BOOLEAN){
				if (StringUtils.equalsIgnoreCase(fieldValue, "false")){
					fieldValue = "false";
				} else {
					fieldValue = "true";	
				}
			}
			XmlWriter.appendValue(column, fieldValue, valueBuilder);
		}
		// Writes Property, then SimpleOperator, then the value XML with no wrapper;
		// appendCondition or buildFilterXml adds the enclosing element.
		conditionBuilder.append("<Property>").append(fieldName).append("</Property>");
		conditionBuilder.append("<SimpleOperator>").append(operator).append("</SimpleOperator>");
		conditionBuilder.append(valueBuilder);
		
		return true;
	}
	
	private void appendListValues(ValueHolder column, ValueHolder value, StringBuilder valueBuilder) throws BaseRestException {
		
	    for (String inValue : value.getValues()){
	        XmlWriter.appendValue(column, inValue, valueBuilder);
	    }
	}

	private String mapOperator(String theOperator){
		return OperatorMap.lookupOperator(theOperator);
	}
	
    public String getBusinessUnit(){
        return businessUnit;
    }	
	
	public static class OperatorMap{
		/** map for operators **/
		public static final HashMap<String, String> OPERATORS = new HashMap<String, String>();
		static {
			// Keys are matched exactly, so a lowercase in or like misses the map and passes
			// through unchanged.
			OPERATORS.put("=", "equals");
			OPERATORS.put("!=", "notEquals");
			OPERATORS.put("<>", "notEquals");
			OPERATORS.put(">", "greaterThan");
			OPERATORS.put(">=", "greaterThanOrEqual");
			OPERATORS.put("<", "lessThan");
			OPERATORS.put("<=", "lessThanOrEqual");
			OPERATORS.put("IN", "IN");
			OPERATORS.put("LIKE", "like");
		}
		
	    public static String lookupOperator(String theOperator){
	        if (OPERATORS.containsKey(theOperator)) {
	            return OPERATORS.get(theOperator);
	        } else {
	            return theOperator;
	        }
	    }
	}

	@Override
	public String buildRequestPath() throws BaseRestException {
		// The request path is the filter XML, so an unsupported condition gives an empty path.
		return buildFilterXml();
	}
}
