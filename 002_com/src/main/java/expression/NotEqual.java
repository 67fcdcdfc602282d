/*
 * Evaluates != as the negation of Util.compare on both operands, so it is true exactly when Equal
 * would be false for the same values.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

public class NotEqual extends BinaryExpression
{
	public NotEqual(Node2 left, Node2 right)
	{
		super(left, right);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{
		boolean result = !Util.compare(left.evaluate(vm), right.evaluate(vm));
		if(result)
			return Boolean.TRUE;
		else
			return Boolean.FALSE;		
	}

	@Override
	public String getOperator()
	{
		return "!=";
	}
}
