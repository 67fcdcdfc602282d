package app.formula;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The names of the token types the {@link Tokenizer} returns and the keywords of the expression
 * language with the index under which {@link Parser2} checks them. Keywords are matched without
 * regard to case.
 */
public class TokenTable {

  public TokenTable() {
    keyword("true", 1002);
    keyword("false", 1003);
    keyword("null", 1004);
    keyword("crlf", 1005);
    keyword("cr", 1006);
    keyword("lf", 1007);
    keyword("tab", 1008);
  }

  /** The keyword index of the identifier, or -1 when it is no keyword. */
  public int lookup(String identifier) {
    if (identifier == null) return -1;
    Integer index = keywords.get(identifier.toLowerCase(Locale.ROOT));
    return index == null ? -1 : index;
  }

  /** The text of a token type: its symbol, or a name in angle brackets for the kinds of token. */
  public String getText(int type) {
    switch (type) {
    case -1: return "<text>";
    case -2: return "<number>";
    case -3: return "<identifier>";
    case -4: return "<end>";
    case -5: return "<invalid>";
    case 1: return "!";
    case 2: return "=";
    case 3: return "!=";
    case 4: return ">";
    case 5: return ">=";
    case 6: return "<";
    case 7: return "<=";
    case 8: return "||";
    case 9: return "&&";
    case 10: return "(";
    case 11: return ")";
    case 12: return "<string>";
    case 13: return "-";
    case 14: return "+";
    case 15: return "*";
    case 16: return "/";
    case 17: return "%";
    case 18: return "{";
    case 19: return "}";
    case 20: return "~";
    case 21: return "#";
    case 22: return "?";
    case 23: return ":";
    case 24: return ".";
    case 25: return ",";
    case 26: return ":=";
    case 27: return "$";
    case 28: return "::";
    case 29: return "[";
    case 30: return "]";
    default: return String.valueOf(type);
    }
  }

  private void keyword(String name, int index) {
    keywords.put(name, index);
  }

  private final Map<String, Integer> keywords = new HashMap<String, Integer>();
}
