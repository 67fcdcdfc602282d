/*
 * Holds the colours used to draw price bars, markers and studies, plus a static registry of
 * themes. init registers the built-in themes, getTheme(id) looks them up by id, and getTheme()
 * returns the theme chosen through setTheme or, without one, a default that depends on the
 * edition. Setters such as setBarUp derive an outline and a translucent fill from one base colour,
 * brightening on dark themes and darkening on light ones. The isDefault...Outline checks test
 * whether an outline still matches that derivation. The registry list and map are static and
 * shared by every caller.
 */
package com.melsanex.platform.common.themes;

import app.ui3.Formatter2;

import com.melsanex.common.Util;
import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.ObservableBean;

import app.theme.AquaBarTheme;
import app.theme.BlackBarTheme;
import app.theme.BlackWhiteBarTheme;
import app.theme.DarkBlueBarTheme;
import app.theme.GreenBarTheme;
import app.theme.PartnerBarTheme;
import app.theme.GreyBarTheme;
import app.theme.LightBlueBarTheme;
import app.theme.GreenBarTheme2;
import app.theme.RedBlackBarTheme;
import app.theme.RedWhiteBarTheme;
import app.theme.WhiteBarTheme;
import app.theme.WhiteBlackBarTheme;
import app.theme.YellowBarTheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarTheme extends ObservableBean implements Formatter2 {

	/**
	 * Defaults that every theme starts with until a subclass or setter replaces them; studyBar2,
	 * studyBar3 and priceUpBar start null. Each bar kind has three colours: the bare name is the
	 * outline, Fill is the body fill and Flat is the base colour that the derived setters start
	 * from.
	 */
	protected Color 
	markerFill  = ColorConstants.ROYAL_BLUE,
	priceMarkerFill = ColorConstants.WHITE,
	upMarkerFill  = ColorConstants.LIGHT_GREEN,
	downMarkerFill  = ColorConstants.CRIMSON,
	markerLine  =  ColorConstants.BLACK,
	topFill  = UIUtil.rgb(85,140,90),
	bottomFill = UIUtil.rgb(160,85,90),
	studyLine = UIUtil.rgb(50,50,50),
	studyLine2 = ColorConstants.FIRE_BRICK,
	studyLine3 = ColorConstants.DARK_GREEN,
	studyBar = ColorConstants.STEEL_BLUE,
	studyBar2,
	studyBar3,
	instrumentLine = UIUtil.rgb(120,120,120),
	indicatorUp  = ColorConstants.GREEN,
	indicatorDown  = ColorConstants.CRIMSON,
	indicatorOutline  = UIUtil.rgb(60,60,60),
	priceUpBar,
	priceUpBarFill  = UIUtil.rgba(10,90,10,120),
	priceUpBarFlat = UIUtil.rgb(20, 120, 20),
	priceDownBar  = UIUtil.rgb(160,0,0),
	priceDownBarFill  = UIUtil.rgba(160,0,0,120),
	priceDownBarFlat  = UIUtil.rgb(200, 0, 0),
	priceFlatBar  = UIUtil.rgb(0,0,0),
	priceFlatBarFill  = UIUtil.rgb(110,110,110),
	priceFlatBarFlat  = UIUtil.rgb(60,60,60),
	priceInsideBar  = UIUtil.rgb(0,0,0),
	priceInsideBarFill  = UIUtil.rgba(0,0,0,220),
	priceInsideBarFlat  = UIUtil.rgb(0,0,0),
	priceOutsideBar  = UIUtil.rgb(0,0,160),
	priceOutsideBarFill  = UIUtil.rgba(0,0,160,200),
	priceOutsideBarFlat  = UIUtil.rgb(0,0,200),
	priceLine  = UIUtil.rgb(20,20,20),
	priceUnselected  = UIUtil.rgb(120,120,120);

	/**
	 * Chooses between brightening and darkening in the derived setters and outline checks;
	 * getThemes(boolean) also filters on it.
	 */
	protected boolean dark = false;
	private String name;
	/**
	 * Key in themeMap; it is read when the theme is registered.
	 */
	private String id;

	/**
	 * Only subclasses and code in this package can construct themes.
	 */
	protected BarTheme() {
	}

	/**
	 * Returns a new list holding, in registration order, the registered themes whose dark flag
	 * equals the argument.
	 */
	public static List getThemes(boolean dark) {
		List l = new ArrayList();
		for(BarTheme theme : (List<BarTheme>)getThemes()) {
			if(theme.isDark() == dark) l.add(theme);
		}
		return l;
	}

	public boolean isDark() { return dark; }
	public boolean isBuiltIn() { return true; }
	public boolean isUseFlatFill() { return false; }

	/**
	 * Theme chosen through setTheme; null means getTheme falls back to the default.
	 */
	private static BarTheme theme;

	/**
	 * Order: explicit choice, then the edition default, then light_blue or black_white by the
	 * light-theme preference. The last step matters when, for example, the TA edition is active
	 * but no theme with id white is registered. The result is null if none of these ids is
	 * registered, as before init.
	 */
	public static BarTheme getTheme() { 
		if(theme != null) return theme;
		BarTheme b = getDefaultTheme();
		if(b != null) return b;
		return  UIUtil.preferLightTheme ? getTheme("light_blue") : getTheme("black_white");
	}

	private static BarTheme getDefaultTheme() {
		if(FeatureAccess.isTaEdition()) {
			// The TA edition always uses the theme with id white.
			return getTheme("white");
		}
		if(FeatureAccess.isPartnerEdition()) {
			// Registers the partner theme on demand when no theme with id edgex exists yet. The
			// lookup after it depends on that theme using edgex as its id.
			if(getTheme("edgex") == null) register(new PartnerBarTheme());
			return getTheme("edgex");
		}
		return  UIUtil.preferLightTheme ? getTheme("light_blue") : getTheme("black_white");
	}

	/**
	 * True while no theme has been chosen through setTheme.
	 */
	public static boolean isDefaultTheme() { return theme == null; }

	public static void setTheme(BarTheme theme) {
		// Null and the current theme are ignored.
		if(theme == null) return;
		if(theme == BarTheme.theme) return;
		BarTheme.theme = theme;
	}

	public static void register(BarTheme theme) {
		// A custom theme with a name is refused, with a warning, when a theme with the same name
		// is already registered.
		if(theme instanceof CustomBarTheme && !Util.isEmpty(theme.getName())) {
			for(BarTheme e : (List<BarTheme>)themes) if(Util.compare(e.getName(), theme.getName())) { Util.log.warning("BarTheme::register() theme already added! "+theme.getName()); return; }
		}
		// The list gets the theme only if it is not already present, but the map entry for its id
		// is always overwritten. So a second theme with the same id replaces the first in lookups
		// while both stay in the list.
		if(!themes.contains(theme)) themes.add(theme);
		themeMap.put(theme.getId(), theme);
	}

	/**
	 * Removal from the map is by id, so it also removes any other theme registered under that id.
	 * If the removed theme was current, the first remaining theme whose dark flag matches the
	 * chart theme's becomes current. If none matches, the current theme is left unchanged.
	 */
	public static void removeTheme(BarTheme theme) {
		themes.remove(theme);
		themeMap.remove(theme.getId());
		if(BarTheme.theme == theme) {
			for(Object t : themes) {
				BarTheme b = (BarTheme)t;
				if(b.isDark() == ChartTheme.getTheme().isDark()) {
					BarTheme.theme = b;
					break;
				}
			}
		}
	}

	public static BarTheme getTheme(String id) {
		// Null for unknown ids.
		return (BarTheme)themeMap.get(id);
	}

	public static List getThemes() {
		// Returns the registry list itself, not a copy, so changes a caller makes alter the
		// registry.
		return themes;
	}

	/**
	 * Keeps only CustomBarTheme entries and skips any whose name was already seen. For example,
	 * two custom themes both named Night yield one entry: the first registered.
	 */
	public static List getCustomThemes() {
		List ids = new ArrayList();
		List customThemes = new ArrayList();
		for(BarTheme theme : (List<BarTheme>)themes) {
			if(theme instanceof CustomBarTheme && !ids.contains(theme.getName())) {
				customThemes.add((CustomBarTheme)theme);
				ids.add(theme.getName());
			}
		}
		return customThemes;
	}

	/**
	 * Returns the base colour that setBarUp and setBarUpColor set.
	 */
	public Color getBarUp() { return priceUpBarFlat; }
	/**
	 * A dark theme brightens twice for the outline and uses alpha 210 for the fill; a light theme
	 * darkens twice and uses alpha 180. Example: on a light theme, base (0,200,0) darkens to
	 * (0,140,0), then to (0,98,0) for the outline, and the fill is (0,200,0) at alpha 180.
	 */
	public void setBarUp(Color c) { 
		if(dark) {
			priceUpBar = c.brighter().brighter();
			priceUpBarFill = UIUtil.withAlpha(c, 210);
		} else {
			priceUpBar = c.darker().darker();
			priceUpBarFill = UIUtil.withAlpha(c, 180);
		}
		priceUpBarFlat = c;
	}
	public Color getBarDown() { return priceDownBarFlat; }
	/**
	 * Same derivation as setBarUp, applied to the down-bar colours.
	 */
	public void setBarDown(Color c) { 
		if(dark) {
			priceDownBar = c.brighter().brighter();
			priceDownBarFill = UIUtil.withAlpha(c, 210);
		} else {
			priceDownBar = c.darker().darker();
			priceDownBarFill = UIUtil.withAlpha(c, 180);
		}
		priceDownBarFlat = c;
	}
	/**
	 * Sets base and fill to the same colour and leaves the outline as it was. setBarDown, by
	 * contrast, also recomputes the outline and makes the fill translucent.
	 */
	public void setBarDownColor(Color barDown) { priceDownBarFlat = priceDownBarFill = barDown; }
	public void setBarDownOutline(Color c) { priceDownBar = c; }
	public Color getBarDownOutline() { return priceDownBar; }
	/**
	 * True while the outline equals what setBarDown would derive from the current base. It turns
	 * false after setBarDownOutline sets any other colour, or after setBarDownColor changes the
	 * base.
	 */
	public boolean isDefaultBarDownOutline() { return dark ? Util.compare(priceDownBar, priceDownBarFlat.brighter().brighter()) : Util.compare(priceDownBar, priceDownBarFlat.darker().darker()); }
	public void setBarUpColor(Color c) { priceUpBarFlat = priceUpBarFill = c; }
	public void setBarUpOutline(Color c) { priceUpBar = c; }
	public Color getBarUpOutline() { return priceUpBar; }
	public boolean isDefaultBarUpOutline() { return dark ? Util.compare(priceUpBar, priceUpBarFlat.brighter().brighter()) : Util.compare(priceUpBar, priceUpBarFlat.darker().darker()); }

	/**
	 * The inside, outside and neutral colour, outline and check methods follow the same pattern as
	 * the down-bar ones, each on its own three fields.
	 */
	public void setBarInsideColor(Color c) { priceInsideBarFlat = priceInsideBarFill = c; }
	public void setBarInsideOutline(Color c) { priceInsideBar = c; }
	public Color getBarInsideOutline() { return priceInsideBar; }
	public boolean isDefaultBarInsideOutline() { return dark ? Util.compare(priceInsideBar, priceInsideBarFlat.brighter().brighter()) : Util.compare(priceInsideBar, priceInsideBarFlat.darker().darker()); }
	public void setBarOutsideColor(Color c) { priceOutsideBarFlat = priceOutsideBarFill = c; }
	public void setBarOutsideOutline(Color c) { priceOutsideBar = c; }
	public Color getBarOutsideOutline() { return priceOutsideBar; }
	public boolean isDefaultBarOutsideOutline() { return dark ? Util.compare(priceOutsideBar, priceOutsideBarFlat.brighter().brighter()) : Util.compare(priceOutsideBar, priceOutsideBarFlat.darker().darker()); }
	public void setBarNeutralColor(Color c) { priceFlatBarFlat = priceFlatBarFill = c; }
	public void setBarNeutralOutline(Color c) { priceFlatBar = c; }
	public Color getBarNeutralOutline() { return priceFlatBar; }
	public boolean isDefaultBarNeutralOutline() { return dark ? Util.compare(priceFlatBar, priceFlatBarFlat.brighter().brighter()) : Util.compare(priceFlatBar, priceFlatBarFlat.darker().darker()); }

	public Color getBarNeutral() { return priceFlatBarFlat; }
	/**
	 * Same derivation as setBarUp, applied to the neutral (flat) bar colours.
	 */
	public void setBarNeutral(Color c) { 
		if(dark) {
			priceFlatBar = c.brighter().brighter();
			priceFlatBarFill = UIUtil.withAlpha(c, 210);
		} else {
			priceFlatBar = c.darker().darker();
			priceFlatBarFill = UIUtil.withAlpha(c, 180);
		}
		priceFlatBarFlat = c;
	}
	public Color getBarInside() { return priceInsideBarFlat; }
	/**
	 * Same derivation as setBarUp, applied to the inside-bar colours.
	 */
	public void setBarInside(Color c) { 
		if(dark) {
			priceInsideBar = c.brighter().brighter();
			priceInsideBarFill = UIUtil.withAlpha(c, 210);
		} else {
			priceInsideBar = c.darker().darker();
			priceInsideBarFill = UIUtil.withAlpha(c, 180);
		}
		priceInsideBarFlat = c;
	}        
	public Color getBarOutside() {  return priceOutsideBarFlat; }
	/**
	 * Same derivation as setBarUp, applied to the outside-bar colours.
	 */
	public void setBarOutside(Color c) { 
		if(dark) {
			priceOutsideBar = c.brighter().brighter();
			priceOutsideBarFill = UIUtil.withAlpha(c, 210);
		} else {
			priceOutsideBar = c.darker().darker();
			priceOutsideBarFill = UIUtil.withAlpha(c, 180);
		}
		priceOutsideBarFlat = c;
	}

	
	
	
	/**
	 * The name is the display text returned by toString and the key register and getCustomThemes
	 * use to detect duplicate custom themes.
	 */
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getId() { return id; }

	



	/**
	 * themeMap keeps a theme under the id it had when registered, so the id must be set before
	 * register is called.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public Color getMarkerFill() {
		return markerFill;
	}

	public void setMarkerFill(Color markerFill) {
		this.markerFill = markerFill;
	}

	public Color getPriceMarkerFill() {
		return priceMarkerFill;
	}

	public void setPriceMarkerFill(Color priceMarkerFill) {
		this.priceMarkerFill = priceMarkerFill;
	}

	public Color getUpMarkerFill() {
		return upMarkerFill;
	}

	public void setUpMarkerFill(Color upMarkerFill) {
		this.upMarkerFill = upMarkerFill;
	}

	public Color getDownMarkerFill() {
		return downMarkerFill;
	}

	public void setDownMarkerFill(Color downMarkerFill) {
		this.downMarkerFill = downMarkerFill;
	}

	public Color getMarkerLine() {
		return markerLine;
	}

	public void setMarkerLine(Color markerLine) {
		this.markerLine = markerLine;
	}

	public Color getTopFill() {
		return topFill;
	}

	public void setTopFill(Color topFill) {
		this.topFill = topFill;
	}

	public Color getBottomFill() {
		return bottomFill;
	}

	public void setBottomFill(Color bottomFill) {
		this.bottomFill = bottomFill;
	}

	public Color getStudyLine() {
		return studyLine;
	}

	public void setStudyLine(Color studyLine) {
		this.studyLine = studyLine;
	}

	public Color getStudyLine2() {
		return studyLine2;
	}

	public void setStudyLine2(Color studyLine2) {
		this.studyLine2 = studyLine2;
	}

	public Color getStudyLine3() {
		return studyLine3;
	}

	public void setStudyLine3(Color studyLine3) {
		this.studyLine3 = studyLine3;
	}

	public Color getStudyBar() {
		return studyBar;
	}

	public void setStudyBar(Color studyBar) {
		this.studyBar = studyBar;
	}

	/**
	 * Null unless a subclass or setter assigns it.
	 */
	public Color getStudyBar2() {
		return studyBar2;
	}

	public void setStudyBar2(Color studyBar2) {
		this.studyBar2 = studyBar2;
	}

	/**
	 * Null unless a subclass or setter assigns it.
	 */
	public Color getStudyBar3() {
		return studyBar3;
	}

	public void setStudyBar3(Color studyBar3) {
		this.studyBar3 = studyBar3;
	}

	public Color getInstrumentLine() {
		return instrumentLine;
	}

	public void setInstrumentLine(Color instrumentLine) {
		this.instrumentLine = instrumentLine;
	}

	public Color getIndicatorUp() {
		return indicatorUp;
	}

	public void setIndicatorUp(Color indicatorUp) {
		this.indicatorUp = indicatorUp;
	}

	public Color getIndicatorDown() {
		return indicatorDown;
	}

	public void setIndicatorDown(Color indicatorDown) {
		this.indicatorDown = indicatorDown;
	}

	public Color getIndicatorOutline() {
		return indicatorOutline;
	}

	public void setIndicatorOutline(Color indicatorOutline) {
		this.indicatorOutline = indicatorOutline;
	}

	/**
	 * Null by default, unlike the other outlines, until a subclass or one of setPriceUpBar,
	 * setBarUp or setBarUpOutline sets it. While it is null, isDefaultBarUpOutline compares null
	 * against a derived colour.
	 */
	public Color getPriceUpBar() {
		return priceUpBar;
	}

	public void setPriceUpBar(Color priceUpBar) {
		this.priceUpBar = priceUpBar;
	}

	public Color getPriceUpBarFill() {
		return priceUpBarFill;
	}

	public void setPriceUpBarFill(Color priceUpBarFill) {
		this.priceUpBarFill = priceUpBarFill;
	}

	public Color getPriceUpBarFlat() {
		return priceUpBarFlat;
	}

	public void setPriceUpBarFlat(Color priceUpBarFlat) {
		this.priceUpBarFlat = priceUpBarFlat;
	}

	public Color getPriceDownBar() {
		return priceDownBar;
	}

	public void setPriceDownBar(Color priceDownBar) {
		this.priceDownBar = priceDownBar;
	}

	public Color getPriceDownBarFill() {
		return priceDownBarFill;
	}

	public void setPriceDownBarFill(Color priceDownBarFill) {
		this.priceDownBarFill = priceDownBarFill;
	}

	public Color getPriceDownBarFlat() {
		return priceDownBarFlat;
	}

	public void setPriceDownBarFlat(Color priceDownBarFlat) {
		this.priceDownBarFlat = priceDownBarFlat;
	}

	public Color getPriceFlatBar() {
		return priceFlatBar;
	}

	public void setPriceFlatBar(Color priceFlatBar) {
		this.priceFlatBar = priceFlatBar;
	}

	public Color getPriceFlatBarFill() {
		return priceFlatBarFill;
	}

	public void setPriceFlatBarFill(Color priceFlatBarFill) {
		this.priceFlatBarFill = priceFlatBarFill;
	}

	public Color getPriceFlatBarFlat() {
		return priceFlatBarFlat;
	}

	public void setPriceFlatBarFlat(Color priceFlatBarFlat) {
		this.priceFlatBarFlat = priceFlatBarFlat;
	}

	public Color getPriceInsideBar() {
		return priceInsideBar;
	}

	public void setPriceInsideBar(Color priceInsideBar) {
		this.priceInsideBar = priceInsideBar;
	}

	public Color getPriceInsideBarFill() {
		return priceInsideBarFill;
	}

	public void setPriceInsideBarFill(Color priceInsideBarFill) {
		this.priceInsideBarFill = priceInsideBarFill;
	}

	public Color getPriceInsideBarFlat() {
		return priceInsideBarFlat;
	}

	public void setPriceInsideBarFlat(Color priceInsideBarFlat) {
		this.priceInsideBarFlat = priceInsideBarFlat;
	}

	public Color getPriceOutsideBar() {
		return priceOutsideBar;
	}

	public void setPriceOutsideBar(Color priceOutsideBar) {
		this.priceOutsideBar = priceOutsideBar;
	}

	public Color getPriceOutsideBarFill() {
		return priceOutsideBarFill;
	}

	public void setPriceOutsideBarFill(Color priceOutsideBarFill) {
		this.priceOutsideBarFill = priceOutsideBarFill;
	}

	public Color getPriceOutsideBarFlat() {
		return priceOutsideBarFlat;
	}

	public void setPriceOutsideBarFlat(Color priceOutsideBarFlat) {
		this.priceOutsideBarFlat = priceOutsideBarFlat;
	}

	public Color getPriceLine() {
		return priceLine;
	}

	public void setPriceLine(Color priceLine) {
		this.priceLine = priceLine;
	}

	public Color getPriceUnselected() {
		return priceUnselected;
	}

	public void setPriceUnselected(Color priceUnselected) {
		this.priceUnselected = priceUnselected;
	}

	/**
	 * Returns null for a theme whose name was never set.
	 */
	@Override
	public String toString() {
		return getName();
	}
	@Override
	public BarTheme clone() {
		try { 
			return (BarTheme)super.clone();
		} catch(Exception ex) { 
			return null;
		} 
	}



	/**
	 * Registration order. getThemes, getCustomThemes and the replacement search in removeTheme all
	 * walk this list.
	 */
	private static List themes = new ArrayList();
	/**
	 * Theme per id; the last registration for an id wins.
	 */
	private static Map themeMap = new HashMap();
	
	/**
	 * Must run before id lookups can find any built-in theme. Each call creates new instances, so
	 * a repeated call depends on the contains check in register to decide whether the list grows.
	 */
	public static void init() {
		// Built-in themes
		register(new AquaBarTheme());
		register(new BlackBarTheme());
		register(new DarkBlueBarTheme());
		register(new GreenBarTheme());
		register(new LightBlueBarTheme());
		register(new GreenBarTheme2());
		register(new RedWhiteBarTheme());
		register(new RedBlackBarTheme());
		register(new WhiteBlackBarTheme());
		register(new WhiteBarTheme());
		register(new GreyBarTheme());
		register(new YellowBarTheme());
		register(new BlackWhiteBarTheme());
		// Outside the partner edition the partner theme is not registered here. In that edition
		// getDefaultTheme still registers it on demand if it is missing.
		if(FeatureAccess.isPartnerEdition()) register(new PartnerBarTheme());
	}

}
