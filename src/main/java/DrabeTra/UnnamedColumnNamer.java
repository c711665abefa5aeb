/*
 * Gives every unaliased select column a generated or derived alias, after inner statements have
 * been visited. Union branches are handled recursively, and a single counter is shared across both
 * sides, so names run Column0, Column1 and on through the whole statement. Each select item is
 * copied into a new list, where an unaliased column of one of four kinds is rebuilt with the same
 * content and a new alias. That list then replaces the query's select list.
 */
package DrabeTra;

import java.util.List;

public class UnnamedColumnNamer
        extends QueryVisitor {
    /**
     * Advances only when a generated name is used, so variable columns and aliased items consume
     * no number.
     */
    private int counter = 0;

    public UnnamedColumnNamer(QueryVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void visit(Statement statement, MetadataProvider metaData, RuleContext context) throws Exception {
        if (statement instanceof QueryStatement) {

            if (statement instanceof UnionQuery) {
                visit(((UnionQuery) statement).getLeft(), metaData, context);

                visit(((UnionQuery) statement).getRight(), metaData, context);

            } else {
                SelectQuery query = (SelectQuery) statement;

                NestedQueryVisitor nestedQueries = new NestedQueryVisitor(this, errors, metaData, context);

                nestedQueries.process(statement);

                // An empty select list is left as it is, with no replacement list set.
                if (query.getSelectList().size() > 0) {

                    ExpressionList newColumns = new ExpressionList();
                    ExpressionList columns = query.getSelectList();

                    for (int i = 0; i < columns.size(); i++) {

                        QueryPart item = (QueryPart) columns.get(i);

                        if (item instanceof ExpressionColumn) {

                            ExpressionColumn newC = null;

                            if (null == item.getAlias()) {
                                String alias;

                                // A variable column takes its alias from the literal's name with
                                // the first two characters dropped; any other expression column
                                // gets the next generated name.
                                if (new ColumnInspector().isVariable(item)) {

                                    alias = ((Literal) item.getContent()).getName().substring(2);
                                } else {
                                    alias = nextColumnName();
                                }

                                ExpressionColumn oldC = (ExpressionColumn) item;
                                newC = new ExpressionColumn(alias, (Literal) oldC.getContent());
                                item = newC;
                            }
                        } else if (item instanceof FunctionColumn) {

                            FunctionColumn newC = null;

                            if (null == item.getAlias()) {

                                String alias = nextColumnName();
                                FunctionColumn oldC = (FunctionColumn) item;
                                newC = new FunctionColumn(alias, (FunctionCall) oldC.getContent());
                                item = newC;
                            }
                        } else if (item instanceof TableColumn) {

                            TableColumn newC = null;

                            if (null == item.getAlias()) {
                                String alias = nextColumnName();
                                TableColumn oldC = (TableColumn) item;
                                // The column name, table, schema and catalog are kept and only the
                                // alias is added. In SELECT a, f(x), b AS c, a becomes a AS
                                // Column0, f(x) gets Column1, and b AS c stays as it is.
                                newC = new TableColumn(oldC.getColumnName(), alias, oldC.getTable(), oldC.getSchema(), oldC.getCatalog());

                                item = newC;
                            }
                        } else if (item instanceof SubqueryColumn) {

                            SubqueryColumn newC = null;

                            if (null == item.getAlias()) {
                                String alias = nextColumnName();
                                SubqueryColumn oldC = (SubqueryColumn) item;
                                newC = new SubqueryColumn(alias, (Subquery) oldC.getContent());
                                item = newC;
                            }
                        }
                        // Items of other kinds, and items that already have an alias, are copied
                        // unchanged, so positions are preserved.
                        newColumns.add(item);
                    }

                    query.setSelectList(newColumns);
                }

            }

        }
    }

    private String nextColumnName() {
        // Post-increment: the current value is used, then the counter moves on.
        return "Column" + this.counter++;
    }
}
