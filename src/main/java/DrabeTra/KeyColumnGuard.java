/*
 * Decides how far a SQL statement can be pushed down to a REST source. It refuses updates of key
 * columns and accepts a table query only when its one filter is on contact id or contact key.
 * check builds a guard from the request context, runs analyze and keeps the resulting level. The
 * overrides store failures in pendingError instead of throwing, and analyze throws whatever they
 * stored once the inherited analysis returns.
 */
package DrabeTra;

import java.util.Hashtable;
import java.util.Iterator;

public class KeyColumnGuard extends PushdownAnalyzer {
   /**
    * Maps a table name to the columns that a comparison can filter on completely; the constructor
    * adds three entries under lower-case names.
    */
   protected Hashtable<String, String[]> keyColumns = new Hashtable<>();
   /** What check's analysis found of its statement. */
   SupportLevel level = SupportLevel.None;

   public KeyColumnGuard() {
      this.keyColumns.put("journeyauditlogs", new String[]{"JourneyId"});
      this.keyColumns.put("subscriptions", new String[]{"CallbackId"});
      this.keyColumns.put("campaignassets", new String[]{"CampaignId"});
   }

   /**
    * A guard set up on the table of the operation's script, that has analyzed the statement
    * (when there is one); what it refuses fails the statement.
    */
   static KeyColumnGuard check(RestContext context, Statement statement) throws BaseRestException {
      KeyColumnGuard guard = new KeyColumnGuard();
      // With no statement, the guard is returned unanalyzed and its level stays None.
      if (statement != null)
         try {
            // setUp has to come before analyze; a missing or mistyped "script" attribute fails
            // here and is wrapped like any other exception that is not a rest exception.
            guard.setUp(context.getDataSource(), ((ConnectorScript) context.getAttribute("script")).getColumnSet());
            guard.level = guard.analyze(statement).getLevel();
         } catch (BaseRestException e) {
            throw e;
         } catch (Exception e) {
            throw Errors.wrap(e);
         }
      return guard;
   }

   @Override
   protected AnalysisResult analyzeSelect(SelectNode select) {
      // A select over a subquery is refused outright and is not analyzed further.
      return select.getTable() != null && select.getTable().getSubSelect() != null ? new SupportResult(SupportLevel.None) : super.analyzeSelect(select);
   }

   @Override
   public void initialize() throws BaseRestException {
      this.queryBuilder = QueryFactory.create(this.context, this.schema.getTableAt(0), true);
   }

   @Override
   public AnalysisResult analyze(Statement stmt) throws Exception {
      AnalysisResult result;
      // The lock stops a concurrent analyze on the same guard from resetting or reading
      // pendingError in between.
      synchronized(this) {
         this.pendingError = null;
         result = super.analyze(stmt);
         if (this.pendingError != null) {
            throw this.pendingError;
         }
      }

      return result;
   }

   @Override
   protected boolean checkUpdateColumns(ExpressionList<QueryPart> select) {
      // When the connection setting AllowKeyColumnUpdates is true, the key-column check is skipped
      // and all updates are accepted.
      if (ConditionResolver.isTrue(this.connection.getSettings().getValue("AllowKeyColumnUpdates"))) {
         return true;
      } else {
         Iterator iterator = select.iterator();

         while(iterator.hasNext()) {
            QueryPart column = (QueryPart)iterator.next();

            try {
               // A name the schema cannot resolve throws and is skipped, so only a known key
               // column rejects the update.
               if (this.schema.getColumn(column.getName()).isKey()) {
                  // The error is stored here rather than thrown, and it surfaces when analyze
                  // finishes.
                  this.pendingError = ErrorFactory.create("UpdateStatement", "Unable to update the key column, the data source does not allow it to be updated.", new Object[0]);
                  return false;
               }
            } catch (Exception e) {
            }
         }

         return super.checkUpdateColumns(select);
      }
   }

   @Override
   protected AnalysisResult analyzeStatement(StatementNode statement) {
      try {
         this.collectTables((FilterSpec)statement);
      } catch (Exception e) {
      }

      return super.analyzeStatement(statement);
   }

   @Override
   protected AnalysisResult analyzeTableQuery(TableQuery query) {
      String tableName = query.getTableName();
      // Only contact and attribute-set tables are handled; everything else is reported unsupported.
      if (!ContactNameUtils.isAttributeSetOrContact(tableName)) {
         return new SupportResult(SupportLevel.None);
      } else {
         try {
            this.collectTables(query);
            this.queryBuilder = new RestQueryBuilder(tableName);
            this.queryBuilder.setContext(this.context);
         } catch (Exception e) {
            this.pendingError = e;
            // Returning null after storing the error makes analyze throw that error.
            return null;
         }

         this.queryBuilder.setSchema(this.schema);
         this.queryBuilder.setColumns(this.schema.getColumns());
         this.queryBuilder.process(query);
         try {
            this.queryBuilder.prepare();
         } catch (BaseRestException e) {
            this.pendingError = e;
            return null;
         }
         this.checkCondition(query.getWhere(), this.context.scopeOf(query));
         // The query is Complete only with exactly one filter on contact id or contact key; no
         // filter, two or more filters, or one filter on another column gives None. Example: the
         // filters {contact.contact id} give Complete.
         if (this.queryBuilder.getFilters().size() > 1) {
            return new SupportResult(SupportLevel.None);
         } else if (this.queryBuilder.getFilters().containsKey("contact.contact id") || this.queryBuilder.getFilters().containsKey("contact.contact key")) {
            return new SupportResult(SupportLevel.Complete);
         } else {
            return new SupportResult(SupportLevel.None);
         }
      }
   }

   @Override
   protected boolean checkCondition(Condition condition, ConditionScope scope) {
      boolean retval = super.checkCondition(condition, scope);
      // A builder holding multiple filters fails the condition even when the inherited check
      // passed, and it reports an unsupported filter at the where level.
      if (((RestQueryBuilder)this.queryBuilder).hasMultipleFilters()) {
         retval = false;
         this.reportIssue(IssueCodes.UNSUPPORTED_FILTER, IssueLevel.Where);
      }

      return retval;
   }

   @Override
   protected boolean isWithinPageLimit(Condition condition) {
      SelectNode select = (SelectNode)this.walker.getPath().current().getNode();

      try {
         // A missing select node, a join, or the JourneyActivities table never counts as within a
         // page, and neither does any exception.
         if (select == null || select.isJoin()) {
            return false;
         } else {
            String objectName = select.getTableName();
            if (StringUtils.equalsIgnoreCase(objectName, "JourneyActivities")) {
               return false;
            } else {
               double count = condition.getOperand().asDouble(0.0D);
               // The operand is read as a number, with 0 as the default, and compared with that
               // table's page size. Example: with a page size of 50, an operand of 50 gives true
               // and 51 gives false.
               return count <= ContactNameUtils.pageSizeFor(objectName, this.context);
            }
         }
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   protected boolean isPageAligned(Condition condition) {
      SelectNode select = (SelectNode)this.walker.getPath().current().getNode();

      try {
         if (select != null && ContactNameUtils.isDataExtensionObjectOf(this.context, select.getTableName())) {
            int batchSize = select.getBatchSize();
            int count = condition.getOperand().asInt(0);
            // Only data-extension objects with a positive batch size qualify, and the count must
            // be a positive multiple of that size. Example: a batch of 100 with a count of 300
            // gives true; 250 or 0 gives false.
            return batchSize > 0 && count > 0 && count % batchSize == 0;
         } else {
            return false;
         }
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   protected Object getCapability(ComparisonPredicate predicate, ColumnRef col, String columnName) throws BaseRestException {
      String tableName = StringUtils.normalizeName(col.getTable());
      // Contact and attribute-set tables allow no filter. Data-extension objects use
      // fallbackValue. Listed key columns are fully filterable, and any other column gets the
      // inherited capability.
      if (ContactNameUtils.isAttributeSetOrContact(tableName)) {
         return new FilterCapability(FilterCapability.Kind.None);
      } else if (ContactNameUtils.isDataExtensionObjectOf(this.context, tableName)) {
         return this.fallbackValue(predicate);
      } else {
         String[] keys = this.keyColumns.get(tableName);
         if (StringUtils.arrayContains(keys, columnName, true)) {
            return new FilterCapability(FilterCapability.Kind.Ultimate, -1);
         } else {
            return super.getCapability(predicate, col, columnName);
         }
      }
   }

   private Object fallbackValue(ComparisonPredicate predicate) {
      // Only a constant-expression predicate gets an evaluative-in capability; any other predicate
      // gets null.
      return predicate instanceof ConstantExpression ? new FilterCapability(FilterCapability.Kind.EvaluativeIn) : null;
   }

   @Override
   protected void applyRestrictions(SelectNode select) {
      if (this.queryBuilder instanceof RestrictedQueryBuilder) {
         RestrictedQueryBuilder builder = (RestrictedQueryBuilder)this.queryBuilder;

         for (ComparisonPredicate predicate : this.predicates) {
            try {
               int count = builder.getRestrictionCount(predicate.getLeft());
               // The first predicate with a positive restriction count gets a restricted-in
               // capability carrying that count, which ends the method; a lookup that fails is
               // skipped.
               if (count <= 0) {
                  continue;
               }

               this.setCapability(predicate, new FilterCapability(FilterCapability.Kind.RestrictedIn, count));
               return;
            } catch (BaseRestException e) {
            }
         }

      }
   }

   @Override
   protected void visitCondition(Condition condition) {
      // Not conditions are left unvisited, so nothing beneath them is analyzed.
      if (!(condition instanceof NotCondition)) {
         super.visitCondition(condition);
      }
   }
}
