/*
 * Splits expression or template text into typed tokens for Parser2, one token per scan call. In
 * template mode it first gathers literal text up to a single '{'. Otherwise it skips whitespace
 * and reads a number, identifier, quoted string or operator. On bad input it reports the error and
 * still produces a token, so the parser can continue.
 */
package app.formula;

import static com.melsanex.common.ErrorMessages.E_CMN_PRSR_INVALID_CHARACTER;
import static com.melsanex.common.ErrorMessages.E_CMN_PRSR_INVALID_ID;
import static com.melsanex.common.ErrorMessages.E_CMN_PRSR_UNFINISHED_STRING;

import app.parsing.ArrowComponent;
import app.parsing.WaveListener;
import com.melsanex.common.Globals;

/**
 * Tokenizer to convert an input string to a series of Tokens
 */
public class Tokenizer extends ArrowComponent {
  
  public Tokenizer() {
    super(new TokenTable());
  }
  
  @Override
  protected final void scan(WaveListener token) {
    // First check template text mode
    if (isTemplateMode() && !isAtEnd()) {
      // An empty result, for example when the input goes on with '{', falls through, so that brace
      // is scanned as a normal token in the same call.
      String tmplText = readTemplate();
      if (!tmplText.equals("")) {
        token.setType(-1);
        token.setText(tmplText);
        return;
      }
    }
    
    // This is standard text mode, return standard tokens
    skipWhitespace();

    char ch = peek();
    if (isAtEnd() || ch == '\u00ff') {
      token.setType(-4);
      token.setText(tokenText(-4));
      return;
    }
    else if (Character.isDigit(ch)) {
      readNumber(token);
      return;
    } else if (Character.isLetter(ch) || ch == '_') {
      token.setText(takeToken());
      token.setType(-3);
      token.setIndex(resolveIdentifier(token.getStart()));
      return;
    } 

    ch = advance();
    char next = peek();

    switch (ch) {
    case '$' : token.setType(27); token.setText("$"); return;
    case '}' : token.setType(19); token.setText("}"); return;
    case '{' : token.setType(18); token.setText("{"); return;
    // Single and doubled forms share a type: '|' and '||' are both 8, '&' and '&&' are both 9, and
    // '#' and '##' are both 21.
    case '|' : token.setType(8); if (next == '|') {advance(); token.setText("||"); } else { token.setText("|"); } return;
    case '&' : token.setType(9); if (next == '&') {advance(); token.setText("&&"); } else { token.setText("&"); }  return;
    case '#' : token.setType(21); if (next == '#') {advance(); token.setText("##"); } else { token.setText("#");}  return;
    case '~' : token.setType(20); token.setText("~"); return;
    case '?' : token.setType(22); token.setText("?"); return;
    // A dot followed by a digit, as in ".5", is pushed back and handed to readNumber. Otherwise it
    // is the member separator, type 24.
    case '.' : { 
      if (Character.isDigit(next)) {
        pushBack('.');
        readNumber(token);
      }       // This could be a number
      else {
        token.setType(24); token.setText(".");
      }
      return; 
    }
    case '!' : {
      if (next == '=') { advance(); token.setType(3); token.setText("!="); }
      else { token.setType(1); token.setText("!"); }
      return;
    }
    // '<>' is a second spelling of not-equal and gets type 3, like '!='.
    case '<' : {
      if (next == '=') { advance(); token.setType(7); token.setText("<="); }
      else if (next == '>') { advance(); token.setType(3); token.setText("<>"); }
      else { token.setType(6); token.setText("<"); }
      return;
    }
    case '>' : {
      if (next == '=') { advance(); token.setType(5); token.setText(">="); }
      else { token.setType(4); token.setText(">"); }
      return;
    }
    case '=' : {
      token.setType(2);
      if (next == '=') { advance(); token.setText("=="); }
      else { token.setText("="); }
      return; 
    }


    case '+': token.setType(14); token.setText("+"); return;
    case '-': token.setType(13); token.setText("-"); return;
    case '*': token.setType(15); token.setText("*"); return;
    case '/': token.setType(16); token.setText("/"); return;
    case '%': token.setType(17); token.setText("%"); return;
    // Either quote may delimit a string. The same quote doubled inside stands for one quote, so
    // 'it''s' yields it's. An unclosed string is reported but still returned as type 12.
    case '\'':
    case '"' : {
      char q = ch;
      ch = advance();
      next = peek();
      StringBuffer buffer = new StringBuffer();
      while (!isAtEnd()) {
        if (ch != q)
          buffer.append(ch);
        else if (next == q) {
          buffer.append(ch);
          advance();
        }
        else break;
        ch = advance();
        next = peek();
      }
      if (isAtEnd() && ch != q)
        reportError(E_CMN_PRSR_UNFINISHED_STRING.format(Globals.getLocale(), new Object[0]));
      token.setText(buffer.toString());
      token.setType(12);
      return; 
    }
    case '(' : token.setType(10); token.setText("("); return;
    case ')' : token.setType(11); token.setText(")"); return;
    case '[' : token.setType(29); token.setText("["); return;
    case ']' : token.setType(30); token.setText("]"); return;
    case ',': token.setType(25); token.setText(","); return;
    // The colon forms are ':=' (26, used by parseAssignment), '::' (28, namespace access) and a
    // lone ':' (23, the conditional's false branch).
    case ':': 
      if (next == '=') {
        advance();
        token.setText(":="); 
        token.setType(26);
      } else if (next == ':') {
        advance();
        token.setText("::");
        token.setType(28);
      }else {
        token.setType(23); token.setText(":");
      }
      return;
    // An unknown character becomes a type -5 token holding that character, and an error is
    // reported.
    default:
      token.setType(-5);
      token.setText(String.valueOf(ch));
      reportError(E_CMN_PRSR_INVALID_CHARACTER.format(Globals.getLocale(), new Object[]{String.valueOf(ch)}));
    }
  }

  /**
   * Digits directly followed by a letter, such as 12ab, are reported as an invalid identifier and
   * typed -3 instead of as a number.
   */
  private void readNumber(WaveListener token) {
    String startText = readDigits();
    char ch = peek();
    if (ch == '\u00ff' || !Character.isLetter(ch)) {
        token.setType(-2);
        token.setText(startText);
    }
    else { // This is not a number, it is an invalid identifier
      String val = startText + takeToken();
      reportError(E_CMN_PRSR_INVALID_ID.format(Globals.getLocale(), new Object[]{val}));
      token.setType(-3);
    }
  }

  /** readTemplate - Read template text until a single '{' or eof is discovered; '{{' yields a literal '{'. */
  protected final String readTemplate() {
    StringBuffer buffer = new StringBuffer();

    char ch;
    while (!isAtEnd()) {
      ch = peek();
      if (ch == '{') {
        ch = advance();
        char la = peek();
        // '{{' keeps one '{' in the text, so "a{{b" reads as "a{b".
        if (la == '{') {
          buffer.append(advance());
          continue;
        }
        else {
          // A single '{' ends the text: template mode is switched off and the brace pushed back,
          // so the next scan returns it as token 18.
          setTemplateMode(false);
          pushBack(ch);
          break;
        }
      } else if (ch == '\u00ff') { advance(); continue; }
      else {
          advance(); // consume it
          buffer.append(ch);
      }
    }
    return buffer.toString();
  }

} // Tokenizer
