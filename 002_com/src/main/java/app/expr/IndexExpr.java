/*
 * Evaluates target[index]. The target and index nodes are evaluated in the scope, and the result
 * is then found by position in an array or List, or by key in a Map. Any other target type yields
 * null.
 */
package app.expr;

import app.formula.ExpressionFormat;
import app.formula.Node2;
import app.formula.VariableScope;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.util.List;
import java.util.Map;

public class IndexExpr extends Node2 {
    /**
     * constructor for the index expression
     */
    public IndexExpr(Node2 target, Node2 index) {
        this.indexExpr = index;
        this.targetExpr = target;
    }

    @Override
    public Object evaluate(VariableScope vs) throws MWException {
        // Both sides are evaluated before either null check, so the index is evaluated even when
        // the target is null.
        Object idxObj = targetExpr.evaluate(vs);
        Object idx2Obj = indexExpr.evaluate(vs);
        if (idxObj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_TARGET_NULL);
        if (idx2Obj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_INDEX_NULL);

        if (idxObj instanceof Object[]) {
            // Util.toInt converts the index. An index at or past the length gives null rather than
            // an exception, for example index 5 on length 3.
            int v = Util.toInt(idx2Obj);
            Object[] v2 = (Object[]) idxObj;
            if (v2.length <= v) return null;
            return v2[v];
        }
        else if (idxObj instanceof List) {
            int v = Util.toInt(idx2Obj);
            List v2 = (List) idxObj;
            if (v2.size() <= v) return null;
            return v2.get(v);
        }
        else if (idxObj instanceof Map) {
            Map v2 = (Map) idxObj;
            // Map lookup uses the evaluated index object as it is, with no int conversion.
            return v2.get(idx2Obj);
        }
        return null;
    }

    @Override
    public Object evaluateTarget(VariableScope vs) throws MWException {
        // When every part is assignable, the resolved value is returned. Otherwise the node
        // renders as target[index] text built from each child's evaluateTarget.
        if (isAssignable(vs)) return evaluate(vs);
        else {
            StringBuffer sb = new StringBuffer();
            sb.append(targetExpr.evaluateTarget(vs) + "[" + indexExpr.evaluateTarget(vs) + "]");
            return sb.toString();
        }
    }

    @Override
    public boolean isAssignable(VariableScope vs) {
        if (!targetExpr.isAssignable(vs)) return false;
        if (!indexExpr.isAssignable(vs)) return false;
        return true;
    }

    @Override
    public String toString() {
        return ExpressionFormat.format(targetExpr) + "[" + ExpressionFormat.format(indexExpr) + "]";
    }

    private Node2 indexExpr;
    private Node2 targetExpr;
}
