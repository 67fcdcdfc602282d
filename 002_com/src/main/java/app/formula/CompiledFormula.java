package app.formula;

import static com.melsanex.common.ErrorMessages.E_CMN_EXPR_VALIDATE;

import com.melsanex.common.MWException;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * A compiled expression that can be repeatedly evaluated. For efficiency the expression is only parsed once.
 */
public class CompiledFormula implements Serializable {
  
  /** 
   * @param exp The expression to parse
   */
  public CompiledFormula(String exp) {
    parser = new Parser2(exp);
    this.expression = exp;
  }
  
  public final Object evaluate(VariableScope vs) throws MWException {
    return compile().evaluate(vs);
  }
  
  public final void setExpression(String exp) {
    parser.reset(exp);
    this.expression = exp;
    compiled = null;
  }
  
  public final String getExpression() {  return expression;  }

  /**
   * Prints the parsed expression to the given writer
   */
  public final void print(PrintWriter pw) {
      parser.print(pw);
  }
  
  /**
   * Parses on first call and caches; on a parse error nothing is cached, so each later call tries
   * again and throws again.
   */
  public Node2 compile() throws MWException {
    if (compiled == null) {
      compiled = parser.parse();
      if (parser.hasError()) {
        compiled = null;
        // errorMessage is never set in this class, so it is always null here.
        throw new MWException(parser.formatError(errorMessage), E_CMN_EXPR_VALIDATE);
      }
    }
    return compiled;
  }
  
  private Parser2 parser;
  private Node2 compiled = null;
  private String errorMessage = null;
  private String expression;
}
