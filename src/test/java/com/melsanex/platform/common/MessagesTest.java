package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.common.StringResolver;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class MessagesTest {

  @Test
  void logLinesAreWrittenInUsEnglishWhateverTheDisplayLanguage() {
    Locale before = StringResolver.getLocale();
    StringResolver.setLocale(Locale.GERMANY);
    try {
      assertEquals("Loading workspace Default (service: CQG)", Messages.formatUS("LOG_LOAD_WORKSPACE", "Default", "CQG"));
      assertEquals("Could not write the settings: disk full", Messages.getLogMessage("E_WRITE_SETTINGS", "disk full"));
      // A key the bundle lacks shows as the key itself.
      assertEquals("E_NO_SUCH_KEY", Messages.formatUS("E_NO_SUCH_KEY", "x"));
    } finally {
      StringResolver.setLocale(before);
    }
  }
}
