/*
 * Holds a condition and two optional branch expressions, which are set through the setters after
 * construction, and evaluates to the value of whichever branch the condition selects. When
 * isConstant reports that all three parts are constant, describe folds the whole expression to its
 * value; otherwise it renders the parts as text.
 */
package operators;

import expression.EvaluationContext;
import expression.Expression;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

/** Expression for conditional statements, e.g. "a < b ? 3 : 4" */
public class Conditional extends Expression {
  public Conditional(Expression condition) {
    m_condition = condition;
  }

  public final void setTrueBranch(Expression expr) {
    m_trueBranch = expr;
  }

  public final void setFalseBranch(Expression expr) {
    m_falseBranch = expr;
  }

  @Override
  public final Object evaluate(EvaluationContext ctx) throws MWException {
    // Only the chosen branch is evaluated. A branch that was never set yields null instead of an
    // error.
    if (CommonUtils.isTrue(m_condition.evaluate(ctx))) {
      return m_trueBranch != null ? m_trueBranch.evaluate(ctx) : null;
    } else {
      return m_falseBranch != null ? m_falseBranch.evaluate(ctx) : null;
    }
  }

  @Override
  public Object describe(EvaluationContext ctx) throws MWException {
    // A constant conditional is replaced by its evaluated value; otherwise each of the three parts
    // is described in turn inside parentheses.
    return isConstant(ctx)
        ? evaluate(ctx)
        : ("(" + m_condition.describe(ctx) + " ? "
            + m_trueBranch.describe(ctx) + " : "
            + m_falseBranch.describe(ctx) + ")");
  }

  @Override
  public boolean isConstant(EvaluationContext ctx) {
    return m_condition.isConstant(ctx)
        && m_trueBranch.isConstant(ctx)
        && m_falseBranch.isConstant(ctx);
  }

  @Override
  public String toString() {
    return "(" + m_condition + " ? " + m_trueBranch + " : " + m_falseBranch + ")";
  }

  private Expression m_condition;
  private Expression m_trueBranch = null;
  private Expression m_falseBranch = null;
}
