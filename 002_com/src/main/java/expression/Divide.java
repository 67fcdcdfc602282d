/*
 * Evaluates / on values converted by Util.toNumber: BigDecimal pairs divide in BigDecimal, and all
 * other pairs divide as doubles narrowed to float.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Divide extends BinaryExpression
{
	public Divide(Node2 left, Node2 right)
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
	                
	        // A zero divisor raises MWException, which the NumberFormatException handler does not
	        // catch, so it reaches the caller.
	        if (m != null && m.doubleValue() == 0)
	        {
	            throw new MWException(ErrorMessages.E_CMN_EXPR_DIV_ZERO);
	        }
		}
		catch(NumberFormatException e)
		{
			// Non-numeric operands yield the string "Nan".
			return "Nan";
		}

		if(n == null) return m;
		if(m == null) return n;

		if(n instanceof BigDecimal && m instanceof BigDecimal)
        {
            // The result keeps the dividend's scale and rounds half-even, so 1.0 / 3 gives 0.3 and
            // 10 / 4 gives 2.
            return ((BigDecimal)n).divide((BigDecimal)m, RoundingMode.HALF_EVEN);
        }
        else
		{
			return Util.toNumber((float)(n.doubleValue() / m.doubleValue()));
		}					
	}

	@Override
	public String getOperator()
	{
		return "/";
	}

}
