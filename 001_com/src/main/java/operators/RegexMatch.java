/*
 * Treats the string form of the right operand as a regular expression and tests whether it matches
 * the whole string form of the left operand.
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

/** Expression for the $ operator. */
public class RegexMatch extends BinaryExpression {
  public RegexMatch(Expression left, Expression right) {
    super(left, right);
  }

  @Override
  public final Object evaluate(EvaluationContext ctx) throws MWException {
    // String.matches must cover the entire input, so "abc" $ "b" is false while "abc" $ ".*b.*" is
    // true.
    return CommonUtils.asString(LeftOperand.evaluate(ctx)).matches(
                    CommonUtils.asString(RightOperand.evaluate(ctx)))
        ? Boolean.TRUE
        : Boolean.FALSE;
  }

  @Override
  public String getSymbol() {
    return "$";
  }
}
