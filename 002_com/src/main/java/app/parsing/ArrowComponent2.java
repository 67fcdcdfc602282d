package app.parsing;

import static com.melsanex.common.ErrorMessages.E_CMN_PRSR_UNEXPECTED_TOKEN;

import com.melsanex.common.Globals;

import java.io.PrintWriter;

/**
 * Base of a recursive descent parser over a lexer ({@link ArrowComponent}) with one token of
 * look-ahead. Errors are kept by the lexer, so rewinding it starts a clean pass.
 */
public abstract class ArrowComponent2 {

  protected ArrowComponent2(ArrowComponent lexer) {
    this.lexer = lexer;
  }

  public final ArrowComponent getLexer() { return lexer; }

  /** The type of the next token. */
  protected final int peekType() { return lexer.peekToken().getType(); }

  protected final boolean check(int type) { return peekType() == type; }

  /** Takes the next token. */
  protected final void advance() { lexer.nextToken(); }

  /** Takes the next token if it has the type, else records an error and leaves it. */
  protected final void expect(int type) {
    if (check(type)) advance();
    else error(E_CMN_PRSR_UNEXPECTED_TOKEN.format(Globals.getLocale(), new Object[]{lexer.tokenText(type), describeToken()}));
  }

  /** The type of the token taken last. */
  protected final int getType() { return lexer.getToken().getType(); }

  /** The text of the token taken last. */
  protected final String getText() { return lexer.getToken().getText(); }

  /** Whether the token taken last is the keyword of the index. */
  protected final boolean isKeyword(int index) { return lexer.getToken().getIndex() == index; }

  /** The next token as error text: its text, or the name of its type when it has none. */
  protected final String describeToken() {
    WaveListener token = lexer.peekToken();
    String text = token.getText();
    return text == null || text.isEmpty() ? lexer.tokenText(token.getType()) : text;
  }

  protected final void error(String message) {
    lexer.reportError(message, lexer.peekToken().getStart());
  }

  public final boolean hasError() { return lexer.hasError(); }

  /** The error of the last pass with its position in the input, after the given prefix if any. */
  public final String formatError(String prefix) {
    if (!lexer.hasError()) return prefix;
    String msg = lexer.getError() + " (" + lexer.getErrorPosition() + "): " + lexer.getInput();
    return prefix == null || prefix.isEmpty() ? msg : prefix + " " + msg;
  }

  /** Prints the tokens of the expression, separated by blanks, on one line. */
  public final void print(PrintWriter pw) {
    lexer.rewind();
    StringBuilder sb = new StringBuilder();
    for (WaveListener t = lexer.nextToken(); t.getType() != -4; t = lexer.nextToken()) {
      if (sb.length() > 0) sb.append(' ');
      sb.append(t.getText());
    }
    pw.println(sb);
    pw.flush();
  }

  /** Prints the tokens of the template, one a line with type and position. */
  public final void dump(PrintWriter pw) {
    lexer.begin();
    for (WaveListener t = lexer.nextToken(); t.getType() != -4; t = lexer.nextToken()) {
      pw.println(t);
    }
    pw.flush();
  }

  private final ArrowComponent lexer;
}
