package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

import java.math.BigDecimal;

/** Expression for the add operator. */
public class Addition extends BinaryExpression {
  public Addition(Expression left, Expression right) {
    super(left, right);
  }

  @Override
  public final Object evaluate(EvaluationContext ctx) throws MWException {
    // Both operands are always evaluated before any type check, so side effects of both sides
    // always happen.
    Object o1 = LeftOperand.evaluate(ctx);
    Object o2 = RightOperand.evaluate(ctx);

    // Treat null as 0 unless they are both null.
    Number a = null;
    Number b = null;
    // If either operand cannot be parsed as a number, the whole sum becomes string concatenation:
    // "a" + 1 gives "a1".
    try {
      a = CommonUtils.parseNumber(o1);
      b = CommonUtils.parseNumber(o2);
    } catch (NumberFormatException e) {
      // concatenate strings
      return "" + o1 + o2;
    }

    // Null acts as zero, so the other operand is returned unchanged. When both are null the result
    // is null.
    if (a == null) return b;
    if (b == null) return a;

    // Only same-type pairs keep their type. Mixed pairs such as Integer and Long fall through to
    // the floating path.
    if (a instanceof Integer && b instanceof Integer) {
      return a.intValue() + b.intValue();
    }

    if (a instanceof Long && b instanceof Long) {
      return a.longValue() + b.longValue();
    }

    if (a instanceof BigDecimal && b instanceof BigDecimal) {
      return ((BigDecimal) a).add((BigDecimal) b);
    }

    // Mixed or floating operands are added as doubles and passed to toNumber.
    return CommonUtils.toNumber(a.doubleValue() + b.doubleValue());
  }

  @Override
  public String getSymbol() {
    return "+";
  }
}
