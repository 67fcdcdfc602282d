/*
 * Evaluates + by converting both operands with Util.toNumber and adding them, with the result type
 * following the operand types.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.math.BigDecimal;

public class Add extends BinaryExpression
{
	public Add(Node2 left, Node2 right)
	{
		super(left, right);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{		
		Object o = left.evaluate(vm);
		Object p = right.evaluate(vm);
		
		Number n = null;
		Number m = null;

		try
		{									
			n = Util.toNumber(o);
			m = Util.toNumber(p);
		}
		catch(NumberFormatException e)
		{
			// If either conversion throws NumberFormatException, the operands are joined as text
			// instead, so "ab" and 1 give "ab1".
			return "" + o + p;
		}

		// A null converted value yields the other value unchanged; if both are null the result is
		// null.
		if(n == null) return m;
		if(m == null) return n;

		if(n instanceof Integer && m instanceof Integer)
		{
			// int addition wraps on overflow: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
			return n.intValue() + m.intValue();
		}
        else if(n instanceof Long && m instanceof Long)
        {
            return n.longValue() + m.longValue();
        }
        else if(n instanceof BigDecimal && m instanceof BigDecimal)
        {
            return ((BigDecimal)n).add((BigDecimal)m);
        }
        else
		{
			// Mixed or floating types are added as doubles.
			return Util.toNumber(n.doubleValue() + m.doubleValue());
		}		
	}

	@Override
	public String getOperator()
	{
		return "+";
	}
}
