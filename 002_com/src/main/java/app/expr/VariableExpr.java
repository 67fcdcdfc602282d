package app.expr;

import app.formula.ExpressionFormat;
import app.formula.Node2;
import app.formula.VariableScope;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;

import java.util.Map;

/**
 * Reads a variable from the scope, then from the lower-cased namespace map.
 */
public class VariableExpr extends Node2 {
    /**
     * constructor for the reference expression
     * @param name the name expression
     */
    public VariableExpr(Node2 name) {
        refNameExpr = name;
    }

    @Override
    public final Object evaluate(VariableScope vs)throws MWException {
        Object refObj = refNameExpr.evaluate(vs);
        if (refObj != null) {
            String refName = refObj.toString();
            Object val = vs.lookup(refName);

            // A variable that is defined but holds null is returned as null; only undefined names
            // fall through to namespaces.
            if (val == null && !vs.isDefined(refName)) {
                //is this a namespace variable
                Map nsVar = (Map)vs.lookup("NS_VAR");
                if (nsVar != null)
                    val = nsVar.get(refName.toLowerCase());

                if (val == null)
                    //this is not a variable either
                    throw new MWException(ErrorMessages.E_CMN_EXPR_VAR_NOT_DEFINED, refName);
            }

            //check value for values ending with .0
            if ((val instanceof Float || val instanceof Double)) {
                if (val.toString().endsWith(".0"))
                    val = Long.valueOf(((Number)val).longValue());
                return val;
            }
            return val;
        }
        //its null, throw an exception
        throw new MWException(ErrorMessages.E_CMN_EXPR_NULL_REFNAME);
    }

    @Override
    public Object evaluateTarget(VariableScope vs) throws MWException {
        if (isAssignable(vs)) {
            Object val = evaluate(vs);
            // Strings are quoted so the text form reads as a literal, e.g. "abc" with quotes.
            if (val instanceof java.lang.String) return "\"" + val + "\"";
            else return val;
        }
        else return toString();
    }

    @Override
    public boolean isAssignable(VariableScope vs) {
        try {
            // A null name makes toString throw a NullPointerException, which this catch does not
            // handle.
            Object o = vs.lookup(refNameExpr.evaluate(vs).toString());
            // A variable that holds null counts as not assignable.
            return o != null;
        }
        catch (MWException err) {
            return false;
        }
    }

    @Override
    public final String toString() {
        return ExpressionFormat.format(refNameExpr);
    }

    /**
     * returns the variable name
     * @param vs the variable scope
     * @return the variable name, or null if the name expression yields null
     */
    public String evaluateName(VariableScope vs)throws MWException {
        Object obj = refNameExpr.evaluate(vs);
        if (obj != null) return obj.toString();
        else return null;
    }

    private Node2 refNameExpr;
}
