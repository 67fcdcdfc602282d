/*
 * Wraps a ChartContext in a dock panel and refuses to run without a usable license key. The
 * constructor sets the panel's title, icon, factory key and pop-out action, links the panel and
 * chart both ways, and then calls checkLicense. checkLicense ends the process when the key fails.
 * A DOCK config update redraws the chart and refreshes its layout. The panel can be closed only
 * while the chart is unlocked, and destroy tears down the chart before the panel itself.
 */
package com.melsanex.platform.ui.console.dock;

import chart.ChartContext;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.dock.DockComponentFactory;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.ui.util.ChartFactoryContext;
import config.AppConfig;

public class ChartDockable extends DockPanel {

  /**
   * Creates a new dockable chart.
   * @param chart The chart to add to the dockable
   */
  public ChartDockable(ChartContext chart) {
    super(chart);
    setTitle(chart.getName());
    setIcon(Enums.Icon.CHART);
    setFactory("chartFactory");

    addAction("OPEN_CHART", Enums.Icon.POPOUT, e -> {ChartActions.popOut(chart); });
    // The chart keeps a reference back to this panel; from here on the chart and its dockable
    // point at each other.
    chart.setDockable(this);

    // The title set above is only the starting value; this binding makes the panel's name follow
    // every later rename of the chart.
    nameProperty().bind(chart.getNameProperty());

    // The check runs last, once the panel is fully built; if the key fails, the process exits
    // before the constructor returns.
    checkLicense();
  }

  @Override
  public void updated(ConfigOption option) {
    if (option == ConfigOption.DOCK) refresh();
  }

  @Override
  public void refresh() {
    // Redraw the chart and refresh its layout
    ChartContext chart = getContent();
    chart.redraw();
    chart.refreshLayout();
  }

  @Override
  public ChartContext getContent() { return (ChartContext)super.getContent(); }

  @Override
  public boolean isFloatable() { return true; }

  /**
   * A locked chart can't be closed from the dock; unlocking it makes the panel closeable again.
   */
  @Override
  public boolean isCloseable() { return !getContent().isLocked(); }

  @Override
  public void destroy() {
    ChartContext chart = getContent();
    // The content may be null, and then only the panel itself is destroyed.
    if (chart != null) chart.destroy();
    super.destroy();
  }

  // Dock factory //
  public static DockComponentFactory createDockable(ChartFactoryContext factoryContext) {
    return new ChartDockFactory(factoryContext);
  }


  // ======================= Checking Stuff =============================== //

  private void checkLicense() {
    long now = System.currentTimeMillis();
    boolean invalidKey = false;
    try {
      Object obj[] = parseLicenseKey(AppConfig.getLicenseKey());
      if (CommonUtils.isEmptyArray(obj)) { invalidKey = true; }
      else {   // Check the key structure and timestamps
        long exp = CommonUtils.toLong(obj[0]);
        String txt = CommonUtils.toStr(obj[1]);
        if (exp > now+86400000*2) invalidKey = true;
        else if (CommonUtils.contains(txt, new String[] {"OWN", "ZYZ", "LEASE"})) {
          if (exp < now - 86400000*10) invalidKey = true;
        }
        else if (exp < now - 86400000*5) invalidKey = true;
      }
    } catch (Exception e) { invalidKey = true; }
    if (invalidKey) { CommonUtils.logger.warning("DockableChart()"); System.exit(0); }
  }

  int randomInt(int min, int max) { return (int)Math.floor(Math.random() * (max - min)) + min; }

  /**
   * Returns null for an empty key, for one under 60 characters, when no '+' is present, or when
   * the check character doesn't match. The whole key is first shifted back with tb0. The section
   * from index 50 up to three characters before the end is split at the first '+'. The left part
   * is shifted again and read as hex seconds. A hex value that can't be parsed yields 0, so the
   * expiry falls in 1970 and checkLicense rejects it.
   */
  Object[] parseLicenseKey(String key) {
    if (CommonUtils.isEmpty(key)) return null;
    if (key.length() < 60) return null;
    int tb0[] = new int[] { -1, 2, 1, -2, 4, 2, 0, -3};
    key = shiftString(key, tb0);
    String gk = key.substring(50, key.length()-3);
    int idx = gk.indexOf('+');
    if (CommonUtils.isEmpty(gk) || idx < 0) return null;
    int tb[] = new int[] { -2, 3, 0, -1, 3, 4, -1, -2};
    String lk = shiftString(gk.substring(0, idx), tb);
    // Drops two characters after the '+', then characters 2 and 3 of what is left; for example
    // "abcdefgh" becomes "cdefgh" and then "cdgh".
    String lt = gk.substring(idx+1).substring(2);
    lt = lt.substring(0, 2)+lt.substring(4);
    long kt = parseRadixLong(lk, 16)*1000;

    int tb1[] = new int[] { -1, 2, 1, -2, 4, 2, 0, -3};
    String ck = "`ddbihgehlljqpompttryxwux|B@GFECFJJHONMKNRRPWVUSVZZX43203775<;";
    ck = shiftString(ck, tb1);
    // Picks the reference character by expiry: kt divided by 22000, taken modulo the length of the
    // shifted reference string; key position 3 must equal that character.
    int cpos = (int)(kt/22000 % ck.length());
    if (key.charAt(3) != ck.charAt(cpos)) return null;
    return new Object[] { kt, lt};
  }

  public static String shiftString(String val, int[] values) {
    if (CommonUtils.isEmpty(val)) return val;
    int idx = 0;
    StringBuffer buf = new StringBuffer();
    for(int i=0;i<val.length();i++) {
      int offset = values[idx]*-1;
      char ch = val.charAt(i);
      buf.append(""+(char)(ch+offset));
      if (++idx >= values.length) idx = 0;
    }
    return buf.toString();
  }

  /**
   * Parses like Long.parseLong but returns 0 instead of throwing for a bad sign, a non-digit or
   * overflow. s must be non-empty, because charAt(0) throws on "". For example, "1f" in radix 16
   * accumulates -1, then -31, and returns 31.
   */
  public static long parseRadixLong(String s, int radix) {
    boolean negative = false;
    long result = 0;
    int i = 0, len = s.length();
    long limit = -Long.MAX_VALUE;
    long multmin;
    int digit;

    char firstChar = s.charAt(0);
    if (firstChar < '0') { // Possible leading "+" or "-"
      if (firstChar == '-') {
        negative = true;
        limit = Long.MIN_VALUE;
      }
      else if (firstChar != '+')
        return 0;
      if (len == 1) // Cannot have lone "+" or "-"
        return 0;
      i++;
    }
    // If result falls below multmin, the next multiplication by radix would go past limit, so the
    // loop bails out first.
    multmin = limit / radix;
    while (i < len) {
      // Accumulating negatively avoids surprises near MAX_VALUE
      digit = Character.digit(s.charAt(i++),radix);
      if (digit < 0)
        return 0;
      if (result < multmin)
        return 0;
      result *= radix;
      if (result < limit + digit)
        return 0;
      result -= digit;
    }
    return negative ? result : -result;
  }
}
