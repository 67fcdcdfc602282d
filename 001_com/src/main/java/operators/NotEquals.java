/*
 * Evaluates both operands and returns the inverse of CommonUtils.isEqual on them, as a shared
 * Boolean constant.
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

/** Expression for the != operator. */
public class NotEquals extends BinaryExpression {
  public NotEquals(Expression left, Expression right) {
    super(left, right);
  }

  @Override
  public final Object evaluate(EvaluationContext ctx) throws MWException {
    // Both operands are always evaluated, left first, before they are compared.
    return CommonUtils.isEqual(LeftOperand.evaluate(ctx), RightOperand.evaluate(ctx))
        ? Boolean.FALSE
        : Boolean.TRUE;
  }

  @Override
  public String getSymbol() {
    return "!=";
  }
}
