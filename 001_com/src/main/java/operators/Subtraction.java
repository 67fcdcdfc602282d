/*
 * Subtracts two operands parsed as numbers. The type is kept when both are Integer, both Long or
 * both BigDecimal; otherwise the result is computed in double and then cast to float. Input that
 * cannot be parsed gives the string "Nan".
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

import java.math.BigDecimal;

/** Subtraction expression. */
public class Subtraction extends BinaryExpression {
  public Subtraction(Expression left, Expression right) {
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

    // A null left operand counts as zero, so null - 5 gives -5; a null right operand yields the
    // left operand unchanged.
    if (a == null) {
      if (b == null) return null;
      // The zero is chosen to match the right operand's type so that the matching same-type branch
      // below applies. For a BigDecimal 2.5 it becomes BigDecimal.ZERO, and the result -2.5 stays
      // a BigDecimal.
      a = b instanceof Long ? Long.valueOf(0) : b instanceof BigDecimal ? BigDecimal.ZERO : Integer.valueOf(0);
    }
    if (b == null) return a;

    if (a instanceof Integer && b instanceof Integer) {
      return a.intValue() - b.intValue();
    }

    if (a instanceof Long && b instanceof Long) {
      return a.longValue() - b.longValue();
    }

    if (a instanceof BigDecimal && b instanceof BigDecimal) {
      return ((BigDecimal) a).subtract((BigDecimal) b);
    }

    // Mixed pairs such as Integer 5 and Long 2 fall through to here and reach toNumber as 3.0f.
    return CommonUtils.toNumber((float) (a.doubleValue() - b.doubleValue()));
  }

  @Override
  public String getSymbol() {
    return "-";
  }
}
