/*
 * Evaluates % on values converted by Util.toNumber, taking the remainder of the two doubles and
 * narrowing it to float.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

public class Modulo extends BinaryExpression
{
    public Modulo(Node2 left, Node2 right)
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
        // A null on either side gives null.
        if (n == null || m == null)
            return null;
        // Java's remainder keeps the dividend's sign, so -7 % 3 gives -1; a zero divisor yields
        // NaN here rather than an exception.
        return Util.toNumber((float) (n.doubleValue() % m.doubleValue()));
    }

    @Override
    public String getOperator()
    {
        return "%";
    }
}
