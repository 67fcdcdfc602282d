/*
 * Assigns the right operand's value to a property: the left PropertyExpr supplies the object and
 * the property name, and ExpressionFormat.assignField stores the value. The node itself returns
 * null.
 */
package expression;

import app.expr.PropertyExpr;
import app.formula.ExpressionFormat;
import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;

public class FieldAssignment extends BinaryExpression
{
	public FieldAssignment(PropertyExpr left, Node2 right)
	{
		super(left, right);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{				
		Object obj = ((PropertyExpr)left).evaluateTarget2(vm);
		String name = ((PropertyExpr)left).evaluatePropertyName(vm);

		// A null object or name throws MWException quoting the left expression, before the right
		// side is evaluated.
		if(obj == null || name == null)
		{
			throw new MWException(ErrorMessages.E_CMN_EXPR_INVALID_REF, left.toString());						
		}
		ExpressionFormat.assignField(obj, name, vm, right.evaluate(vm));	

		return null;			
	}

	@Override
	public String getOperator()
	{
		return ":=";
	}

}
