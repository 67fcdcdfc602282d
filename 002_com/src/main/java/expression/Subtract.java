/*
 * Evaluates - on values converted by Util.toNumber, keeping int, long or BigDecimal when both
 * sides share that type and using float otherwise.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

import java.math.BigDecimal;

public class Subtract extends BinaryExpression
{
    public Subtract(Node2 left, Node2 right)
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
        catch (NumberFormatException e)
        {
            // Non-numeric operands give the string "Nan".
            return "Nan";
        }

        // A null left operand counts as zero, so null - 5 gives -5; a null right operand yields the
        // left operand unchanged.
        if (n == null)
        {
            if (m == null) return null;
            // The substituted zero matches the right operand's type so that the typed branches
            // below still apply: null - 5L gives -5L, and null minus BigDecimal 2.5 gives
            // BigDecimal -2.5. For a Double 2.5, Integer 0 is used and the float path follows.
            n = m instanceof Long ? Long.valueOf(0) : m instanceof BigDecimal ? BigDecimal.ZERO : Integer.valueOf(0);
        }
        if (m == null)
        {
            return n;
        }

        if (n instanceof Integer && m instanceof Integer)
        {
            return n.intValue() - m.intValue();
        }
        else if (n instanceof Long && m instanceof Long)
        {
            return n.longValue() - m.longValue();
        }
        else if (n instanceof BigDecimal && m instanceof BigDecimal)
        {
            return ((BigDecimal) n).subtract((BigDecimal) m);
        }
        else
        {
            // Mixed types subtract as doubles narrowed to float.
            return Util.toNumber((float) (n.doubleValue() - m.doubleValue()));
        }
    }

    @Override
    public String getOperator()
    {
        return "-";
    }
}
