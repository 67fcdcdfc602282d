/*
 * Invokes a named method on the value of a target expression, with argument nodes added in order
 * through addArgument. The name is itself an expression and is evaluated on every call. A
 * MethodCaller built for the target class, name and argument count is kept in cachedInvoker and
 * reused while later calls see the same class and name. evaluateTarget and toString render the
 * call as target.name(args) text.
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

public class MethodCallExpr extends Node2 {
    /**
     * constructor for the method call expression
     */
    public MethodCallExpr(Node2 target, Node2 method) {
        this.nameExpr = method;
        this.targetExpr = target;
    }

    @Override
    public Object evaluate(VariableScope vs) throws MWException {
        Object targetObj = targetExpr.evaluate(vs);
        Object methodObj = nameExpr.evaluate(vs);

        if (targetObj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_TARGET_NULL);
        if (methodObj == null) throw new MWException(ErrorMessages.E_CMN_EXPR_METHOD_NULL);

        String method = methodObj.toString();

        //try to use the cached invoker
        MethodCaller invoker = null;
        // Only the read and write of the cache field happen under the node's lock; the invoker
        // itself is used outside it.
        synchronized (this) {
            invoker = cachedInvoker;
        }
        Class targetClass = targetObj.getClass();
        // Reuse needs the same runtime class and a name equal by reference or ignoring case, so a
        // cached getName caller also serves GETNAME. The argument count is not compared.
        if (invoker != null && invoker.getTargetClass() == targetClass &&
                (invoker.getMethodName() == method || invoker.getMethodName().equalsIgnoreCase(method))) {
            return invoker.invoke(targetObj, arguments, vs);
        }

        //create a new cached invoker
        int numArgs = arguments == null ? 0 : arguments.size();
        invoker = new MethodCaller(targetClass, method, numArgs);
        synchronized (this) {
            // A miss replaces the cached caller, so target classes that alternate rebuild it on
            // every call.
            cachedInvoker = invoker;
        }
        return invoker.invoke(targetObj, arguments, vs);
    }

    @Override
    public Object evaluateTarget(VariableScope vs) throws MWException {
        // Assignable nodes return the call's result. Otherwise text such as a.b(x, y) is built
        // from each part's evaluateTarget.
        if (isAssignable(vs)) return evaluate(vs);
        else {
            StringBuffer sb = new StringBuffer();
            sb.append(targetExpr.evaluateTarget(vs) + "." + nameExpr.evaluateTarget(vs) + "(");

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

    /**
     * Creates the argument list on the first add; the order of arguments is the order of these
     * calls.
     */
    public synchronized final void addArgument(Node2 expr) {
        if (this.arguments == null) {
            this.arguments = new ArrayList<Node2>();
        }
        this.arguments.add(expr);
    }

    @Override
    public boolean isAssignable(VariableScope vs) {
        if (!targetExpr.isAssignable(vs)) return false;
        if (!nameExpr.isAssignable(vs)) return false;
        // Every argument must be assignable too; with no arguments only the target and name
        // decide.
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
        sb.append(ExpressionFormat.format(targetExpr) + "." + ExpressionFormat.format(nameExpr) + "(");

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
    private Node2 targetExpr;
    private List arguments = null;
    private MethodCaller cachedInvoker = null;
}
