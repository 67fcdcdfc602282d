/*
 * Evaluates logical OR over Util.toBoolean of both operands.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

public class Or extends BinaryExpression
{
	public Or(Node2 left, Node2 right)
	{
		super(left, right);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{
		// Java's || skips the right operand when the left is true, so the right side's evaluation
		// runs only when needed.
		boolean result = (Util.toBoolean(left.evaluate(vm)) || Util.toBoolean(right.evaluate(vm)));
		if(result)
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	@Override
	public String getOperator()
	{
		return "||";
	}
}
