/*
 * Reads a property from an object found by namespace name. evaluate resolves the property name
 * first and then the namespace object from the scope's NS_VAR map. It reads the value through a
 * PropertyInvoker cached per target class and property name.
 */
package app.expr;

import app.formula.ExpressionFormat;
import app.formula.Node2;
import app.formula.PropertyInvoker;
import app.formula.VariableScope;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;

import java.util.Map;

public class NamespacePropertyExpr extends Node2 {
    public NamespacePropertyExpr(Node2 target, Node2 property) {
        namespaceExpr = target;
        propertyExpr = property;
    }

    @Override
    public Object evaluate(VariableScope vs) throws MWException {
        // The property name is resolved before the namespace, so a null property name fails before
        // any namespace lookup.
        String property = resolvePropertyName(vs);
        // resolveNamespace can return null, which is reported as an MWException.
        Object targetObj = resolveNamespace(vs);
        if (targetObj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_NSNAME_NULL);

        //try to use the cached invoker
        PropertyInvoker invoker = null;
        synchronized (this) {
            invoker = cachedInvoker;
        }
        Class targetClass = targetObj.getClass();
        // The cached invoker is reused when the runtime class matches and the property name
        // matches by reference or ignoring case; otherwise a new invoker replaces it.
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
            // Non-assignable nodes render as ns.property text.
            return namespaceExpr.evaluateTarget(vs) + "." + propertyExpr.evaluateTarget(vs);
        }
    }

    @Override
    public boolean isAssignable(VariableScope vs) {
        return namespaceExpr.isAssignable(vs) && propertyExpr.isAssignable(vs);
    }

    /**
     * Unlike a namespace call, only the NS_VAR map is searched, with the name lower-cased, and no
     * plain scope variable is tried. A missing map or key gives null.
     */
    public Object resolveNamespace(VariableScope vs) throws MWException {
        String name;
        Object targetObj = null;
        // A VariableExpr gives its formatted text without being evaluated; any other node is
        // evaluated and its string form is used.
        if (namespaceExpr instanceof VariableExpr)
        {
            name = namespaceExpr.toString();
        }
        else
        {
            targetObj = namespaceExpr.evaluate(vs);
            if (targetObj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_NSNAME_NULL);
            name = targetObj.toString();
        }

        Map nsVar = (Map)vs.lookup("NS_VAR");
        if (nsVar != null)
            return nsVar.get(name.toLowerCase());
        return null;
    }

    public String resolvePropertyName(VariableScope vs) throws MWException {
        Object propObj = propertyExpr.evaluate(vs);
        if (propObj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_NSPROP_NULL);
        return propObj.toString();
    }

    @Override
    public String toString() {
        return ExpressionFormat.format(namespaceExpr) + "." + ExpressionFormat.format(propertyExpr);
    }

    private Node2 namespaceExpr;
    private Node2 propertyExpr;
    private PropertyInvoker cachedInvoker = null;
}
