package com.melsanex.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.ListResourceBundle;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class StringResolverTest {

  /** The bundle the resolver reads in these tests (found by its class name). */
  public static class Strings extends ListResourceBundle {
    @Override
    protected Object[][] getContents() {
      return new Object[][] {
        { "BRACES", "{0} of {1}" },
        { "PERCENT", "%1 failed: %2" },
        { "MANY", "%1 %2 %3 %4 %5 %6 %7 %8 %9 [%10]" },
        { "PLAIN", "No arguments here" },
      };
    }
  }

  private static final StringResolver strings = StringResolver.getInstance(Strings.class.getName());

  @Test
  void placeholdersAreFilledWithTheArguments() throws Exception {
    assertEquals("3 of 10", strings.format("BRACES", Locale.US, 3, 10));
    assertEquals("load failed: timeout", strings.format("PERCENT", Locale.US, "load", "timeout"));
    // Without arguments the text comes back as it stands.
    assertEquals("{0} of {1}", strings.format("BRACES", Locale.US));
    StringWriter out = new StringWriter();
    strings.write(out, "BRACES", Locale.US, "a", "b");
    assertEquals("a of b", out.toString());
  }

  @Test
  void aMissingKeyShowsAsTheKey() {
    assertEquals("NO_SUCH_KEY", strings.format("NO_SUCH_KEY", Locale.US, "x"));
    assertEquals("", strings.format("", Locale.US));
    assertTrue(strings.hasKey("PLAIN", Locale.US));
    assertFalse(strings.hasKey("NO_SUCH_KEY", Locale.US));
  }

  @Test
  void argumentTextIsNotTakenForPlaceholders() {
    // A URL-encoded argument holds "%2"; it must reach the text as it is.
    assertEquals("q=a%2Fb failed: timeout", strings.format("PERCENT", Locale.US, "q=a%2Fb", "timeout"));
    assertEquals("{1} of 2", strings.format("BRACES", Locale.US, "{1}", 2));
    // %10 is the tenth argument, not the first one followed by a 0.
    assertEquals("a b c d e f g h i [j]", strings.format("MANY", Locale.US, "a", "b", "c", "d", "e", "f", "g", "h", "i", "j"));
  }
}
