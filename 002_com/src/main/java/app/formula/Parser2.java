/*
 * Turns the token stream from Tokenizer into a tree of Node2 expression nodes by recursive
 * descent, with one method per precedence level. Each public entry point rewinds the lexer and
 * picks a start rule: parse for a plain expression, parseAssignable for "target := value",
 * parseAccess for a bare reference, and parseStatements for template text with embedded
 * {expressions}. From loosest to tightest, the levels are conditional, or, and, comparison,
 * additive, multiplicative, concat, unary, subscript, postfix, parenthesized and primary. Problems
 * are passed to error() and parsing carries on, so a returned tree can hold null children;
 * CompiledFormula checks hasError afterwards.
 */
package app.formula;

import static com.melsanex.common.ErrorMessages.E_CMN_PRSR_EXPECTED_EXPR;
import static com.melsanex.common.ErrorMessages.E_CMN_PRSR_INVALID_ASGN_LARG;

import app.expr.ConstantExpr;
import app.expr.IndexExpr;
import app.expr.MethodCallExpr;
import app.expr.NamespaceCallExpr;
import app.expr.NamespacePropertyExpr;
import app.expr.PropertyExpr;
import app.expr.VariableExpr;
import app.parsing.ArrowComponent2;
import com.melsanex.common.Globals;
import expression.Add;
import expression.And;
import expression.Concat;
import expression.Conditional;
import expression.Contains;
import expression.Divide;
import expression.Equal;
import expression.FieldAssignment;
import expression.GreaterThan;
import expression.GreaterThanOrEqual;
import expression.LessThan;
import expression.LessThanOrEqual;
import expression.Modulo;
import expression.Multiply;
import expression.Negate;
import expression.Not;
import expression.NotEqual;
import expression.Or;
import expression.RegexMatch;
import expression.Subtract;
import expression.VariableAssignment;

/**
 * Recursive descent parser for expressions and templates that makes use of the {@link Tokenizer}.
 * A parser can be reset with a new expression.
 */
public class Parser2 extends ArrowComponent2 {

  public Parser2(String expression) {
    super(new Tokenizer());
    getLexer().setInput(expression);
  }

  /**
   * Only swaps the lexer input. Each parse entry point rewinds before it reads.
   */
  public final void reset(String expression) {
    getLexer().setInput(expression);
  }

  public final Node2 parse() {
      getLexer().rewind();
      return parseConditional();
  }

  public final Node2 parseAssignable() {
      getLexer().rewind();
      return parseAssignment();
  }
  public final Node2 parseAccess() {
      getLexer().rewind();
      return parsePostfix();
  }
  
  /**
   * Builds a CompositeExpression whose children alternate between literal template text and parsed
   * expressions. For example, "Hi {name}!" read in template mode yields a constant "Hi ", the tree
   * for name, and a constant "!".
   */
  public final CompositeExpression parseStatements() {
    getLexer().begin();
    CompositeExpression e = new CompositeExpression();
    int type = peekType();
    while (type != -4) { // end of input
      if (type == -1) { // template text
        expect(-1);
        ConstantExpr child = new ConstantExpr(getText());
        attachPosition(child);
        e.addChild(child);
      }
      else {
        expect(18); // '{'
        // An empty "{}" adds no child. Reaching end of input right after '{' also adds none and
        // leaves the missing brace to expect(19).
        if (!check(19) && !check(-4)) {
          e.addChild(parseConditional());
        }
        // Template mode is switched on before the closing brace is consumed, so the token read
        // after '}' is scanned as template text rather than as an operator.
        getLexer().setTemplateMode(true);
        expect(19); // '}'
      }
      type = peekType();
    }
    return e;
  }
  
  /** Parses an assignment: a variable or property reference, ':=' and an expression */
  private Node2 parseAssignment() {
      // A left side that is neither a variable nor a property is reported, but ':=' and the right
      // side are still parsed, and the method then returns null.
      Node2 result = parsePostfix();
      if (!(result instanceof PropertyExpr) && !(result instanceof VariableExpr)) 
          error(E_CMN_PRSR_INVALID_ASGN_LARG.format(Globals.getLocale(), new Object[0]));
      expect(26); // ':='
      Node2 expr = parseConditional();
      if (result instanceof VariableExpr) result = new VariableAssignment((VariableExpr)result, expr);
      else if (result instanceof PropertyExpr) result = new FieldAssignment((PropertyExpr)result, expr);
      else result = null;
      return result;
  }

  /**
   * Both branches recurse into parseConditional, so nested conditionals group to the right: a ? b
   * : c ? d : e becomes a ? b : (c ? d : e). Without ':' the false branch stays unset.
   */
  private Node2 parseConditional() {
      Node2 result = parseOr();
      if (check(22)) { // '?'
          advance();
          Conditional tnode = new Conditional(result);
          result = tnode;
          tnode.setTrueBranch(parseConditional());
          // Optional false branch after ':'
          if (check(23)) {
              advance();
              tnode.setFalseBranch(parseConditional());
          }
          attachPosition(result);
      }
      return result;
  }

  /**
   * Right-recursive, so a || b || c builds Or(a, Or(b, c)). The tokenizer gives both '|' and '||'
   * type 8; parseAnd has the same shape for '&' and '&&' (type 9).
   */
  protected Node2 parseOr() {
      Node2 result = parseAnd();
      if (check(8))  {
          expect(8);
          result = new Or(result, parseOr());
          attachPosition(result);
      }
      return result;
  }

  protected Node2 parseAnd() {
      Node2 result = parseEquality();
      if (check(9)) {
          expect(9);
          result = new And(result, parseAnd());
          attachPosition(result);
      }
      return result;
  }


  /**
   * Takes at most one operator per call and recurses on the right, so a == b == c becomes Equal(a,
   * Equal(b, c)). Type 2 covers '=' and '==', type 3 covers both '!=' and '<>', '$' (27) builds
   * RegexMatch and '~' (20) builds Contains.
   */
  private Node2 parseEquality() {
      Node2 result = parseAdditive();
      switch(peekType()) {
          case 2: advance(); result = new Equal(result, parseEquality()); attachPosition(result); break;
          case 27: advance(); result = new RegexMatch(result, parseEquality()); attachPosition(result); break;
          case 3: advance(); result = new NotEqual(result, parseEquality()); attachPosition(result); break;
          case 6: advance(); result = new LessThan(result, parseEquality()); attachPosition(result); break;
          case 4: advance(); result = new GreaterThan(result, parseEquality()); attachPosition(result); break;
          case 7: advance(); result = new LessThanOrEqual(result, parseEquality()); attachPosition(result); break;
          case 5: advance(); result = new GreaterThanOrEqual(result, parseEquality()); attachPosition(result); break;
          case 20: advance(); result = new Contains(result, parseEquality()); attachPosition(result); break;
      }
      return result;
  }

  /**
   * Loops instead of recursing, so subtraction stays left-associative: a - b - c yields
   * Subtract(Subtract(a, b), c).
   */
  private Node2 parseAdditive() {
      Node2 result = parseMultiplicative();
      int type = peekType();
      while (type == 14 || type == 13) {
          advance();
          if (type == 14) result = new Add(result, parseMultiplicative());
          else if (type == 13) result = new Subtract(result, parseMultiplicative());
          attachPosition(result);
          type = peekType();
      }
      return result;
  }

   /**
    * Operands come from parseConcat, so '#' binds tighter than '*': a * b # c parses as
    * Multiply(a, Concat(b, c)).
    */
   private Node2 parseMultiplicative() {
      Node2 result = parseConcat();
      int type = peekType();
      while (type == 15 || type == 16 || type == 17) {
          advance();
          if (type == 15) result = new Multiply(result, parseConcat());
          else if (type == 16) result = new Divide(result, parseConcat());
          else if (type == 17) result = new Modulo(result, parseConcat());
          attachPosition(result);
          type = peekType();
      }
      return result;
  }

  private Node2 parseConcat() {
      Node2 result = parseUnary();
      int type = peekType();
      while (type == 21) { // '#'
        advance();
        result = new Concat(result, parseUnary());
        attachPosition(result);
        type = peekType();
      }
      return result;
  }
  
  /**
   * A leading '+' is dropped without creating a node. '!' and '-' stack, so - - x gives
   * Negate(Negate(x)).
   */
  private Node2 parseUnary() {
    if (check(1)) {
      advance();
      Node2 result = new Not(parseUnary());
      return attachPosition(result);
    }
    if (check(13)) {
        advance();
        return attachPosition(new Negate(parseUnary()));
    }
    if (check(14)) {
        advance();
        return parseUnary();
    }
    return parseSubscript();
  }

  /**
   * Accepts a single bracketed index after a postfix chain. The index may be any full expression,
   * including a conditional.
   */
  private Node2 parseSubscript() {
      Node2 result = parsePostfix();
      if (check(29)) {
          expect(29);
          result = new IndexExpr(result, parseConditional());
          expect(30);
      }
      return result;
  }
  
  /**
   * Each '.' or '::' step takes a name or a {expression}, then an optional argument list;
   * prevType, the separator's type, picks the namespace or plain node. For example, a.b.c(1)
   * builds MethodCallExpr(PropertyExpr(a, b), c) with argument 1.
   */
  private Node2 parsePostfix() {
      Node2 result = parseParenthesized();
      while(check(24) || check(28)) { // '.' or '::'
          advance();
          int prevType = getType();
          Node2 index = parseIndexTarget();
          if (check(10)) {
              expect(10);
              if (prevType == 28) result = parseNamespaceArguments(result, index);
              else result = parseArguments(result, index);
          } else {
              if (prevType == 28) result = new NamespacePropertyExpr(result, index);
              else result = new PropertyExpr(result, index);
          }
      }
      // The span set here overwrites any span already set on the same node deeper down, for
      // example on a plain variable returned unchanged.
      return attachPosition(result);
  }

  /**
   * Empty slots become null constants: f(,x) gets [null, x], f(x,) gets [x, null], and f() gets no
   * arguments at all.
   */
  private MethodCallExpr parseArguments(Node2 result, Node2 index) {
      MethodCallExpr mce = new MethodCallExpr(result, index);
      if (!check(11)) {
        if (check(25)) { 
          mce.addArgument(new ConstantExpr(null)); 
        }
        else  {
          mce.addArgument(parseConditional());
        }
        while(check(25)) {
          expect(25);
          if (check(11) || check(25)) {
            mce.addArgument(new ConstantExpr(null));
          }
          else {
            mce.addArgument(parseConditional());
          }
        }
        expect(11);
      }
      else {
        expect(11);
      }
      return mce;

  }

  /**
   * Follows the same argument rules as parseArguments but builds a NamespaceCallExpr, used for
   * '::' calls.
   */
  private NamespaceCallExpr parseNamespaceArguments(Node2 result, Node2 index) {
      NamespaceCallExpr mce = new NamespaceCallExpr(result, index);
      if (!check(11)) {
        if (check(25)) { 
          mce.addArgument(new ConstantExpr(null)); 
        }
        else  {
          mce.addArgument(parseConditional());
        }
        while(check(25)) {
          expect(25);
          if (check(11) || check(25)) {
            mce.addArgument(new ConstantExpr(null));
          }
          else {
            mce.addArgument(parseConditional());
          }
        }
        expect(11);
      }
      else {
        expect(11);
      }
      return mce;
  }
  

  /**
   * Parentheses only group: the inner result is returned with no wrapper node and no new span.
   */
  private Node2 parseParenthesized() {
      Node2 result;
      if (check(10)) {
        expect(10);
        result = parseConditional();
        expect(11);
        return result;
      }
      return parsePrimary();
  }
  
  private Node2 parsePrimary() {
    Node2 result = null;
    int type = peekType();
    switch (type) {
    case -2: // number
      advance();
      String val = getText();
      if (val.indexOf(".") == -1) result = new ConstantExpr(val);
      else result = new ConstantExpr(val);
      attachPosition(result); return result;
    case -3: // identifier
      advance();
      // Keyword ids 1002 to 1008 become fixed constants. Any other identifier becomes a
      // VariableExpr over a constant holding its text.
      if (isKeyword(1002)) result = new ConstantExpr(Boolean.TRUE);
      else if (isKeyword(1003)) result = new ConstantExpr(Boolean.FALSE);
      else if (isKeyword(1004)) result = new ConstantExpr(null);
      else if (isKeyword(1005)) result = new ConstantExpr("\r\n");
      else if (isKeyword(1006)) result = new ConstantExpr("\r");
      else if (isKeyword(1007)) result = new ConstantExpr("\n");
      else if (isKeyword(1008)) result = new ConstantExpr("\t");
      else result = new VariableExpr(attachPosition(new ConstantExpr(getText())));
      attachPosition(result); return result;
    // Braces in primary position give a VariableExpr built on an arbitrary expression rather than
    // a fixed name.
    case 18: // '{'
      advance();
      VariableExpr vs = new VariableExpr(parseConditional());
      expect(19);
      attachPosition(vs);
      return vs; 
    case 12: // string
      advance();
      result = new ConstantExpr(getText());
      attachPosition(result); return result;
    // After the error is reported, the offending token is skipped so parsing can move on, and the
    // caller receives null.
    default:
      error(E_CMN_PRSR_EXPECTED_EXPR.format(Globals.getLocale(), new Object[]{describeToken()}));
      advance();
      return null;
    }
  }
  
  /**
   * After '.' or '::' the member is a plain name or a braced expression. Unlike in parsePrimary, a
   * braced member is returned as is, not wrapped in a VariableExpr.
   */
  private Node2 parseIndexTarget() {
    Node2 result = null;
    int type = peekType();
    switch (type) {
    case -3: // identifier
      advance();
      result = new ConstantExpr(getText());
      attachPosition(result); return result;
    case 18: // '{'
      advance();
      result = parseConditional();
      expect(19);
      return result;
    default:
      error(E_CMN_PRSR_EXPECTED_EXPR.format(Globals.getLocale(), new Object[]{describeToken()}));
      advance();
      return null;
    }
  }

  /**
   * Accepts null so that error paths returning null can pass through. The span is the lexer's
   * current start and end.
   */
  private Node2 attachPosition(Node2 n) {
    if (n != null) n.setPosition(getLexer().getStart(), getLexer().getEnd());
    return n;
  }
}
