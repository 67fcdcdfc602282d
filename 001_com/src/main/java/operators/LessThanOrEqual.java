/*
 * Compares two evaluated operands as doubles when at least one of them is a Number. Otherwise it
 * compares their String.valueOf forms lexicographically, so a null operand compares as the text
 * "null".
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

/** Expression for the <= operator. */
public class LessThanOrEqual extends BinaryExpression {
  public LessThanOrEqual(Expression left, Expression right) {
    super(left, right);
  }

  @Override
  public final Object evaluate(EvaluationContext ctx) throws MWException {
    final Object o1 = LeftOperand.evaluate(ctx);
    final Object o2 = RightOperand.evaluate(ctx);

    // A failed parseDouble is swallowed and reaches the string comparison, as two non-numeric
    // operands do. There "10" <= "9" is true because '1' sorts before '9', while 10 <= "9" is
    // false numerically.
    try {
      // is either a number?
      if (o1 instanceof Number && o2 instanceof Number) {
        return ((Number) o1).doubleValue() <= ((Number) o2).doubleValue()
            ? Boolean.TRUE
            : Boolean.FALSE;
      } else if (o1 instanceof Number) {
        return ((Number) o1).doubleValue() <= CommonUtils.parseDouble(o2)
            ? Boolean.TRUE
            : Boolean.FALSE;
      } else if (o2 instanceof Number) {
        return CommonUtils.parseDouble(o1) <= ((Number) o2).doubleValue()
            ? Boolean.TRUE
            : Boolean.FALSE;
      }
    } catch (NumberFormatException e) {
    }

    // compare as strings instead
    return String.valueOf(o1).compareTo(String.valueOf(o2)) <= 0
        ? Boolean.TRUE
        : Boolean.FALSE;
  }

  @Override
  public String getSymbol() {
    return "<=";
  }
}
