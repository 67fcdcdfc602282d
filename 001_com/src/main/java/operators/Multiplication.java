/*
 * Multiplies two operands parsed as numbers. The type is kept when both are Integer, both Long or
 * both BigDecimal; otherwise the product is computed in double and then cast to float.
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

import java.math.BigDecimal;

/** Multiply expression. */
public class Multiplication extends BinaryExpression {
  public Multiplication(Expression left, Expression right) {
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

    // An absent operand yields the other one unchanged, so null * 5 gives 5.
    if (a == null) return b;
    if (b == null) return a;

    if (a instanceof Integer && b instanceof Integer) {
      return a.intValue() * b.intValue();
    }

    if (a instanceof Long && b instanceof Long) {
      return a.longValue() * b.longValue();
    }

    if (a instanceof BigDecimal && b instanceof BigDecimal) {
      return ((BigDecimal) a).multiply((BigDecimal) b);
    }

    // Mixed types such as Integer 3 and Long 4 match no branch above, so 3.0 * 4.0 is cast to
    // 12.0f before toNumber. The float cast keeps only about seven significant digits.
    return CommonUtils.toNumber((float) (a.doubleValue() * b.doubleValue()));
  }

  @Override
  public String getSymbol() {
    return "*";
  }
}
