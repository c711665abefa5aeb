/*
 * A rule of the WrapSubExpr kind that applies only to sub-expression filter specs and validates
 * them. Any validation failure is added to the shared error list instead of being thrown.
 */
package DrabeTra;

import java.util.List;

final class SubExpressionChecker extends SubQueryRule {
   public SubExpressionChecker(MetadataProvider metadata, List<Exception> errors) {
      super(RuleKind.WrapSubExpr, metadata, errors);
   }

   @Override
   public void apply(FilterSpec spec, RuleContext context) {
      try {
         SubExpressionValidator validator = new SubExpressionValidator();
         validator.validate(new StatementWrapper(spec));
      } catch (Exception e) {
         this.errors.add(e);
      }

   }

   @Override
   protected boolean accepts(FilterSpec spec) {
      return this.isSubExpression(spec);
   }
}
