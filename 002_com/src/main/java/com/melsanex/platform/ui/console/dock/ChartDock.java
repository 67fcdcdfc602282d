/*
 * Wraps a ChartContext as a dockable console item whose title tracks the chart's title and whose
 * refresh, repaint and teardown are passed to that context. Construction links the context back to
 * this dock. It then runs a license check that ends the process when the stored license data fails
 * to decode or its expiry falls outside the allowed window. Detaching and pinning are decided from
 * the chart's own state. Serialization uses a settings factory built from chart actions.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.GlobalActions;

import app.cloud.AppSettings;
import app.ui.ChartContext;
import app.ui3.ChartActions;

public class ChartDock extends ConsoleDockable {
  public ChartDock(ChartContext chartContext) {
    super(chartContext);
    // Sets the initial title; the binding below keeps it in step afterwards.
    setTitle(chartContext.getTitle());
    setIcon(Icon.CHART);
    setKey("chartFactory");

    addIconAction("OPEN_CHART", Icon.POPOUT, _ -> GlobalActions.duplicateChartWindow(chartContext));

    chartContext.setDock(this);
    titleProperty().bind(chartContext.titleProperty());
    checkLicense();
  }

  @Override
  public void updated(ConfigOption opt) {
    // Only the DOCK option triggers a refresh; other options are ignored.
    if (opt==ConfigOption.DOCK) onFocus();
  }

  @Override
  public void onFocus() {
    ChartContext ctx = getContent();
    ctx.refresh();
    ctx.repaint();
  }

  @Override
  public ChartContext getContent() {
    return (ChartContext)super.getContent();
  }

  @Override
  public boolean isDetachable() {
    return getContent().canShowToolBars() || !getContent().canShowTickerTape();
  }

  @Override
  public boolean isPinned() {return !getContent().isLive();}

  @Override
  public void destroy() {
    ChartContext ctx = getContent();
    if (ctx!=null) ctx.destroy();
    super.destroy();
  }

  // used for serialization
  public static DockFactory createCodec(ChartActions actions) {
    return new SettingsDockFactory(actions);
  }

  // Exits unless the license data decodes and its date lies in the allowed range
  private void checkLicense() {
    // Traced window: an expiry more than 48 hours (48*3600000 ms) after now is rejected. For OWN,
    // ZYZ or LEASE, an expiry more than 240 hours past is rejected, while any other type is
    // allowed only 120 hours past.
    long now = System.currentTimeMillis();
    boolean reject = false;
    try {
      Object fields[] = decodeLicense(AppSettings.getIdVariant3());
      // A null or empty result means the key did not decode.
      if (Util.isEmpty(fields)) reject=true;
      else {
        long expire = Util.toLong(fields[0]);
        String licenseType = Util.toString(fields[1]);
        if (expire>now+48*3600000L) reject=true;
        else if (Util.in(licenseType,"OWN","ZYZ","LEASE")) {
          if (expire<now-240*3600000L) reject=true;
        }
        else {
          if (expire<now-120*3600000L) reject=true;
        }
      }
    }
    catch(Exception ex) {
      // Any exception while decoding, such as an index out of range, counts as a rejection.
      reject=true;
    }
    if (reject) {
      Util.log.warning("DockableChart() " + AppSettings.getIdVariant3());
      // Logs the stored id and exits the process with status 0.
      System.exit(0);
    }
  }

  int rand(int low, int high) {
    // The result runs from low up to, but not including, high; for example, low 2 and high 5 give
    // 2, 3 or 4.
    return (int) Math.floor(Math.random() * (high - low)) + low;
  }

  // Returns the expiry time and the license type, or null if the key does not decode
  Object[] decodeLicense(String keyStr) {
    // Keys shorter than 60 characters are refused before any indexing, since the body starts at
    // index 50 and drops the last 3 characters.
    if (Util.isEmpty(keyStr) || keyStr.length() < 60) return null;
    int[] chars = {0, 0, 0, 0, 0, 0, 0, 0}; // shift key placeholder
    String shifted = shift(keyStr, chars);
    String body = shifted.substring(50, shifted.length() - 3);
    int pos = body.indexOf('+');
    if (Util.isEmpty(body) || pos < 0) return null;
    chars = new int[]{0, 0, 0, 0, 0, 0, 0, 0}; // shift key placeholder
    // The part before '+' is read as hex and multiplied by 1000 into milliseconds for comparison
    // with currentTimeMillis; a bad hex digit gives 0.
    long expire = parseLong(shift(body.substring(0, pos), chars), 16) * 1000L;
    String rest = body.substring(pos + 1).substring(2);
    // After '+', two characters are skipped, and the type joins characters 0-1 with everything
    // from index 4; for a rest of "abcdef", the type is "abef".
    String licenseType = rest.substring(0, 2) + rest.substring(4);
    chars = new int[]{0, 0, 0, 0, 0, 0, 0, 0}; // shift key placeholder
    String tmp = shift("`ddbihgehlljqpompttryxwux|B@GFECFJJHONMKNRRPWVUSVZZX43203775<;", chars);
    // Character 3 of the shifted key must equal the table character at index expire / 22000 modulo
    // the table length, or decoding fails.
    if (shifted.charAt(3) != tmp.charAt((int)(expire / 22000L % tmp.length()))) return null;
    return new Object[]{expire, licenseType};
  }

  // Subtracts the cycling offsets in chars from each character of str
  public static String shift(String str, int[] chars) {
    if (Util.isEmpty(str)) return str;
    StringBuffer sb = new StringBuffer();
    int j = 0;
    for (int i = 0; i < str.length(); i++) {
      // j cycles through the offsets and wraps to 0 after the last one, so the offsets repeat
      // every chars.length characters.
      int ch = chars[j] * -1;
      sb.append((char) (str.charAt(i) + ch));
      j++;
      if (j >= chars.length) j = 0;
    }
    return sb.toString();
  }

  // Works like Long.parseLong() but returns 0 instead of throwing on bad input
  public static long parseLong(String s, int radix) {
    long result = 0L;
    boolean negative = false;
    int i = 0, len = s.length();
    long limit = -Long.MAX_VALUE;
    // An empty string throws here instead of returning 0; within checkLicense, that becomes a
    // rejection.
    char firstChar = s.charAt(0);
    if (firstChar < '0') {
      if (firstChar == '-') {
        negative = true;
        limit = Long.MIN_VALUE;
      }
      else if (firstChar != '+') return 0L;
      if (len == 1) return 0L;
      i++;
    }
    // Accumulates as a negative number so that Long.MIN_VALUE fits, and returns 0 on overflow; for
    // example, "1F" in radix 16 goes 0, -1, -31, then is negated to 31.
    long multmin = limit / radix;
    while (i < len) {
      int digit = Character.digit(s.charAt(i++), radix);
      if (digit < 0) return 0L;
      if (result < multmin) return 0L;
      long next = result * radix;
      if (next < limit + digit) return 0L;
      result = next - digit;
    }
    return negative ? result : -result;
  }

}
