/*
 * Presents the rows of an underlying row provider as the columns of a query. Each selected column
 * maps to a provider position, and computed columns also have an evaluator. open has to run before
 * any navigation or read: it ensures a query executor and an evaluator factory, builds column
 * metadata and evaluators, and then builds columnIndex from the provider's metadata labels.
 * Navigation syncs the executor, moves the provider and tracks rowIndex. Reads go through
 * readValue, which evaluates computed columns, reads other columns by position and converts to a
 * requested type. close drops the column state, syncs the executor once more and resets the row to
 * -1.
 */
package DrabeTra;

import java.util.HashMap;
import java.util.Hashtable;

public class SourceCursor extends CursorBase implements RowCursor {
   /**
    * For each query column, the provider position to read from, or -1 when the column is unmapped;
    * buildColumnMap fills it.
    */
   protected int[] columnIndex;
   protected QueryExecutor queryExecutor;
   private final FilterSpec query;
   private ColumnRef tableRef;
   private ExpressionList<QueryPart> columnList;
   private EvaluatorFactory evaluatorFactory;
   private ColumnLookup columnResolver;
   private boolean preferAlias;
   /**
    * Zero-based position of the current row; it is -1 before the first next and after close.
    */
   private int rowIndex;
   /**
    * Optional map from a query column alias to the provider label that column is found under.
    */
   private Hashtable<String, String> aliases;
   /**
    * For each query column, the evaluator of an expression or function column; it is null for
    * other columns and for expressions that are a constant null.
    */
   protected ColumnEvaluator[] evaluators;

   public SourceCursor(RowProvider source, FilterSpec query, CursorOptions config) {
      super(source, config);
      this.query = query;
      // A null query leaves the table and the column list unset, so open builds no columns.
      if (this.query != null) {
         this.tableRef = this.query.getTable();
         this.columnList = this.query.getColumns();
      }

      this.preferAlias = false;
      this.rowIndex = -1;
   }

   public void setEvaluatorFactory(EvaluatorFactory evaluatorFactory) {
      this.evaluatorFactory = evaluatorFactory;
   }

   public void setColumnResolver(ColumnLookup columnResolver) {
      this.columnResolver = columnResolver;
   }

   public void setQueryExecutor(QueryExecutor queryExecutor) {
      this.queryExecutor = queryExecutor;
   }

   public void setPreferAlias(boolean preferAlias) {
      this.preferAlias = preferAlias;
   }

   public void setAliases(Hashtable<String, String> aliases) {
      this.aliases = aliases;
   }

   /**
    * Must be called before reading values: buildColumns fills evaluators, which buildColumnMap
    * reads, so their order matters.
    */
   public void open() throws Exception {
      if (this.queryExecutor == null) {
         // An executor and an evaluator factory may be supplied through the setters; defaults are
         // created only when none was set.
         this.queryExecutor = new QueryExecutor(this.config, this.query, this.source.getMetadata());
      }

      this.queryExecutor.attach(this);
      if (this.evaluatorFactory == null) {
         this.evaluatorFactory = new EvaluatorFactory();
      }

      this.buildColumns(this.columnList);
      this.buildColumnMap();
   }

   @Override
   public int getRow() {
      return this.rowIndex;
   }

   @Override
   public boolean previous() throws Exception {
      if (this.closed) {
         return false;
      } else {
         try {
            this.queryExecutor.sync();
            // When the provider cannot move, rowIndex stays unchanged; any failure is rethrown
            // through Errors.wrap.
            if (!this.source.previous()) {
               return false;
            } else {
               --this.rowIndex;
               return true;
            }
         } catch (Exception e) {
            throw Errors.wrap(e);
         }
      }
   }

   @Override
   public boolean next() throws Exception {
      if (this.closed) {
         return false;
      } else {
         try {
            this.queryExecutor.sync();
            if (!this.source.next()) {
               return false;
            } else {
               ++this.rowIndex;
               return true;
            }
         } catch (Exception e) {
            throw Errors.wrap(e);
         }
      }
   }

   @Override
   public boolean absolute(int rowIndex) throws Exception {
      if (this.closed) {
         return false;
      } else {
         try {
            this.queryExecutor.sync();
            if (!this.source.absolute(rowIndex)) {
               return false;
            } else {
               // The row position is taken as given once the provider accepts it.
               this.rowIndex = rowIndex;
               return true;
            }
         } catch (Exception e) {
            throw Errors.wrap(e);
         }
      }
   }

   @Override
   public void close() throws Exception {
      if (!this.closed) {
         this.tableRef = null;
         this.columnList = null;
         this.columns = null;
         this.columnReaders = null;
         this.columnIndex = null;
         if (this.queryExecutor != null) {
            // The executor is synced before it is dropped, and the base close runs last.
            this.queryExecutor.sync();
         }
         this.queryExecutor = null;
         this.rowIndex = -1;
         super.close();
      }
   }

   @Override
   public Object getObject(int column) throws Exception {
      // An output type of -99 asks for the value without conversion, and -1 is passed as the input
      // type.
      return this.readValue(column, -99, -1);
   }

   @Override
   public Object getObjectAs(int column, int schemaType) throws Exception {
      return this.readValue(column, schemaType, -1);
   }

   protected ColumnInfo createColumn(int index, String tableAlias, QueryPart part, ColumnEvaluator evaluator) throws Exception {
      // This default ignores the evaluator and resolves the column from metadata.
      return this.resolveColumn(index, tableAlias, part);
   }

   protected Object readValue(int column, int outputType, int inputType) throws Exception {
      if (this.source == null) {
         return null;
      } else {
         int idx = this.columnIndex[column];
         // An unmapped column (position -1) reads as null even when it has an evaluator.
         if (idx > -1) {
            ColumnEvaluator evaluator = this.evaluators[column];
            if (evaluator != null) {
               int type = this.columns[column].getDataType();
               Object obj = null;
               // A computed evaluator runs against the executor and the current provider row,
               // while any other evaluator just reads the mapped position. An evaluation error is
               // logged to the job, when there is one, and then rethrown.
               if (evaluator instanceof ComputedEvaluator) {
                  try {
                     obj = evaluator.evaluate(this.queryExecutor, this.source);
                  } catch (Exception e) {
                     if (this.job != null) {
                        this.job.log(0, LogCodes.VALUE_ERROR, e);
                     }

                     throw Errors.wrap(e);
                  }
               } else {
                  obj = this.source.getObject(idx);
               }

               // With -99 the value is returned as read; otherwise it is converted, and the
               // column's declared type is passed along for the error text.
               if (outputType == -99) {
                  return obj;
               } else {
                  return this.convertValue(outputType, inputType, obj, evaluator, type);
               }
            } else {
               // A column without an evaluator is read by the provider itself, which handles the
               // typing.
               return this.readRawValue(column, outputType, idx);
            }
         } else {
            return null;
         }
      }
   }

   protected boolean usesDefaultValues() {
      // Returning true would leave every evaluated column unmapped, so each such column would read
      // as null.
      return false;
   }

   protected Object readRawValue(int index, int outputType, int idx) throws BaseRestException {
      try {
         Object value;
         // With no target type, the column's declared type is requested, or the raw value when the
         // column has no metadata.
         if (outputType == -99) {
            ColumnInfo column = this.columns[index];
            if (column != null) {
               value = this.source.getObjectAs(idx, column.getDataType());
            } else {
               value = this.source.getObject(idx);
            }
         } else {
            value = this.source.getObjectAs(idx, outputType);
         }

         return value;
      } catch (Exception e) {
         throw Errors.wrap(e);
      }
   }

   protected Object convertValue(int outputType, int inputType, Object value, ColumnEvaluator evaluator, int columnType) throws Exception {
      try {
         return this.queryExecutor.getConverter().convert(value, outputType, inputType, null);
      } catch (Exception e) {
         // For a type whose conversion errors are ignored, a failure is logged and yields null
         // rather than failing the read.
         if (this.isTypeErrorIgnored(outputType)) {
            if (this.job != null) {
               this.job.log(0, LogCodes.VALUE_ERROR, e);
            }

            return null;
         } else if (this.hideCustomerData) {
            // When customer data is hidden, the message names the column and both types but leaves
            // out the value.
            String msg = "Error obtaining value for column '" + evaluator.describe(this.queryExecutor).getName() + "'. Failed to convert " + " to datatype: '" + SqlTypes.getTypeName(outputType) + "'. The original datatype of the column is: '" + SqlTypes.getTypeName(columnType) + "'.";
            throw Errors.create(ErrorType.CORE, msg);
         } else {
            throw e;
         }
      }
   }

   protected ColumnInfo createComputedColumn(int index, QueryPart part, ColumnEvaluator evaluator) throws Exception {
      TypeInfo type = evaluator.getTypeInfo(this.queryExecutor);
      // A computed column takes the evaluator's type, uses its alias as both name and label, and
      // has no table.
      return new ColumnMetadata(index, "", "", null, null, part.getAlias(), part.getAlias(), TypeMapper.toSqlType(type.dataType), 0, type.size, type.precision, type.scale, false, false, false, true, true, false, false, null, null, null);
   }

   private void buildColumns(ExpressionList<QueryPart> columns) throws Exception {
      // A null column list yields empty arrays.
      int count = columns == null ? 0 : columns.size();
      this.columns = new ColumnInfo[count];
      this.evaluators = new ColumnEvaluator[count];

      for(int i = 0; i < count; ++i) {
         QueryPart part = columns.get(i);
         ColumnRef tableRef = part.getTable();
         String tableAlias = tableRef == null ? null : tableRef.getAlias();
         ColumnInfo column = null;
         if (part instanceof ExpressionColumn) {
            ColumnEvaluator expression = this.evaluatorFactory.create(part);
            ConstantValue constant = null;
            if (expression instanceof ConstantEvaluator) {
               constant = ((ConstantEvaluator)expression).describe(this.queryExecutor);
            }

            // An expression that is a constant null gets no evaluator and falls through to
            // metadata resolution below.
            if (constant == null || !constant.isNull()) {
               column = this.createColumn(i, tableAlias, part, expression);
               this.evaluators[i] = expression;
            }
         } else if (part instanceof FunctionColumn) {
            this.evaluators[i] = this.evaluatorFactory.create(part);
            if (this.evaluators[i] != null) {
               // A function that the factory cannot build is left to metadata resolution.
               column = this.createComputedColumn(i, part, this.evaluators[i]);
            }
         } else if (part instanceof PlaceholderColumn) {
            TypeInfo type = TypeInfo.DEFAULT;
            // A placeholder takes the default type and is named by its alias.
            column = new ColumnMetadata(i, "", "", null, null, part.getAlias(), part.getAlias(), TypeMapper.toSqlType(type.dataType), 0, type.size, type.precision, type.scale, false, false, false, true, true, false, false, null, null, null);
         }

         if (column == null) {
            // Any column still without metadata is resolved against the provider's columns, and it
            // may end up null.
            column = this.resolveColumn(i, tableAlias, part);
         }

         this.columns[i] = column;
      }

   }

   private String resolveAlias(String columnName) {
      if (this.aliases != null && columnName != null) {
         String alias = this.aliases.get(columnName);
         return alias != null ? alias : columnName;
      } else {
         return columnName;
      }
   }

   private ColumnInfo findColumnByName(String columnName) throws Exception {
      if (this.aliases != null && columnName != null && this.source != null) {
         String resolvedName = this.resolveAlias(columnName);
         // An alias that maps to itself, ignoring case, is not searched; only an alias that maps
         // to another name is matched against the provider labels.
         if (StringUtils.equalsIgnoreCase(resolvedName, columnName)) {
            return null;
         } else {
            ColumnInfo[] cols = this.source.getMetadata();
            if (cols == null) {
               return null;
            } else {
               for (ColumnInfo colInfo : cols) {
                  if (resolvedName.equalsIgnoreCase(colInfo.getColumnLabel())) {
                     return colInfo;
                  }
               }

               return null;
            }
         }
      } else {
         return null;
      }
   }

   private ColumnInfo lookupColumn(ColumnRef tableRef, QueryPart part) throws Exception {
      // The resolver is tried first and the alias map second; a resolver must have been set,
      // because it is called unconditionally.
      ColumnInfo column = this.columnResolver.findColumn(tableRef, part);
      if (column == null) {
         column = this.findColumnByName(part.getAlias());
      }

      return column;
   }

   private void buildColumnMap() throws Exception {
      // In joins and multi-table queries, positions are keyed by table alias plus column name, so
      // columns with the same name in different tables stay apart.
      boolean prefix = this.query != null && (this.query.isJoin() || this.query.isMultiTable());
      HashMap<String, Integer> map = null;
      if (this.source != null) {
         try {
            ColumnInfo[] info = this.source.getMetadata();
            if (info != null && info.length > 0) {
               map = new HashMap();
               int index = 0;

               for (ColumnInfo colInfo : info) {
                  if (colInfo != null && (colInfo.getColumnLabel() != null || colInfo.getColumnName() != null)) {
                     // Keys are lower-cased, and the label is preferred over the name. Example: a
                     // column labelled Id from table alias c in a join gives the key c.id.
                     String key = colInfo.getColumnLabel() != null ? colInfo.getColumnLabel().toLowerCase() : colInfo.getColumnName().toLowerCase();
                     if (prefix) {
                        String table = colInfo.getTableAlias();
                        if (StringUtils.isNullOrEmpty(table)) {
                           ColumnRef tableRef = this.tableRef;
                           table = tableRef != null ? tableRef.getAlias() : null;
                        }

                        String fullname;
                        if (StringUtils.isNullOrEmpty(table)) {
                           fullname = key;
                        } else {
                           fullname = table.toLowerCase() + "." + key;
                        }

                        // When keys repeat, the first position wins.
                        if (!map.containsKey(fullname)) {
                           map.put(fullname, index);
                        }
                     } else if (!map.containsKey(key)) {
                        map.put(key, index);
                     }
                  }

                  // Every metadata entry takes a position, named or not.
                  ++index;
               }
            }
         } catch (Exception e) {
            throw Errors.wrap(e);
         }
      }

      ColumnRef tableRef = this.tableRef;
      int colCount = this.columnList == null ? 0 : this.columnList.size();
      this.columnIndex = new int[colCount];

      for(int i = 0; i < colCount; ++i) {
         QueryPart part = this.columnList.get(i);
         // When default values are enabled, evaluated columns get no position.
         if (this.evaluators[i] != null && this.usesDefaultValues()) {
            this.columnIndex[i] = -1;
         } else {
            Integer idx = null;
            if (map != null) {
               String name = null;
               ColumnRef partTable = null;
               if (part instanceof NamedColumn) {
                  if (this.aliases != null && part.getAlias() != null) {
                     // With an alias map present, a named column is looked up by the provider
                     // label its alias maps to.
                     name = this.resolveAlias(part.getAlias());
                  } else {
                     // The preferAlias setting chooses the alias over the column name when no
                     // alias map is present.
                     name = this.preferAlias ? part.getAlias() : part.getName();
                  }

                  if (prefix) {
                     partTable = part.getTable();
                     if (partTable == null) {
                        partTable = tableRef;
                     }

                     if (partTable != null) {
                        String ref = partTable.getAlias();
                        if (!StringUtils.isNullOrEmpty(ref)) {
                           // Example: in a join, alias "c" with name "Id" looks up "c.id".
                           name = ref.toLowerCase() + "." + name;
                        }
                     }
                  }

                  if (name != null) {
                     idx = map.get(name.toLowerCase());
                  }
               } else if (part instanceof ExpressionColumn) {
                  // An expression is found only by its alias, and the prefix comes from the
                  // cursor's own table rather than the part's table.
                  name = this.resolveAlias(part.getAlias());
                  if (prefix && tableRef != null) {
                     String ref = tableRef.getAlias();
                     if (!StringUtils.isNullOrEmpty(ref)) {
                        name = ref.toLowerCase() + "." + name;
                     }
                  }

                  idx = map.get(name.toLowerCase());
               } else {
                  partTable = part.getTable();
                  if (partTable == null) {
                     partTable = tableRef;
                  }

                  name = this.resolveAlias(part.getAlias());
                  if (name == null) {
                     // A column with no alias takes the label of the metadata found for it.
                     ColumnInfo columnInfo = this.lookupColumn(partTable, part);
                     if (columnInfo != null) {
                        name = columnInfo.getColumnLabel();
                     }
                  }

                  if (prefix) {
                     // partTable may be null here when neither the part nor the cursor has a
                     // table.
                     String table = partTable.getAlias();
                     if (!StringUtils.isNullOrEmpty(table)) {
                        name = table.toLowerCase() + "." + name;
                     }
                  }

                  if (name != null) {
                     idx = map.get(name.toLowerCase());
                  }
               }
            }

            // A name missing from the map, or no map at all because the provider has no metadata,
            // leaves the position at -1.
            int j = -1;
            if (idx != null) {
               j = idx;
            }

            this.columnIndex[i] = j;
         }
      }

   }

   private ColumnInfo resolveColumn(int index, String tableAlias, QueryPart part) throws Exception {
      // The lookup is tried first without a table and then against the cursor's table.
      ColumnInfo columnInfo = this.lookupColumn(null, part);
      if (columnInfo == null) {
         columnInfo = this.lookupColumn(this.tableRef, part);
      }

      // A named column keeps its name, and any other column uses its alias as the name; when both
      // name and label are null, the metadata's name and label are used instead.
      String name = !(part instanceof NamedColumn) ? part.getAlias() : part.getName();
      String label = part.getAlias();
      if (name == null && label == null && columnInfo != null) {
         name = columnInfo.getColumnName();
         label = columnInfo.getColumnLabel();
      }

      return columnInfo != null ? (this.query.isJoin() ? new ColumnMetadata(index, columnInfo.getCatalogName(), columnInfo.getSchemaName(), columnInfo.getTableName(), tableAlias, name, label, columnInfo.getDataType(), columnInfo.getDisplaySize(), columnInfo.getColumnSize(), columnInfo.getPrecision(), columnInfo.getScale(), columnInfo.isSigned(), columnInfo.isUnique(), columnInfo.isCaseSensitive(), true, columnInfo.isNullable(), false, false, columnInfo.getDescription(), columnInfo.getDefaultValue(), ColumnProperties.from(columnInfo)) : new ColumnMetadata(index, columnInfo.getCatalogName(), columnInfo.getSchemaName(), columnInfo.getTableName(), tableAlias, name, label, columnInfo.getDataType(), columnInfo.getDisplaySize(), columnInfo.getColumnSize(), columnInfo.getPrecision(), columnInfo.getScale(), columnInfo.isSigned(), columnInfo.isUnique(), columnInfo.isCaseSensitive(), columnInfo.isReadOnly(), columnInfo.isNullable(), columnInfo.isKey(), columnInfo.isAutoGenerated(), columnInfo.getDescription(), columnInfo.getDefaultValue(), ColumnProperties.from(columnInfo))) : null;
   }
}
