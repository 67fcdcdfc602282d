package app.formula;

import static com.melsanex.common.ErrorMessages.E_CMN_EXPR_INVALID_ASSIGN_EXPR;
import static com.melsanex.common.ErrorMessages.E_CMN_EXPR_INVALID_REF;

import app.expr.PropertyExpr;
import app.expr.VariableExpr;
import com.melsanex.common.MWException;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * An assignment expression that can be repeatedly evaluated. For efficiency, the 
 * expression is parsed once and cached. Calls to {@link #evaluate} reuse the cached tree.
 */
public class Formula implements Serializable {

  /**
   * Constructs a new Formula with the given expression.
   *
   * @param exp the expression text
   */
  public Formula(String exp) {
    parser = new Parser2(exp);
    this.expression = exp;
  }

  /**
   * Evaluates the expression in the given variable scope.
   *
   * @param vs the variable scope
   * @return the evaluation result
   * @throws MWException if evaluation fails
   */
  public final Object evaluate(VariableScope vs) throws MWException {
    // The tree is parsed once on first use and reused until setExpression clears it.
    if (cachedRoot == null) cachedRoot = parser.parseAssignable();
    return cachedRoot.evaluate(vs);
  }

  /**
   * Assigns a value to a variable or field reference in the given scope.
   *
   * @param vs    the variable scope
   * @param value the value to assign
   * @throws MWException if assignment fails
   */
  public final void assign(VariableScope vs, Object value) throws MWException {
    // Reparses on every call; only the variable or property access at the start of the text is
    // used as the target.
    Node2 n = parser.parseAccess();
    if (n instanceof VariableExpr) {
      String varName = ((VariableExpr)n).evaluateName(vs);
      if (varName == null) throw new MWException(E_CMN_EXPR_INVALID_REF, n.toString());
      vs.store(varName, value);
    }
    else if (n instanceof PropertyExpr) {
      Object obj = ((PropertyExpr)n).evaluateTarget2(vs);
      String field = ((PropertyExpr)n).evaluatePropertyName(vs);
      // A null object or name cannot take the value, so it is reported as an invalid reference.
      if (field == null || obj == null) throw new MWException(E_CMN_EXPR_INVALID_REF, n.toString());
      ExpressionFormat.assignProperty(obj, field, vs, value);
    }
    else throw new MWException(E_CMN_EXPR_INVALID_ASSIGN_EXPR, n.toString());
  }

  /**
   * Sets a new expression.
   *
   * @param exp the new expression text
   */
  public final void setExpression(String exp) {
    parser.reset(exp);
    this.expression = exp;
    // Dropping the cached tree forces the next evaluate to parse the new text.
    cachedRoot = null;
  }

  /**
   * Returns the original expression string.
   *
   * @return expression text
   */
  public final String getExpression() {
    return expression;
  }

  /**
   * Prints the parsed expression to the given writer.
   *
   * @param pw the print writer
   */
  public final void print(PrintWriter pw) {
      parser.print(pw);
  }

  private Parser2 parser;
  private Node2 cachedRoot = null;
  private String expression;
}
