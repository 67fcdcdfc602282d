package app.parsing;

/**
 * One token read by a lexer ({@link ArrowComponent}): its type, its text, the keyword index of an
 * identifier (-1 for none) and its start and end position in the input.
 */
public class WaveListener {

  public final int getType() { return type; }
  public final void setType(int type) { this.type = type; }

  public final String getText() { return text; }
  public final void setText(String text) { this.text = text; }

  public final int getIndex() { return index; }
  public final void setIndex(int index) { this.index = index; }

  public final int getStart() { return start; }
  public final void setStart(int start) { this.start = start; }

  public final int getEnd() { return end; }
  public final void setEnd(int end) { this.end = end; }

  @Override
  public String toString() { return type + " '" + text + "' (" + start + "," + end + ")"; }

  private int type;
  private String text = "";
  private int index = -1;
  private int start = 0;
  private int end = 0;
}
