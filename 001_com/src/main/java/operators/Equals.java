/*
 * Evaluates both operands and returns one of the shared Boolean constants, telling whether
 * CommonUtils.isEqual considers the two values equal.
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

/** Expression for the == operator. */
public class Equals extends BinaryExpression {
  public Equals(Expression left, Expression right) {
    super(left, right);
  }

  @Override
  public final Object evaluate(EvaluationContext ctx) throws MWException {
    // Both operands are always evaluated, left first, before they are compared.
    return CommonUtils.isEqual(LeftOperand.evaluate(ctx), RightOperand.evaluate(ctx))
        ? Boolean.TRUE
        : Boolean.FALSE;
  }

  @Override
  public String getSymbol() {
    return "==";
  }
}
