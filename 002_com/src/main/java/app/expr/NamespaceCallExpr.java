/*
 * Calls a method on an object found by namespace name rather than on an evaluated target. The name
 * comes from the text of a VariableExpr namespace, or from the evaluated namespace value. It is
 * looked up first, lower-cased, in the scope's NS_VAR map, then as an ordinary scope variable. As
 * with plain method calls, a MethodCaller keyed by target class and method name is cached and
 * reused. Arguments come from addArgument, and the text forms use ns::name(args).
 */
package app.expr;

import app.formula.ExpressionFormat;
import app.formula.MethodCaller;
import app.formula.Node2;
import app.formula.VariableScope;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NamespaceCallExpr extends Node2 {
    /**
     * constructor for the namespace function call expression
     */
    public NamespaceCallExpr(Node2 namespace, Node2 method) {
        this.nameExpr = method;
        this.namespaceExpr = namespace;
    }

    @Override
    public Object evaluate(VariableScope vs) throws MWException {
        Object methodObj = nameExpr.evaluate(vs);
        if (methodObj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_NSFUNC_NULL);
        String method = methodObj.toString();

        String name;
        Object targetObj = null;
        // A VariableExpr namespace is not evaluated; its formatted text is used as the name, so an
        // undefined variable raises no error at this point.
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

        //resolve target
        Map nsVar = (Map)vs.lookup("NS_VAR");
        // The evaluated namespace value is dropped here; only its string form is used to find the
        // target.
        targetObj = null;
        // NS_VAR keys are matched lower-cased, so the name Math looks up math. When that gives
        // null, the unchanged name is tried as a scope variable.
        if (nsVar != null)
            targetObj = nsVar.get(name.toLowerCase());
        if (targetObj == null)
            targetObj = vs.lookup(name);
        // Neither lookup found a value, so the call fails and reports the name.
        if (targetObj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_UNKNOWN_NS, name);

        //try to use the cached invoker
        MethodCaller invoker = null;
        synchronized (this) {
            invoker = cachedInvoker;
        }
        Class targetClass = targetObj.getClass();
        // This is the same cache test as for method calls: an equal runtime class and a name equal
        // by reference or ignoring case. The argument count is not part of the test.
        if (invoker != null && invoker.getTargetClass() == targetClass &&
                (invoker.getMethodName() == method || invoker.getMethodName().equalsIgnoreCase(method))) {
            return invoker.invoke(targetObj, arguments, vs);
        }

        //create a new cached invoker
        int numArgs = arguments == null ? 0 : arguments.size();
        // The argument count is fixed when the caller is built, and a null list counts as zero.
        invoker = new MethodCaller(targetClass, method, numArgs);
        synchronized (this) {
            cachedInvoker = invoker;
        }
        return invoker.invoke(targetObj, arguments, vs);
    }

    @Override
    public Object evaluateTarget(VariableScope vs) throws MWException {
        if (isAssignable(vs)) return evaluate(vs);
        else {
            StringBuffer sb = new StringBuffer();
            // Non-assignable calls are rendered as ns::name(a, b) text from each part's
            // evaluateTarget.
            sb.append(namespaceExpr.evaluateTarget(vs) + "::" + nameExpr.evaluateTarget(vs) + "(");

            if (arguments != null)
            {
                boolean first = true;
                for (int i = 0; i < arguments.size(); i++) {
                    if (!first)
                        sb.append(", ");
                    else first = false;
                    Node2 node = (Node2) (arguments.get(i));
                    sb.append(node.evaluateTarget(vs));
                }
            }
            sb.append(")");
            return sb.toString();
        }
    }

    public synchronized final void addArgument(Node2 expr) {
        if (this.arguments == null) {
            this.arguments = new ArrayList<Node2>();
        }
        this.arguments.add(expr);
    }

    @Override
    public boolean isAssignable(VariableScope vs) {
        if (!namespaceExpr.isAssignable(vs)) return false;
        if (!nameExpr.isAssignable(vs)) return false;
        if (arguments != null) {
            for (int i = 0; i < arguments.size(); i++) {
                Node2 node = (Node2) (arguments.get(i));
                if (!node.isAssignable(vs)) return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(ExpressionFormat.format(namespaceExpr) + "::" + ExpressionFormat.format(nameExpr) + "(");

        if (arguments != null)
        {
            boolean first = true;
            for (int i = 0; i < arguments.size(); i++) {
                if (!first)
                    sb.append(", ");
                else first = false;
                sb.append(arguments.get(i));
            }
        }
        sb.append(")");
        return sb.toString();
    }

    private Node2 nameExpr;
    private Node2 namespaceExpr;
    private List arguments = null;
    private MethodCaller cachedInvoker = null;
}
