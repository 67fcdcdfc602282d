package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.math.BigDecimal;

public class Negate extends UnaryExpression
{
	public Negate(Node2 operand)
	{
		super(operand);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{
		Number n = null;
		try
		{
			n = Util.toNumber(operand.evaluate(vm));
		}
		catch (NumberFormatException e)
		{
			// A non-numeric operand yields the string "Nan", as for the binary operators.
			return "Nan";
		}
		if (n == null)
		{
			return null;
		}
		if (n instanceof Integer)
		{
			return -n.intValue();
		}
		else if (n instanceof Long)
		{
			return -n.longValue();
		}
		else if (n instanceof BigDecimal)
		{
			return ((BigDecimal) n).negate();
		}
		else
		{
			return Util.toNumber(-n.doubleValue());
		}
	}

	@Override
	public String getOperator()
	{
		return "-";
	}
}
