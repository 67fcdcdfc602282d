/*
 * Ternary node: the condition is evaluated once through Util.toBoolean, and then only the chosen
 * branch is evaluated. The branches are set after construction through setTrueBranch and
 * setFalseBranch.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

public class Conditional extends Node2
{
	private Node2 condition;	
	
	public Conditional(Node2 condition)
	{
		this.condition = condition;
	}
	
	public final void setTrueBranch(Node2 branch)
	{
		trueBranch = branch;
	}
	
	public final void setFalseBranch(Node2 branch)
	{
		falseBranch = branch;
	}
	
	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{		
		if(Util.toBoolean(condition.evaluate(vm)))
		{
			// A branch that was never set makes the whole expression evaluate to null rather than
			// fail.
			if(trueBranch != null)
				return trueBranch.evaluate(vm);
			else
				return null;
		}
		else
		{
			if(falseBranch != null)
				return falseBranch.evaluate(vm);
			else
				return null;
		}
	}
	
	@Override
	public Object evaluateTarget(VariableScope vm) throws MWException
	{
		if(isAssignable(vm))
			return evaluate(vm);
		// Rendered like toString but built from evaluateTarget of each part; this is used when not
		// every part is assignable.
		return "(" + condition.evaluateTarget(vm) + " ? " + trueBranch.evaluateTarget(vm) + " : " + falseBranch.evaluateTarget(vm) + ")";
	}
	
	@Override
	public boolean isAssignable(VariableScope vm)
	{
		return condition.isAssignable(vm) && trueBranch.isAssignable(vm) && falseBranch.isAssignable(vm);
	}
	
	@Override
	public String toString()
	{
		return "(" + condition + " ? " + trueBranch + " : " + falseBranch + ")";
	}

	private Node2 trueBranch = null;	
	private Node2 falseBranch = null;
}
