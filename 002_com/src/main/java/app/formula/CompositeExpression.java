package app.formula;

import com.melsanex.common.MWException;

import app.expr.ConstantExpr;

import java.util.ArrayList;
import java.util.List;

/**
 * An expression which represents a list of expressions.  The returned value is either a single value
 * which is the result of the first expression or a concatenation of all the results.
 */
public class CompositeExpression extends Node2 {

	/**
	 * Evaluates this expression and returns the result.
	 */
	@Override
	public final Object evaluate(VariableScope context) throws MWException {
		Object ret = null;
		for(int i=0; i<children.size(); i++) {
			Node2 child = (Node2)children.get(i);
			Object obj = child.evaluate(context);
			// The first non-null result is kept as is, so a single child keeps its type; once a
			// second non-null result arrives both are joined as strings, e.g. 3 then 4 gives "34".
			// Null results after the first are skipped.
			if(ret == null) ret = obj;
			else if(obj == null) continue;
			else ret = ret.toString() + obj;
		}
		// Returns null when there are no children or every child evaluates to null.
		return ret;
	}
	
	@Override
	public Object evaluateTarget(VariableScope context) throws MWException {
		// If every child is assignable, the target is simply the evaluated value.
		if(isAssignable(context)) return evaluate(context);
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<children.size(); i++) {
			Node2 child = (Node2)children.get(i);
			// Constants are appended as text, assignable children by value, and anything else is
			// wrapped in braces around its own target form.
			if(child instanceof ConstantExpr) buf.append(child);
			else if(child.isAssignable(context)) buf.append(child.evaluate(context));
			else buf.append("{ " + child.evaluateTarget(context) + " }");
		}
		return buf.toString();
	}

	/**
	 * Appends the specified expression to the list of child expressions.
	 */
	public final void addChild(Node2 child) {
		children.add(child);
	}

	/**
	 * Retrieves the child expression at the specified element within the list.
	 */
	public final Node2 getChild(int index) {
		return (Node2)children.get(index);
	}

	/**
	 * Retrieves the number of child expressions in the list.
	 */
	public final int getChildCount() {return children.size();}

	/**
	 * Determines whether or not the expression is constant, i.e. all child expressions are constants.
	 */
	public final boolean isConstant() {
		// An empty list counts as constant.
		for(int i=0; i<getChildCount(); i++) if(!(getChild(i) instanceof ConstantExpr)) return false;
		return true;
	}

	/**
	 * Determines whether or not this nodes value can be assigned to without having to evaluate it.  This
	 * is only true if every child expression can be assigned to.
	 * @return true if the value can be assigned to without evaluating it
	 */
	@Override
	public boolean isAssignable(VariableScope context) {
		// An empty list counts as assignable.
		for(int i=0; i<getChildCount(); i++) {
			if(!((Node2)children.get(i)).isAssignable(context)) return false;
		}
		return true;
	}


	/**
	 * Returns the string representation of this node expression.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<children.size(); i++) {
			Node2 child = (Node2)children.get(i);
			// Constants are evaluated with a null scope, so their value must not depend on one.
			if(child instanceof ConstantExpr) buf.append(((ConstantExpr)child).evaluate(null));
			else buf.append("{ " + child + " }");
		}
		return buf.toString();
	}

	private List children = new ArrayList();

}
