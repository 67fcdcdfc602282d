/*
 * Negates an operand parsed as a number. It returns null for an absent value and the string "Nan"
 * for input that cannot be parsed.
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

/** Expression for the unary negation (-) operator. */
public class Negation extends UnaryExpression {
  public Negation(Expression operand) {
    super(operand);
  }

  @Override
  public final Object evaluate(EvaluationContext ctx) throws MWException {
    Object o1 = Operand.evaluate(ctx);
    Number num = null;
    try {
      num = CommonUtils.parseNumber(o1);
    } catch (NumberFormatException e) {
      return "Nan";
    }

    if (num == null) {
      return null;
    } else if (num instanceof Integer) {
      return -num.intValue();
    } else if (num instanceof Long) {
      return -num.longValue();
    } else {
      // Any other Number type, including BigDecimal, is negated as a double, so BigDecimal 1.5
      // becomes the Double -1.5.
      return -num.doubleValue();
    }
  }

  @Override
  public String getSymbol() {
    return "-";
  }
}
