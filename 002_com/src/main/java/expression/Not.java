/*
 * Evaluates ! by negating Util.toBoolean of the single operand held by UnaryExpression and
 * returning the matching shared Boolean constant.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

public class Not extends UnaryExpression
{
	public Not(Node2 operand)
	{
		super(operand);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{
		boolean result = !Util.toBoolean(operand.evaluate(vm));
		if(result)
		{
			return Boolean.TRUE;
		}
		else
			return Boolean.FALSE;		
	}

	@Override
	public String getOperator()
	{
		return "!";
	}
}
