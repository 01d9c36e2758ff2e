/*
 * Builds the text of a where clause and the list of its string arguments side by side. Each append
 * writes the column, operator and placeholders and adds the values in the same order, while and()
 * and or() write only the joiner. The getters hand both to a query; group, having and order stay
 * null.
 */
package com.quavivik.common.db;

import com.quavivik.common.db.condition.Operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A SQL where clause built condition by condition, joined by {@link #and()} or {@link #or()}; the
 * values go into the selection args. A value may be a single value, an array or a collection (for
 * {@link Operator#in(int)}).
 */
public class Where<T> implements QueryCondition {

    /**
     * Protected so subclasses can add whole groups. The args must stay in the order their
     * placeholders appear in this text.
     */
    protected final StringBuilder selection = new StringBuilder();
    protected final List<String> args = new ArrayList<>();

    /**
     * For append("a", Operator.equal(), 5).and().append("b", Operator.in(2), a list of x and y),
     * the text is "a = ? AND b IN (?,?)" and the args are ["5", "x", "y"].
     */
    public Where<T> append(String column, Operator operator, Object value) {
        selection.append(column).append(' ').append(operator.getSql()).append(' ').append(operator.getPlaceholders());
        if (value instanceof Object[]) {
            for (Object item : (Object[]) value) {
                args.add(String.valueOf(item));
            }
        } else if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                args.add(String.valueOf(item));
            }
        } else {
            // A single value becomes one argument through String.valueOf, so null is passed as the
            // text "null".
            args.add(String.valueOf(value));
        }
        return this;
    }

    public Where<T> and() {
        selection.append(" AND ");
        return this;
    }

    public Where<T> or() {
        selection.append(" OR ");
        return this;
    }

    @Override
    public String getSelection() {
        // Returns null rather than "" when nothing was appended, so an empty clause means no where
        // clause at all.
        return selection.length() == 0 ? null : selection.toString();
    }

    @Override
    public String[] getSelectionArgs() {
        // Returns a new array on each call; later appends do not change an array already returned.
        return args.toArray(new String[0]);
    }

    @Override
    public String getGroupBy() {
        return null;
    }

    @Override
    public String getHaving() {
        return null;
    }

    @Override
    public String getOrderBy() {
        return null;
    }
}
