/*
 * Combines the truth values that CommonUtils.isTrue gives its two operands and returns the result
 * as a Boolean constant.
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

/** Expression for the && operator. */
public class LogicalAnd extends BinaryExpression {
  public LogicalAnd(Expression left, Expression right) {
    super(left, right);
  }

  @Override
  public final Object evaluate(EvaluationContext ctx) throws MWException {
    // The right operand is evaluated only when the left one is true, so otherwise its side effects
    // and exceptions are skipped.
    boolean res = CommonUtils.isTrue(LeftOperand.evaluate(ctx)) 
        && CommonUtils.isTrue(RightOperand.evaluate(ctx));
    return res ? Boolean.TRUE : Boolean.FALSE;
  }

  @Override
  public String getSymbol() {
    return "&&";
  }
}
