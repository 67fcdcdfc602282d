/*
 * Evaluates ## by joining the toString results of both operands, treating null as an empty string,
 * so null ## "x" gives "x".
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;

public class Concat extends BinaryExpression
{
	public Concat(Node2 left, Node2 right)
	{
		super(left, right);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{
		Object o = left.evaluate(vm);
		Object p = right.evaluate(vm);

		if(o == null) o = "";
		if(p == null) p = "";

		return o.toString() + p.toString();
	}

	@Override
	public String getOperator()
	{
		return "##";
	}
}
