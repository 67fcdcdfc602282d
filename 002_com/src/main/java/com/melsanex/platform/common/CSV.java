package com.melsanex.platform.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * Another name of {@link CsvUtil}, with the short names that the settings classes of the SDK call.
 */
public class CSV extends CsvUtil
{
  /** The fields of one CSV line (see {@link CsvUtil#splitFields}). */
  @SuppressWarnings("unchecked")
  public static List<String> parse(String line)
  {
    return splitFields(line);
  }

  /** One field as written in a CSV line: bare, quoted and escaped where needed, empty for null, "" or zero. */
  public static String encodeStr(String value)
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    writeField(value, pw);
    pw.flush();
    return sw.toString();
  }
}
