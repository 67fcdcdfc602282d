/*
 * Evaluates >= numerically when at least one operand is a Number, and by string order otherwise.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

public class GreaterThanOrEqual extends BinaryExpression
{
	public GreaterThanOrEqual(Node2 left, Node2 right)
	{
		super(left, right);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{
		Object o = left.evaluate(vm);
		Object p = right.evaluate(vm);

		try
		{
			if(o instanceof Number && p instanceof Number)
			{				
				if(((Number)o).doubleValue() >= ((Number)p).doubleValue())
					return Boolean.TRUE;
				else
					return Boolean.FALSE;
			}			
			if(o instanceof Number)
			{
				double p2 = Util.toDouble(p);
				if(((Number)o).doubleValue() >= p2)
					return Boolean.TRUE;
				else
					return Boolean.FALSE;				
			}
			else if(p instanceof Number)
			{
				double o2 = Util.toDouble(o);
				if(o2 >= ((Number)p).doubleValue())
					return Boolean.TRUE;
				else
					return Boolean.FALSE;
			}
		}
		catch(NumberFormatException e)
		{			
		}
		
		// compare strings
		String s1 = String.valueOf(o);
		// The string comparison uses String.valueOf, so null becomes "null"; equal texts give
		// true, while "10" >= "9" is false because '1' sorts before '9'.
		String s2 = String.valueOf(p);
		if(s1.compareTo(s2) >= 0)
			return Boolean.TRUE;
		else
			return Boolean.FALSE;	
	}

	@Override
	public String getOperator()
	{
		return ">=";
	}

}
