package app.parsing;

import app.formula.TokenTable;

/**
 * Base of a lexer: holds the input text, the read position, the template mode flag and one token
 * of look-ahead. A subclass reads one token per call of {@link #scan}. Reading past the end gives
 * the character 0xFF; {@link #isAtEnd} turns true once that end character has been consumed.
 */
public abstract class ArrowComponent {

  protected ArrowComponent(TokenTable table) {
    this.table = table;
  }

  /** Reads the next token of the input into the given token. */
  protected abstract void scan(WaveListener token);

  public final void setInput(String text) {
    input = text == null ? "" : text;
    rewind();
  }

  public final String getInput() { return input; }

  /** Goes back to the start of the input in expression mode and forgets the last error. */
  public final void rewind() {
    pos = 0;
    templateMode = false;
    lookahead = null;
    current = new WaveListener();
    error = null;
    errorPosition = -1;
  }

  /** Goes back to the start of the input in template mode. */
  public final void begin() {
    rewind();
    templateMode = true;
  }

  public final boolean isTemplateMode() { return templateMode; }
  public final void setTemplateMode(boolean templateMode) { this.templateMode = templateMode; }

  /** The next token, read but not taken. */
  public final WaveListener peekToken() {
    if (lookahead == null) {
      WaveListener token = new WaveListener();
      token.setStart(Math.min(pos, input.length()));
      scanning = token;
      scan(token);
      scanning = null;
      token.setEnd(Math.min(pos, input.length()));
      lookahead = token;
    }
    return lookahead;
  }

  /** Takes the next token, which becomes the current one. */
  public final WaveListener nextToken() {
    current = peekToken();
    lookahead = null;
    return current;
  }

  /** The token taken last. */
  public final WaveListener getToken() { return current; }
  public final int getStart() { return current.getStart(); }
  public final int getEnd() { return current.getEnd(); }

  public final boolean hasError() { return error != null; }
  public final String getError() { return error; }
  public final int getErrorPosition() { return errorPosition; }

  /** Records an error at the read position; the first error of a pass is kept. */
  public final void reportError(String message) {
    reportError(message, Math.min(pos, input.length()));
  }

  public final void reportError(String message, int position) {
    if (error != null) return;
    error = message;
    errorPosition = position;
  }

  /** The text of a token type, as the token table names it. */
  public final String tokenText(int type) { return table.getText(type); }

  protected final boolean isAtEnd() { return pos > input.length(); }

  protected final char peek() {
    return pos < input.length() ? input.charAt(pos) : END;
  }

  protected final char advance() {
    char ch = peek();
    pos++;
    return ch;
  }

  /** Puts the character read last back, so it is read again. */
  protected final void pushBack(char ch) {
    if (pos > 0) pos--;
  }

  /** Skips blanks; the token being read starts after them. */
  protected final void skipWhitespace() {
    while (pos < input.length() && Character.isWhitespace(input.charAt(pos))) pos++;
    if (scanning != null) scanning.setStart(pos);
  }

  /** Reads the letters, digits and '_' at the read position. */
  protected final String takeToken() {
    int start = Math.min(pos, input.length());
    while (pos < input.length() && (Character.isLetterOrDigit(input.charAt(pos)) || input.charAt(pos) == '_')) pos++;
    return input.substring(start, Math.min(pos, input.length()));
  }

  /** Reads the digits and decimal points at the read position. */
  protected final String readDigits() {
    int start = Math.min(pos, input.length());
    while (pos < input.length() && (Character.isDigit(input.charAt(pos)) || input.charAt(pos) == '.')) pos++;
    return input.substring(start, Math.min(pos, input.length()));
  }

  /** The keyword index of the identifier read from start to the read position, or -1. */
  protected final int resolveIdentifier(int start) {
    int end = Math.min(pos, input.length());
    if (start < 0 || start > end) return -1;
    return table.lookup(input.substring(start, end));
  }

  private static final char END = '\u00ff';

  private final TokenTable table;
  private String input = "";
  private int pos = 0;
  private boolean templateMode = false;
  private WaveListener scanning = null;
  private WaveListener lookahead = null;
  private WaveListener current = new WaveListener();
  private String error = null;
  private int errorPosition = -1;
}
