/*
 * Rewrites a parsed SELECT statement and its parts through the hooks of QueryTreeRewriter.
 * hasSpecialTerm and hasSpecialTermIn search a condition for any ParameterTerm or ConstantTerm.
 * They look through function arguments, both sides of comparisons and the Predicate or
 * FunctionCall sides of boolean combinations. Any part or expression that contains such a term is
 * deep-copied with TreeCopier instead of rewritten. Single-argument aggregates over NEGATE have
 * the negation pulled outside the aggregate. rewriteSelect handles the select node, union and join
 * recursively, and builds a new statement only when one of them changed.
 */
package DrabeTra;

import java.util.Iterator;

class NegationRewriter extends QueryTreeRewriter {
   /**
    * Returns true for a parameter or constant term itself, or for a function or predicate that
    * holds one at any depth. Any other condition type gives false.
    */
   private static boolean hasSpecialTerm(Condition condition) {
      boolean found = false;
      if (condition instanceof ParameterTerm) {
         found = true;
      } else {
         if (condition instanceof ConstantTerm) {
            found = true;
            return found;
         }

         if (condition instanceof FunctionCall) {
            Iterator arguments = ((FunctionCall)condition).getArguments().iterator();

            while(arguments.hasNext()) {
               Condition argument = (Condition)arguments.next();
               if (argument == null) {
                  continue;
               }

               // Null arguments are skipped, and the search stops at the first argument that
               // contains a special term.
               found = hasSpecialTerm(argument);
               if (found) {
                  return found;
               }
            }
            return found;
         }

         if (condition instanceof Predicate) {
            found = hasSpecialTermIn((Predicate)condition);
         }
      }

      return found;
   }

   private static boolean hasSpecialTermIn(Predicate predicate) {
      boolean found = false;
      if (predicate instanceof ComparisonPredicate) {
         ComparisonPredicate comparison = (ComparisonPredicate)predicate;
         Condition left = comparison.getLeft();
         Condition right = comparison.getRight();
         // A comparison matches if either side contains a special term.
         if (hasSpecialTerm(left) || hasSpecialTerm(right)) {
            found = true;
         }
      } else if (predicate instanceof BooleanCombination) {
         BooleanCombination combination = (BooleanCombination)predicate;
         // Sides are examined left then right, and only when they are a Predicate or a
         // FunctionCall. The search stops at the first match.
         if (combination.getLeft() instanceof Predicate) {
            found = hasSpecialTermIn((Predicate)combination.getLeft());
         }

         if (!found && combination.getLeft() instanceof FunctionCall) {
            found = hasSpecialTerm(combination.getLeft());
         }

         if (!found && combination.getRight() instanceof Predicate) {
            found = hasSpecialTermIn((Predicate)combination.getRight());
         }

         if (!found && combination.getRight() instanceof FunctionCall) {
            found = hasSpecialTerm(combination.getRight());
         }
      }

      return found;
   }

   @Override
   protected SelectStatement rewriteSelect(SelectStatement statement) throws Exception {
      SelectNode selectNode = statement.getSelectNode();
      SelectStatement union = statement.getUnion();
      JoinSpec join = statement.getJoin();
      boolean changed = false;
      if (selectNode != null) {
         // The select node is rewritten in place by a fresh rewriter through an adapter, and that
         // call's boolean result marks the change.
         changed = (new NegationRewriter()).rewrite(new SelectNodeAdapter(selectNode));
      }

      if (union != null) {
         SelectStatement rewrittenUnion = rewriteSelect(union);
         // A change is detected by object identity: the recursive call returns the same statement
         // when nothing was rewritten.
         if (rewrittenUnion != union) {
            union = rewrittenUnion;
            changed = true;
         }
      }

      if (join != null) {
         SelectStatement joinedSelect = rewriteSelect(join.getTarget());
         Predicate joinCondition = rewritePredicate(join.getCondition());
         if (joinedSelect != join.getTarget() || joinCondition != join.getCondition()) {
            // The join is rebuilt only if its target or condition object was replaced, keeping its
            // type, alias and options.
            join = new JoinSpec(join.getJoinType(), joinedSelect, joinCondition, join.getAlias(), join.getOptions());
            changed = true;
         }
      }

      if (changed) {
         // Builds a new statement that keeps every original clause but takes the current join,
         // union and select node.
         statement = SelectStatement.builder(statement.getColumns(), statement.getTable(), statement.getTableAlias()).filter(statement.getFilter()).join(join).union(union).selectNode(selectNode).groupBy(statement.getGroupBy()).orderBy(statement.getOrderBy()).limit(statement.getLimit()).build();
      }

      return statement;
   }

   @Override
   protected QueryPart rewritePart(QueryPart part) throws Exception {
      if (hasSpecialTerm(part)) {
         // The whole part contains a parameter or constant, so a copy is returned and its contents
         // are not rewritten.
         TreeCopier copier = new TreeCopier();
         copier.copy(part);
         return (QueryPart)copier.getResult();
      } else {
         Object result;
         if (part.getExpression() != null && hasSpecialTerm(part.getExpression())) {
            TreeCopier copier = new TreeCopier();
            copier.copy(part.getExpression());
            // Only the expression contains a special term, so its copy is wrapped in a new
            // ColumnExpr that keeps the part's name.
            result = new ColumnExpr(part.getName(), copier.getResult());
         } else {
            result = part;
            Condition operand;
            FunctionCall function;
            // Parts that are not aggregates, and aggregates that do not take exactly one
            // FunctionCall argument, are returned unchanged without going through the base
            // rewriter.
            if (QueryValidator.isAggregate(part)) {
               function = (FunctionCall)part;
               if (1 == function.getArguments().size() && function.getArguments().get(0) instanceof FunctionCall) {
                  FunctionCall negation = (FunctionCall)function.getArguments().get(0);
                  // MIN(NEGATE(x)) becomes NEGATE(MAX(x)) and MAX(NEGATE(x)) becomes NEGATE(MIN(x))
                  if (StringUtils.areEqual("NEGATE", negation.getName())) {
                     operand = negation.getArguments().get(0);
                     if (StringUtils.areEqual("MIN", function.getName())) {
                        // Example: MIN(NEGATE(x)) builds MAX with x in argument slot 0, which is
                        // then wrapped as NEGATE(MAX(x)).
                        result = new FunctionCall("MAX", function.getAlias(), function.getArguments());
                        ((FunctionCall)result).getArguments().set(0, operand);
                     } else if (StringUtils.areEqual("MAX", function.getName())) {
                        result = new FunctionCall("MIN", function.getAlias(), function.getArguments());
                        ((FunctionCall)result).getArguments().set(0, operand);
                     } else {
                        // Any other aggregate, such as SUM(NEGATE(x)), has x put into its own
                        // first argument in place and becomes NEGATE(SUM(x)).
                        function.getArguments().set(0, operand);
                        result = function;
                     }

                     // The NEGATE argument list now holds the aggregate. The new NEGATE takes the
                     // aggregate's alias, so the output column keeps its name.
                     negation.getArguments().set(0, (FunctionCall)result);
                     result = new FunctionCall("NEGATE", function.getAlias(), negation.getArguments());
                  } else {
                     // An aggregate over a function that is not NEGATE goes through the base
                     // rewriter.
                     result = super.rewritePart(part);
                  }
               }
            }
         }

         return (QueryPart)result;
      }
   }

   @Override
   protected Condition rewriteCondition(Condition condition) throws Exception {
      // Constant conditions are returned as fresh copies instead of going through the base
      // rewrite.
      if (condition instanceof ConstantTerm) {
         TreeCopier copier = new TreeCopier();
         copier.copy(condition);
         return copier.getResult();
      } else {
         return super.rewriteCondition(condition);
      }
   }
}
