/*
 * Computes the remainder of two operands parsed as numbers. It returns null if either operand is
 * absent and the string "Nan" if either one cannot be parsed.
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

/** Modulo expression. */
public class Modulo extends BinaryExpression {
  public Modulo(Expression left, Expression right) {
    super(left, right);
  }

  @Override
  public final Object evaluate(EvaluationContext ctx) throws MWException {
    Object o1 = LeftOperand.evaluate(ctx);
    Object o2 = RightOperand.evaluate(ctx);

    Number a = null;
    Number b = null;
    try {
      a = CommonUtils.parseNumber(o1);
      b = CommonUtils.parseNumber(o2);
    } catch (NumberFormatException e) {
      return "Nan";
    }
    if (a == null || b == null) {
      return null;
    }

    // Operands always pass through double and then a float cast, so 7 % 3 reaches toNumber as
    // 1.0f. As with Java's %, -7 % 3 gives -1.
    return CommonUtils.toNumber((float) (a.doubleValue() % b.doubleValue()));
  }

  @Override
  public String getSymbol() {
    return "%";
  }
}
