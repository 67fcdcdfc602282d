/*
 * Evaluates ~ as a substring test: the result is true when the left operand's text contains the
 * right operand's text.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;

public class Contains extends BinaryExpression
{
	public Contains(Node2 left, Node2 right)
	{
		super(left, right);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{
		Object o = left.evaluate(vm);
		Object p = right.evaluate(vm);

		// The identity check also covers two nulls; exactly one null gives false.
		if(o == p)
		{
			return Boolean.TRUE;		
		}
		else if(o == null && p == null)
		{
			return Boolean.TRUE;
		}
		else if(o == null || p == null)
		{
			return Boolean.FALSE;
		}
		// neither arguments are null

		boolean result = (o.toString().indexOf(p.toString()) != -1);
		// An empty right-hand string is contained in any text, so "abc" ~ "" is true.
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
		return "~";
	}
}
