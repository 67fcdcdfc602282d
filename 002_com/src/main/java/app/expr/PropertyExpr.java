/*
 * Reads a named property from the value of a target expression. evaluate gets the target object
 * and the property name through the two helper methods, both of which reject null. It then reads
 * through a PropertyInvoker cached per target class and property name.
 */
package app.expr;

import app.formula.ExpressionFormat;
import app.formula.Node2;
import app.formula.PropertyInvoker;
import app.formula.VariableScope;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;

public class PropertyExpr extends Node2 {
    /**
     * constructor for the property expression
     */
    public PropertyExpr(Node2 target, Node2 property) {
        propertyExpr = property;
        targetExpr = target;
    }

    @Override
    public Object evaluate(VariableScope vs) throws MWException {
        // The target is evaluated before the property name, so a null target is reported first.
        Object targetObj = evaluateTarget2(vs);
        String property = evaluatePropertyName(vs);

        //try to use the cached invoker
        PropertyInvoker invoker = null;
        synchronized (this) {
            invoker = cachedInvoker;
        }
        Class targetClass = targetObj.getClass();
        // Reuse needs the same runtime class and a property name equal by reference or ignoring
        // case, so a cached size invoker also serves SIZE. A miss builds and stores a new invoker.
        if (invoker != null && invoker.getTargetClass() == targetClass &&
                (invoker.getPropertyName() == property || invoker.getPropertyName().equalsIgnoreCase(property))) {
            return invoker.invoke(targetObj, vs);
        }

        //create a new cached invoker
        invoker = new PropertyInvoker(targetClass, property);
        synchronized (this) {
            cachedInvoker = invoker;
        }
        return invoker.invoke(targetObj, vs);
    }

    @Override
    public Object evaluateTarget(VariableScope vs) throws MWException {
        if (isAssignable(vs)) return evaluate(vs);
        else {
            // Non-assignable nodes render as target.property text from each part's evaluateTarget.
            return targetExpr.evaluateTarget(vs) + "." + propertyExpr.evaluateTarget(vs);
        }
    }

    @Override
    public boolean isAssignable(VariableScope vs) {
        return targetExpr.isAssignable(vs) && propertyExpr.isAssignable(vs);
    }

    public final Object evaluateTarget2(VariableScope vs) throws MWException
    {
        Object targetObj = targetExpr.evaluate(vs);
        if (targetObj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_TARGET_NULL);
        return targetObj;
    }

    public final String evaluatePropertyName(VariableScope vs) throws MWException
    {
        // Any non-null value works as a name through its toString; a number 3 gives "3".
        Object propObj = propertyExpr.evaluate(vs);
        if (propObj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_PROPERTY_NULL);
        return propObj.toString();
    }

    @Override
    public String toString() {
        return ExpressionFormat.format(targetExpr) + "." + ExpressionFormat.format(propertyExpr);
    }

    private Node2 propertyExpr;
    private Node2 targetExpr;
    private PropertyInvoker cachedInvoker = null;

}
