/*
 * Holds a fixed value as an expression node; both evaluations ignore the scope and return it, and
 * the node always reports itself assignable.
 */
package app.expr;

import app.formula.Node2;
import app.formula.VariableScope;

public class ConstantExpr extends Node2 {
    public ConstantExpr(Object val) {
        value = val;
    }

    @Override
    public final Object evaluate(VariableScope vs) {
        return value;
    }

    @Override
    public Object evaluateTarget(VariableScope vs) {
        return value;
    }

    @Override
    public boolean isAssignable(VariableScope vs) {
        return true;
    }

    @Override
    public String toString() {
        if (value instanceof String) {
            String s = (String) value;
            // A string with no double quote is wrapped in double quotes, otherwise in single
            // quotes: ab gives "ab", and a"b gives 'a"b'.
            if (s.indexOf('\"') == -1)
                return "\"" + s + "\"";
            else return "\'" + s + "\'";
        }
        return value == null ? null : value.toString();
    }

    private Object value;
}
