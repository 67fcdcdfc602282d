/*
 * Base for two-operand expression nodes: it holds the left and right subtrees, while subclasses
 * supply evaluate and the operator symbol used for rendering.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;

public abstract class BinaryExpression extends Node2
{	
	protected Node2 left;
	protected Node2 right;
	
	public BinaryExpression(Node2 left, Node2 right)
	{
		this.left = left;
		this.right = right;
	}

	@Override
	public Object evaluateTarget(VariableScope vm) throws MWException
	{
		if(isAssignable(vm))
			return evaluate(vm);	
		// Target text is built recursively without spaces, e.g. "(a+b)", unlike toString's "(a +
		// b)".
		return "(" + left.evaluateTarget(vm) + getOperator() + right.evaluateTarget(vm) + ")";
	}
	
	@Override
	public boolean isAssignable(VariableScope vm)
	{
		return left.isAssignable(vm) && right.isAssignable(vm);
	}
	
	public abstract String getOperator();	
	
	@Override
	public String toString() 
	{
		return "(" + left + " " + getOperator() + " " + right + ")";
	}	
}
