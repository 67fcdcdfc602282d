/*
 * Returns the Boolean opposite of what CommonUtils.isTrue reports for the single evaluated
 * operand.
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

/** Expression for the ! operator. */
public class Not extends UnaryExpression {
  public Not(Expression operand) {
    super(operand);
  }

  @Override
  public final Object evaluate(EvaluationContext ctx) throws MWException {
    // Any value, of any type, that isTrue rejects yields TRUE here.
    return CommonUtils.isTrue(Operand.evaluate(ctx))
        ? Boolean.FALSE
        : Boolean.TRUE;
  }

  @Override
  public String getSymbol() {
    return "!";
  }
}
