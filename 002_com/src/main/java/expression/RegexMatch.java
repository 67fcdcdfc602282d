/*
 * Evaluates $ by testing the left operand's text against the right operand's text as a Java
 * regular expression.
 */
package expression;

import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;

public class RegexMatch extends BinaryExpression
{
	public RegexMatch(Node2 left, Node2 right)
	{
		super(left, right);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{
		Object obj = left.evaluate(vm);
		Object regex = right.evaluate(vm);

		String s1 = Util.toString(obj);
		String s2 = Util.toString(regex);

		// String.matches must cover the whole string, so "abc" $ "b" is false while "abc" $
		// ".*b.*" is true; an invalid pattern throws PatternSyntaxException.
		boolean result = s1.matches(s2);
		if(result)
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	@Override
	public String getOperator()
	{
		return "$";
	}
}
