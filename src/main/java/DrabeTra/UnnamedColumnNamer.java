package DrabeTra;

import java.util.List;

/**
 * Gives every unaliased select item a generated alias so each result column has a name; one
 * counter is kept for the visitor's whole life.
 */
public class UnnamedColumnNamer
        extends QueryVisitor {
    private int counter = 0;

    public UnnamedColumnNamer(QueryVisitor parent, List<Exception> list) {
        super(parent, list);
    }

    @Override
    public void visit(Statement x, MetadataProvider metaData, RuleContext context) throws Exception {
        if (x instanceof QueryStatement) {

            // Both union branches share the counter, so names keep increasing across them.
            if (x instanceof UnionQuery) {
                visit(((UnionQuery) x).getLeft(), metaData, context);

                visit(((UnionQuery) x).getRight(), metaData, context);

            } else {
                SelectQuery query = (SelectQuery) x;

                NestedQueryVisitor nestedQueries = new NestedQueryVisitor(this, errors, metaData, context);

                nestedQueries.process(x);

                if (query.getSelectList().size() > 0) {

                    ExpressionList newColumns = new ExpressionList();
                    ExpressionList oc = query.getSelectList();

                    for (int i = 0; i < oc.size(); i++) {

                        QueryPart qp = (QueryPart) oc.get(i);

                        if (qp instanceof ExpressionColumn) {

                            ExpressionColumn newC = null;

                            if (null == qp.getAlias()) {
                                String alias;

                                // A variable keeps its own name without its first two characters
                                // instead of a generated one.
                                if (new ColumnInspector().isVariable(qp)) {

                                    alias = ((Literal) qp.getContent()).getName().substring(2);
                                } else {
                                    // Generated names run Column0, Column1, ... in select-list
                                    // order.
                                    alias = nextColumnName();
                                }

                                ExpressionColumn oldC = (ExpressionColumn) qp;
                                newC = new ExpressionColumn(alias, (Literal) oldC.getContent());
                                qp = newC;
                            }
                        } else if (qp instanceof FunctionColumn) {

                            FunctionColumn newC = null;

                            if (null == qp.getAlias()) {

                                String alias = nextColumnName();
                                FunctionColumn oldC = (FunctionColumn) qp;
                                newC = new FunctionColumn(alias, (FunctionCall) oldC.getContent());
                                qp = newC;
                            }
                        } else if (qp instanceof TableColumn) {

                            TableColumn newC = null;

                            if (null == qp.getAlias()) {
                                String alias = nextColumnName();
                                TableColumn oldC = (TableColumn) qp;
                                // A table column keeps its column name, table, schema and catalog
                                // and only gains the alias.
                                newC = new TableColumn(oldC.getColumnName(), alias, oldC.getTable(), oldC.getSchema(), oldC.getCatalog());

                                qp = newC;
                            }
                        } else if (qp instanceof SubqueryColumn) {

                            SubqueryColumn newC = null;

                            if (null == qp.getAlias()) {
                                String alias = nextColumnName();
                                SubqueryColumn oldC = (SubqueryColumn) qp;
                                newC = new SubqueryColumn(alias, (Subquery) oldC.getContent());
                                qp = newC;
                            }
                        }
                        // Items that already have an alias, or are of other types, are kept as
                        // they were.
                        newColumns.add(qp);
                    }

                    query.setSelectList(newColumns);
                }

            }

        }
    }

    private String nextColumnName() {
        return "Column" + this.counter++;
    }
}
