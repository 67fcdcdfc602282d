/*
 * Evaluates := for a variable: the left VariableExpr yields a name, and the right operand's value
 * is stored under that name in the VariableScope. The node returns null.
 */
package expression;

import app.expr.VariableExpr;
import app.formula.Node2;
import app.formula.VariableScope;
import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;

public class VariableAssignment extends BinaryExpression
{
	public VariableAssignment(VariableExpr left, Node2 right)
	{			
		super(left, right);
	}

	@Override
	public final Object evaluate(VariableScope vm) throws MWException
	{				
		String name = ((VariableExpr)left).evaluateName(vm);

		// A null name throws MWException quoting the left expression, before the right side is
		// evaluated.
		if(name == null)
		{
			throw new MWException(ErrorMessages.E_CMN_EXPR_INVALID_REF, left.toString());						
		}
		vm.store(name, right.evaluate(vm));
		return null;			
	}

	@Override
	public String getOperator()
	{
		return ":=";
	}

}
