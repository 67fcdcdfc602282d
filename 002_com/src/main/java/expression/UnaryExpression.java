package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;

public abstract class UnaryExpression extends Node2
{
	protected Node2 operand;

	public UnaryExpression(Node2 operand)
	{
		this.operand = operand;
	}

	@Override
	public Object evaluateTarget(VariableScope vm) throws MWException
	{
		// As for binary expressions: evaluated when the operand is assignable, else the text
		// built from the operand target.
		if(isAssignable(vm))
			return evaluate(vm);
		return "(" + getOperator() + operand.evaluateTarget(vm) + ")";
	}

	@Override
	public boolean isAssignable(VariableScope vm)
	{
		return operand.isAssignable(vm);
	}

	public abstract String getOperator();

	@Override
	public String toString()
	{
		return "(" + getOperator() + operand + ")";
	}
}
