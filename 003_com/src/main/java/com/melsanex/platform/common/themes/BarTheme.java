/*
 * Holds one chart palette (marker, fill, study, indicator and price-bar colors) plus a static
 * registry of palettes shared by the whole program. init registers a fixed set of instances,
 * register keeps them in an ordered list and an id-keyed map, and getTheme resolves the active
 * one, falling back to an edition-dependent default when none was set. Each price-bar kind has
 * three colors: an outline, a fill and a base color. The bar setters take the base color and
 * derive the other two, brighter for dark palettes and darker for light ones.
 */
package com.melsanex.platform.common.themes;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Colors;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.databean.ObservableBean;
import com.melsanex.platform.ui.util.ThemeEntry;

import bartheme.AccountSelector;
import bartheme.Preferences;
import bartheme.FirstBarTheme;
import bartheme.ThirdBarTheme;
import bartheme.OrderErrorCodes;
import bartheme.EditionBarTheme;
import bartheme.DoubleInfo;
import bartheme.SixthBarTheme;
import bartheme.ChartPanel;
import bartheme.EnumParser;
import bartheme.TenthBarTheme;
import bartheme.OrderRefresher;
import bartheme.NinthBarTheme;
import bartheme.EleventhBarTheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BarTheme extends ObservableBean implements ThemeEntry {
  protected Color markerFill = Colors.ROYAL_BLUE;
  protected Color priceMarkerFill = Colors.WHITE;
  protected Color upMarkerFill = Colors.LIGHT_GREEN;
  protected Color downMarkerFill = Colors.CRIMSON;
  protected Color markerLine = Colors.BLACK;
  protected Color topFill = UIUtil.rgb(85, 140, 90);
  protected Color bottomFill = UIUtil.rgb(160, 85, 90);
  protected Color studyLine = UIUtil.rgb(50, 50, 50);
  protected Color studyLine2 = Colors.FIRE_BRICK;
  protected Color studyLine3 = Colors.DARK_GREEN;
  protected Color studyBar = Colors.STEEL_BLUE;
  protected Color studyBar2;
  protected Color studyBar3;
  protected Color instrumentLine = UIUtil.rgb(120, 120, 120);
  protected Color indicatorUp = Colors.GREEN;
  protected Color indicatorDown = Colors.CRIMSON;
  protected Color indicatorOutline = UIUtil.rgb(60, 60, 60);
  /**
   * priceUpBar has no initializer, so it stays null until setBarUp, setBarUpOutline or a subclass
   * assigns it; the other two up colors have defaults.
   */
  protected Color priceUpBar, priceUpBarFill = UIUtil.rgba(10, 90, 10, 120), priceUpBarFlat = UIUtil.rgb(20, 120, 20);
  protected Color priceDownBar = UIUtil.rgb(160, 0, 0), priceDownBarFill = UIUtil.rgba(160, 0, 0, 120), priceDownBarFlat = UIUtil.rgb(200, 0, 0);
  protected Color priceFlatBar = UIUtil.rgb(0, 0, 0), priceFlatBarFill = UIUtil.rgb(110, 110, 110), priceFlatBarFlat = UIUtil.rgb(60, 60, 60);
  protected Color priceInsideBar = UIUtil.rgb(0, 0, 0), priceInsideBarFill = UIUtil.rgba(0, 0, 0, 220), priceInsideBarFlat = UIUtil.rgb(0, 0, 0);
  protected Color priceOutsideBar = UIUtil.rgb(0, 0, 160), priceOutsideBarFill = UIUtil.rgba(0, 0, 160, 200), priceOutsideBarFlat = UIUtil.rgb(0, 0, 200);
  protected Color priceLine = UIUtil.rgb(20, 20, 20);
  protected Color priceUnselected = UIUtil.rgb(120, 120, 120);
  protected boolean dark = false;
  private String name;
  private String id;


  /**
   * Protected, so instances come only from subclasses or from this package.
   */
  protected BarTheme() {
  }

  /**
   * Returns a list of built-in and registered themes, dark or light
   */
  public static List getThemes(boolean isDark) {
    // Builds a new list rather than filtering the registry in place, and keeps registration order,
    // so the first match for a given darkness is the first one init registered.
    List list = new ArrayList();
    List<BarTheme> themes = getThemes();
    for(BarTheme theme : themes)
      if (theme.isDark() == isDark) list.add(theme);
    return list;
  }

  public boolean isDark() { return dark; }

  public boolean isBuiltIn() {
    return true;
  }

  public boolean isUseFlatFill() { return false; }

  // Static methods

  /**
   * Returns the current active theme
   */
  public static BarTheme getTheme() {
    // A theme chosen through setTheme always wins; otherwise the edition default is used, and the
    // result is null if none of the looked-up ids has been registered yet, for example before init
    // runs.
    if (theme != null) return theme;
    BarTheme defaultTheme = getDefaultTheme();
    if (defaultTheme != null) return defaultTheme;
    return UIUtil.useLightBlueTheme ? getTheme("light_blue") : getTheme("black_white");
  }

  private static BarTheme getDefaultTheme() {
    if (BuildEdition.useWhiteTheme())
      return getTheme("white");
    if (BuildEdition.hasEditionTheme()) {
      // Registers the edition theme lazily in case init did not; the lookup that follows finds it
      // only if that instance's id is "edgex".
      if (getTheme("edgex") == null)
        register(new EditionBarTheme());
      return getTheme("edgex");
    }
    return UIUtil.useLightBlueTheme ? getTheme("light_blue") : getTheme("black_white");
  }
  
  public static boolean isDefaultTheme() {
    return theme == null;
  }

  /**
   * Set the current active theme
   */
  public static void setTheme(BarTheme theme) {
    // Null is ignored, so once a theme has been set there is no way back to the default through
    // this method and isDefaultTheme stays false.
    if (theme == null) return;
    if (theme == BarTheme.theme) return;
    BarTheme.theme = theme;
  }

  /**
   * Register a theme
   */
  public static void register(BarTheme theme) {
    // Name duplicates are rejected only for CustomBarTheme instances with a non-empty name; other
    // themes are deduplicated only by list membership.
    if (theme instanceof CustomBarTheme && !CommonUtil.isEmpty(theme.getName()))
      for(BarTheme t : (List<BarTheme>)themes)
        if (CommonUtil.isEqual((Object)t.getName(), (Object)theme.getName()))
          { CommonUtil.logger.warning("BarTheme::register() theme already added! " + theme.getName()); return; }
    if (!themes.contains(theme)) themes.add(theme);
    // The map entry is overwritten unconditionally, so if two different themes share id "white",
    // both stay in the list but getTheme("white") returns the later one.
    themeMap.put(theme.getId(), theme);
  }

  public static void removeTheme(BarTheme theme) {
    themes.remove(theme);
    // Removes whatever theme is mapped under this id, even if it is a different instance from the
    // one just removed from the list.
    themeMap.remove(theme.getId());
    if (BarTheme.theme == theme) { // reset current
      // The replacement is the first remaining registered theme whose darkness matches the current
      // ChartTheme; if none matches, the current theme field is left unchanged.
      for(Iterator iter=themes.iterator(); iter.hasNext(); ) {
        BarTheme t = (BarTheme)iter.next();
        if (t.isDark() == ChartTheme.getTheme().isDark()) { BarTheme.theme = t; break; }
      }
    }
  }

  /**
   * Return the theme registered with the given ID, or null if not found
   */
  public static BarTheme getTheme(String id) {
    return (BarTheme)themeMap.get(id);
  }

  /**
   * Return a list of all registered themes
   */
  public static List getThemes() {
    // Returns the live registry list itself, so changes a caller makes to it change what register,
    // getTheme and removeTheme see.
    return themes;
  }

  /**
   * Return a list of all custom themes based on CustomBarTheme
   */
  public static List getCustomThemes() {
    List names = new ArrayList();
    List list  = new ArrayList();
    // Keeps only the first CustomBarTheme for each name, in registration order; the names list
    // matches by equals, so all null-named themes collapse to one entry.
    for(BarTheme t : (List<BarTheme>)themes) {
      if (t instanceof CustomBarTheme) {
        if (!names.contains(t.getName())) {
          list.add((CustomBarTheme)t);
          names.add(t.getName());
        }
      }
    }
    return list;
  }

  public Color getBarUp() { return priceUpBarFlat; }
  /**
   * A null color throws before any field changes. In a light theme, rgb(20,120,20) gives an
   * outline of rgb(9,58,9) (each channel times 0.7 twice, truncated) and a fill of the same color
   * with alpha 180; a dark theme uses brighter() twice and alpha 210.
   */
  public void setBarUp(Color c) {
    if (dark) {
      priceUpBar = c.brighter().brighter();
      priceUpBarFill = UIUtil.withAlpha(c, 210);
    }
    else {
      priceUpBar = c.darker().darker();
      priceUpBarFill = UIUtil.withAlpha(c, 180);
    }
    priceUpBarFlat = c;
  }

  public Color getBarDown() { return priceDownBarFlat; }
  public void setBarDown(Color c) {
    if (dark) {
      priceDownBar = c.brighter().brighter();
      priceDownBarFill = UIUtil.withAlpha(c, 210);
    }
    else {
      priceDownBar = c.darker().darker();
      priceDownBarFill = UIUtil.withAlpha(c, 180);
    }
    priceDownBarFlat = c;
  }
  /**
   * Unlike setBarDown, the fill becomes the opaque base color itself and the outline is left as it
   * was.
   */
  public void setBarDownColor(Color c) { priceDownBarFlat = c; priceDownBarFill = c; }
  public void setBarDownOutline(Color c) { priceDownBar = c; }
  public Color getBarDownOutline() { return priceDownBar; }
  /**
   * Recomputes the outline that setBarDown would derive and compares it with the stored one. With
   * the field defaults, rgb(200,0,0) darkens to rgb(98,0,0), which is not the stored rgb(160,0,0),
   * so a fresh light theme reports false.
   */
  public boolean isDefaultBarDownOutline() {
    if (dark)
      return CommonUtil.isEqual(priceDownBar, priceDownBarFlat.brighter().brighter());
    return CommonUtil.isEqual(priceDownBar, priceDownBarFlat.darker().darker());
  }


  /**
   * Same pattern as the down-bar pair: base and fill become one opaque color, and the outline is
   * set separately.
   */
  public void setBarUpColor(Color c) { priceUpBarFlat = c; priceUpBarFill = c; }
  public void setBarUpOutline(Color c) { priceUpBar = c; }
  public Color getBarUpOutline() { return priceUpBar; }
  public boolean isDefaultBarUpOutline() {
    if (dark)
      return CommonUtil.isEqual(priceUpBar, priceUpBarFlat.brighter().brighter());
    return CommonUtil.isEqual(priceUpBar, priceUpBarFlat.darker().darker());
  }


  /**
   * Like the other color/outline pairs, this one leaves the default check below meaningful only as
   * long as the outline was last derived by setBarInside.
   */
  public void setBarInsideColor(Color c) { priceInsideBarFlat = c; priceInsideBarFill = c; }
  public void setBarInsideOutline(Color c) { priceInsideBar = c; }
  public Color getBarInsideOutline() { return priceInsideBar; }
  public boolean isDefaultBarInsideOutline() {
    if (dark)
      return CommonUtil.isEqual(priceInsideBar, priceInsideBarFlat.brighter().brighter());
    return CommonUtil.isEqual(priceInsideBar, priceInsideBarFlat.darker().darker());
  }

  public void setBarOutsideColor(Color c) { priceOutsideBarFlat = c; priceOutsideBarFill = c; }
  public void setBarOutsideOutline(Color c) { priceOutsideBar = c; }
  public Color getBarOutsideOutline() { return priceOutsideBar; }
  public boolean isDefaultBarOutsideOutline() {
    if (dark)
      return CommonUtil.isEqual(priceOutsideBar, priceOutsideBarFlat.brighter().brighter());
    return CommonUtil.isEqual(priceOutsideBar, priceOutsideBarFlat.darker().darker());
  }

  /**
   * The neutral methods read and write the priceFlat fields; there are no separate neutral fields.
   */
  public void setBarNeutralColor(Color c) { priceFlatBarFlat = c; priceFlatBarFill = c; }
  public void setBarNeutralOutline(Color c) { priceFlatBar = c; }
  public Color getBarNeutralOutline() { return priceFlatBar; }
  public boolean isDefaultBarNeutralOutline() {
    if (dark)
      return CommonUtil.isEqual(priceFlatBar, priceFlatBarFlat.brighter().brighter());
    return CommonUtil.isEqual(priceFlatBar, priceFlatBarFlat.darker().darker());
  }

  public Color getBarNeutral() {
    return priceFlatBarFlat;
  }
  /**
   * Derives the flat-bar outline and translucent fill exactly as setBarUp does, including the
   * dark-dependent brighten or darken and the 210 or 180 alpha.
   */
  public void setBarNeutral(Color c) {
    if (dark) {
      priceFlatBar = c.brighter().brighter();
      priceFlatBarFill = UIUtil.withAlpha(c, 210);
    }
    else {
      priceFlatBar = c.darker().darker();
      priceFlatBarFill = UIUtil.withAlpha(c, 180);
    }
    priceFlatBarFlat = c;
  }

  public Color getBarInside() {
    return priceInsideBarFlat;
  }
  public void setBarInside(Color c) {
    if (dark) {
      priceInsideBar = c.brighter().brighter();
      priceInsideBarFill = UIUtil.withAlpha(c, 210);
    }
    else {
      priceInsideBar = c.darker().darker();
      priceInsideBarFill = UIUtil.withAlpha(c, 180);
    }
    priceInsideBarFlat = c;
  }

  public Color getBarOutside() {
    return priceOutsideBarFlat;
  }
  /**
   * The dark flag is read at call time, so switching dark afterwards does not rederive colors
   * already set.
   */
  public void setBarOutside(Color c) {
    if (dark) {
      priceOutsideBar = c.brighter().brighter();
      priceOutsideBarFill = UIUtil.withAlpha(c, 210);
    }
    else {
      priceOutsideBar = c.darker().darker();
      priceOutsideBarFill = UIUtil.withAlpha(c, 180);
    }
    priceOutsideBarFlat = c;
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public String getId() { return id; }
  public void setId(String id) { this.id = id; }

  public Color getMarkerFill() { return markerFill; }

  public Color getPriceMarkerFill() { return priceMarkerFill; }

  public Color getUpMarkerFill() { return upMarkerFill; }

  public Color getDownMarkerFill() { return downMarkerFill; }

  public Color getMarkerLine() { return markerLine; }

  public Color getTopFill() { return topFill; }
  public void setTopFill(Color topFill) { this.topFill = topFill; }

  public Color getBottomFill() { return bottomFill; }
  public void setBottomFill(Color bottomFill) { this.bottomFill = bottomFill; }

  public Color getStudyLine() { return studyLine; }

  public Color getStudyLine2() { return studyLine2; }

  public Color getStudyLine3() { return studyLine3; }

  public Color getStudyBar() { return studyBar; }

  public Color getStudyBar2() { return studyBar2; }

  public Color getStudyBar3() { return studyBar3; }

  public Color getInstrumentLine() { return instrumentLine; }

  public Color getIndicatorUp() { return indicatorUp; }

  public Color getIndicatorDown() { return indicatorDown; }

  public Color getIndicatorOutline() { return indicatorOutline; }

  public Color getPriceUpBar() { return priceUpBar; }

  public Color getPriceUpBarFill() { return priceUpBarFill; }

  public Color getPriceUpBarFlat() { return priceUpBarFlat; }

  public Color getPriceDownBar() { return priceDownBar; }

  public Color getPriceDownBarFill() { return priceDownBarFill; }

  public Color getPriceDownBarFlat() { return priceDownBarFlat; }

  public Color getPriceFlatBar() { return priceFlatBar; }

  public Color getPriceFlatBarFill() { return priceFlatBarFill; }

  public Color getPriceFlatBarFlat() { return priceFlatBarFlat; }

  public Color getPriceInsideBar() { return priceInsideBar; }

  public Color getPriceInsideBarFill() { return priceInsideBarFill; }

  public Color getPriceInsideBarFlat() { return priceInsideBarFlat; }

  public Color getPriceOutsideBar() { return priceOutsideBar; }

  public Color getPriceOutsideBarFill() { return priceOutsideBarFill; }

  public Color getPriceOutsideBarFlat() { return priceOutsideBarFlat; }

  public Color getPriceLine() { return priceLine; }
  public void setPriceLine(Color priceLine) { this.priceLine = priceLine; }

  public Color getPriceUnselected() { return priceUnselected; }

  /**
   * Returns the name, which is null until setName is called.
   */
  public String toString() { return getName(); }

  public BarTheme clone() {
    // Gives a field-by-field copy; the Color fields are shared, and since Color is immutable the
    // copy can still be recolored on its own through the setters. Any exception yields null rather
    // than propagating.
    try { return (BarTheme)super.clone(); }
    catch(Exception e) { return null; }
  }

  /**
   * Static state shared by every caller: the active theme (null means "use the default"), the
   * ordered registry and the id lookup. None of it is synchronized.
   */
  private static BarTheme theme;
  private static List themes = new ArrayList();
  private static Map themeMap = new HashMap();

  public static void init() {
    // Registration order here is the order getThemes and getThemes(boolean) report.
    register(new FirstBarTheme());
    register(new Preferences());
    register(new ThirdBarTheme());
    register(new OrderErrorCodes());
    register(new DoubleInfo());
    register(new SixthBarTheme());
    register(new EnumParser());
    register(new ChartPanel());
    register(new NinthBarTheme());
    register(new TenthBarTheme());
    register(new EleventhBarTheme());
    register(new OrderRefresher());
    register(new AccountSelector());
    if (BuildEdition.hasEditionTheme()) {
      // Registered here and also lazily by getDefaultTheme, so it is present whether or not init
      // has run.
      register(new EditionBarTheme());
    }
  }
}
