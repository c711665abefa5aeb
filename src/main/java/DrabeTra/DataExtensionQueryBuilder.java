/*
 * Builds REST query parameters for a Data Extension table, adding the table's CustomerKey to the
 * request path. A filter or sort clause is accepted only if its URL-encoded form still fits a
 * length budget. The budget is 1700 characters minus the CustomerKey length and the encoded where
 * clause built so far, so each accepted filter shrinks what is left for the next. Values are
 * formatted per SQL type and quoted, and a value that cannot be formatted refuses its filter. When
 * the first IN list is too long, its column and values are kept so getRestrictionCount can report
 * how many of them would fit.
 */
package DrabeTra;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

public class DataExtensionQueryBuilder extends RestQueryBuilder implements RestrictedQueryBuilder
{
 private ColumnInfo inColumn;
 private List<String> inValues;

 public DataExtensionQueryBuilder(String name) throws BaseRestException
 {
  super(null);
  tableName = name;
  setTableType(TableDefinitions.TableType.DATA_EXTENSION);
 }

 @Override
 public String buildRequestPath() throws BaseRestException
 {
  // The CustomerKey comes from the table property other:decustomerkey and is required; with
  // no table info or an empty key the query is refused before the base string is built.
  String deID = tableInfo == null ? null : tableInfo.getProperty("other:decustomerkey");

  if (StringUtils.isEmpty(deID))
   throw RestErrors.create("Could not resolve the CustomerKey for Data Extension table '{0}'.", tableName);

  params.add(new QueryParam("CustomerKey", deID));

  return super.buildRequestPath();
 }

 @Override
 protected String getFilterName(ColumnInfo col)
 { return JsonRequestBuilder.getInternalName(col); }

 @Override
 protected boolean addOrderByClause(String sortDirection, ColumnInfo col) throws BaseRestException
 {
  // The counter advances even on rejection, so only the first ORDER BY column is ever sent.
  if (++orderByCount > 1)
   return false;

  StringBuilder sb = new StringBuilder();

  sb.append(JsonRequestBuilder.getInternalName(col)).append(" ").append(StringUtils.normalize(sortDirection));

  if (!fitsLimit(sb.toString()))
   return false;

  params.add(new QueryParam("$orderBy",sb.toString()));

  return true;
 }

 @Override
 protected boolean shouldSkipFilter(ColumnInfo col, ComparisonOp compOP)
 { return FilterFactory.isUnsupported(col.getSqlType(), compOP); }

 @Override
 protected String getFilterValue(ColumnInfo ci, String value) throws BaseRestException
 {
  // A null result means the value cannot be sent as a filter.
  if (StringUtils.isEmpty(value))
   return null;

  switch (ci.getSqlType())
  {
   case Types.DECIMAL:
   case Types.FLOAT:
   case Types.DOUBLE:
   case Types.SMALLINT:
   case Types.INTEGER:
   case Types.BIGINT:
   case Types.TINYINT:
    // Numbers are sent unquoted, and only when they parse as numbers.
    return StringUtils.isNumber(value) ? value : null;

   case Types.BOOLEAN:
    value = StringUtils.parseBoolean(value, false) ? "True" : "False";
    break;

   case Types.DATE:
   case Types.TIMESTAMP:
    try
    {
     DateValue dv = DateValue.parse(value, false, true);
     value = dv.format("yyyy-MM-dd'T'HH:mm:ssZ");
    }
    catch (Exception e) { return null; }
   default:
    break;
  }

  // Values are wrapped in single quotes unless they contain one, in which case double quotes are
  // used. A value with both quote kinds is refused, so O'Brien becomes "O'Brien".
  if (!StringUtils.contains(value, "'", false))
   return "'" + value + "'";
  else if (StringUtils.contains(value, "\"", false))
   return null;
  else
   return "\"" + value + "\"";
 }

 @Override
 protected boolean addSimpleFilter(ComparisonOp compOp, ColumnInfo col, String colName, String value, boolean not) throws BaseRestException
 {
  String op = toOperator(compOp, not);
  String fixedValue = getFilterValue(col, value);

  if (op == null || fixedValue == null)
   return false;

  // The check measures the clause as it would be appended, including the separator when earlier
  // clauses exist.
  if (!fitsLimit(separator() + colName + " " + op + " " + fixedValue))
   return false;

  return super.addSimpleFilter(compOp, col, colName, value, not);
 }

 @Override
 public boolean addFilter(ComparisonOp compOp, ValueHolder left, ValueHolder right, boolean not) throws BaseRestException
 {
  if (compOp == ComparisonOp.IN && !singleSelect)
  {
   String filterString = left.column.getProperty("other:filters");
   // IN is pushed only outside a single select, when the column's filter rules allow it, and when
   // the column lists filters or the command is not a SELECT. Otherwise the condition is left
   // unhandled.
   if (ConditionResolver.allows(filterString, ComparisonOp.IN) && (!StringUtils.isEmpty(filterString) || command != CommandType.SELECT))
   {
    return addInFilter(left.column, getFilterName(left.column), right.getValues(), not);
   }

   return false;
  }

  return super.addFilter(compOp, left, right, not);
 }

 private boolean addInFilter(ColumnInfo col, String colName, List<String> values, boolean not) throws BaseRestException
 {
  // NOT IN and empty lists are never pushed, and one unformattable value refuses the whole list.
  if (not || values == null || values.isEmpty())
   return false;

  StringBuilder sb = new StringBuilder();
  for (String v : values)
  {
   String fixed = getFilterValue(col, v);

   if (fixed == null)
    return false;

   if (sb.length() > 0)
    sb.append(",");

   sb.append(fixed);
  }

  String filter = separator() + colName + " in (" + sb.toString() + ")";
  if (!fitsLimit(filter))
  {
   // Only the first IN list that overflows is remembered; later ones do not replace it.
   if (inColumn == null)
   {
    inColumn = col;
    inValues = values;
   }
   return false;
  }

  currentClauseBuilder().append(filter);
  return true;
 }

 @Override
 public void reset() throws BaseRestException
 {
  super.reset();
  inColumn = null;
  inValues = null;
 }

 public int fittingInCount(String columnName) throws BaseRestException
 {
  if (inColumn == null || !StringUtils.equalsIgnoreCase(inColumn.getName(), columnName))
   return 0;

  return countFittingValues(inColumn, inValues);
 }

 protected int availableLength()
 {
  int len = 1700;

  len -= keyLength();
  len -= measureLength(buildWhereClause());

  // The budget never goes below 0, even when the key and existing clauses already exceed 1700.
  return Math.max(len, 0);
 }

 protected boolean fitsLimit(String filter)
 {
  return measureLength(filter) <= availableLength();
 }

 private int measureLength(String filter)
 {
  String fixedFilter = StringUtils.urlEncode(filter);
  // Each '+' in the encoded text is counted as the three characters of %20, so an encoded space
  // costs 3.
  return StringUtils.replace(fixedFilter, "+", "%20").length();
 }

 private String separator()
 {
  return currentClauseBuilder().length() > 0 ? clauseSeparator() : "";
 }

 private int keyLength()
 {
  String deID = tableInfo == null ? null : tableInfo.getProperty("other:decustomerkey");
  //if the deID is null, we can't make the query. we return our best estimate, which is the length of a GUID.
  return StringUtils.isEmpty(deID) ? 36 : deID.length();
 }

 public int countFittingValues(ColumnInfo col, List<String> values) throws BaseRestException
 {
  //measure the part of the filter that does not depend on the values.
  int len = measureLength(separator() + getFilterName(col) + " in ()");
  int freeLength = availableLength() - len;

  int commaLength = measureLength(",");
  int valuesLength[] = new int[values.size()];

  for (int j = 0; j < values.size(); j++)
  {
   String fixed = getFilterValue(col, values.get(j));
   if (fixed == null)
    return 0;

   valuesLength[j] = measureLength(fixed);
  }

  // Values are counted from the longest down. With 20 free characters, encoded lengths 3, 5 and 12
  // and a comma measured as 3: 12 fits, 5 + 3 brings the total to 20, and 3 + 3 would reach 26, so
  // 2 is returned.
  Arrays.sort(valuesLength);

  //count the values that fit, starting with the longest one.
  int currentLength = 0;
  int counter = 0;
  for (int j = valuesLength.length - 1; j >= 0; --j)
  {
   int lengthToAdd = valuesLength[j] + (counter == 0 ? 0 : commaLength);

   if (currentLength + lengthToAdd > freeLength)
    break;

   currentLength += lengthToAdd;
   ++counter;
  }

  return counter;
 }

 @Override
 public int getRestrictionCount(Condition left) throws BaseRestException
 { return left instanceof ColumnExpr ? fittingInCount(((ColumnExpr) left).getName()) : 0; }
}
