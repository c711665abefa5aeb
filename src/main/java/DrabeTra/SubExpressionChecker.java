package DrabeTra;

import java.util.List;

final class SubExpressionChecker extends SubQueryRule {
   public SubExpressionChecker(MetadataProvider metadata, List<Exception> errors) {
      super(RuleKind.WrapSubExpr, metadata, errors);
   }

   @Override
   public void apply(FilterSpec subExpr, RuleContext context) {
      try {
         SubExpressionValidator validator = new SubExpressionValidator();
         validator.validate(new StatementWrapper(subExpr));
      } catch (Exception e) {
         this.errors.add(e);
      }

   }

   @Override
   protected boolean accepts(FilterSpec nodeParent) {
      return this.isSubExpression(nodeParent);
   }
}
