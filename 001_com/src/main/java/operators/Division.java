package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorCode2;
import com.melsanex.common.MWException;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** The division expression */
public class Division extends BinaryExpression {

  /**
   * Public constructor for a division expression.
   * @param left the left operand (expression)
   * @param right the right operand (expression)
   */
  public Division(Expression left, Expression right) {
    super(left, right);
  }

  /**
   * Evaluates this expression.
   * @throws MWException if the divisor is zero
   */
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
      // A non-numeric operand yields the string "Nan" instead of an exception.
      return "Nan";
    }

    // The zero check runs before the null handling, so null / 0 still throws. A divisor of 0.0
    // also counts as zero.
    if (b != null && b.doubleValue() == 0) {
      throw new MWException(ErrorCode2.E_CMN_EXPR_DIV_ZERO);
    }

    // Null is not treated as zero here: the other operand is returned unchanged, so null / 4 gives
    // 4.
    if (a == null) return b;
    if (b == null) return a;

    if (a instanceof BigDecimal && b instanceof BigDecimal) {
      // The result keeps the dividend's scale with half-even rounding: 1.00 / 3 gives 0.33, and 1
      // / 3 gives 0.
      return ((BigDecimal) a).divide((BigDecimal) b, RoundingMode.HALF_EVEN);
    }

    // There is no integer branch, so 7 / 2 goes through double and gives 3.5.
    return CommonUtils.toNumber((float) (a.doubleValue() / b.doubleValue()));
  }

  @Override
  public String getSymbol() {
    return "/";
  }
}
