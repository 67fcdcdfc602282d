/*
 * Chart overlay that listens for market depth updates on the chart's instrument and draws a book
 * display plus a bid-versus-ask balance row. initialize declares the settings and quick settings.
 * clearState copies those settings into package fields that both figures read directly while
 * drawing. calculateValues registers the listener and adds the two figures. On each book update
 * the listener hands the book to both figures, then asks for a redraw.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.LabelDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Main study class for Depth of Market. Uses some helper classes to keep
 * the chart elements separate: HeatmapFigure and BidAskBalanceFigure.
 */
@StudyHeader(
    namespace="com.melsanex", 
    id="DEPTH_OF_MARKET",
    name="TITLE_DEPTH_OF_MARKET", 
    desc="DESC_DEPTH_OF_MARKET", 
    menu="MENU_OVERLAY",
    overlay=true,
    rb="com.melsanex.platform.study.nls.strings")
public class DepthOfMarketStudy extends Study {
  /**
   * Setting keys shared by initialize, which declares them, and clearState, which reads them back.
   */
  static final String SIDE_KEY = "side";
  static final String BID_COLOR_KEY = "bidColor";
  static final String ASK_COLOR_KEY = "askColor";
  static final String WIDTH_KEY = "width";
  static final String BID_VS_ASK_KEY = "bidVsAsk";

  /**
   * Stored values of the side setting; clearState tests only for LEFT, so any other value means
   * the right side.
   */
  static final String RIGHT = "RIGHT";
  static final String LEFT = "LEFT";  
  
  /**
   * Read by the figures during layout and draw, and refreshed from the settings on each
   * clearState.
   */
  boolean showBidVsAsk, sideLeft;
  Color askColor, bidColor;
  FontInfo font;
  int width;
  
  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    List<NVP> menuItems = new ArrayList<NVP>();
    menuItems.add(new NVP(get("LBL_LEFT"), LEFT));
    menuItems.add(new NVP(get("LBL_RIGHT"), RIGHT));
    SettingGroup mainGroup = tab.addGroup(get("LBL_DISPLAY"));
    // The side defaults to RIGHT.
    mainGroup.addRow(new DiscreteDescriptor(SIDE_KEY, get("LBL_SIDE"), RIGHT, menuItems));
    mainGroup.addRow(new ColorDescriptor(BID_COLOR_KEY, get("LBL_BID_COLOR"), defaults.getGreen()));
    mainGroup.addRow(new ColorDescriptor(ASK_COLOR_KEY, get("LBL_ASK_COLOR"), defaults.getRed()));
    mainGroup.addRow(new FontDescriptor("font", get("LBL_FONT"), defaults.getFont(), defaults.getLineColor(), true, true, true));
    // Width defaults to 150 and is limited to 1..999 in steps of 1; the quick-settings slider uses
    // the same range.
    mainGroup.addRow(new IntegerDescriptor(WIDTH_KEY, get("LBL_WIDTH"), 150, 1, 999, 1));
    mainGroup.addRow(new LabelDescriptor(""), new BooleanDescriptor(BID_VS_ASK_KEY, get("LBL_SHOW_BID_VS_ASK"), true, false));  
  
    sd.addQuickSettings(SIDE_KEY, BID_COLOR_KEY, ASK_COLOR_KEY, "font");
    sd.addQuickSettings(new SliderDescriptor(WIDTH_KEY, get("LBL_WIDTH"), 150, 1, 999, true));
    sd.addQuickSettings(BID_VS_ASK_KEY);
  }
 
  @Override
  public void clearState() {
    // The superclass clears first, then the settings are read again so the figures see current
    // values.
    super.clearState();
    Settings settings = getSettings();
    showBidVsAsk = settings.is(BID_VS_ASK_KEY);
    sideLeft = Util.compare(settings.getString(SIDE_KEY), LEFT);
    font = settings.getFont("font");
    askColor = settings.getColor(ASK_COLOR_KEY);
    bidColor = settings.getColor(BID_COLOR_KEY);  
    width = settings.getInteger(WIDTH_KEY);
  }

  /**
   * Created once with the study; calculateValues adds these same instances.
   */
  private HeatmapFigure depthFigure = new HeatmapFigure(this);
  private BidAskBalanceFigure balanceFigure = new BidAskBalanceFigure(this);
  /**
   * Runs on each book update; both figures get the same book object before the redraw request.
   */
  private DOMListener domListener = dom -> {
    depthFigure.setDom(dom);
    balanceFigure.setDom(dom);
    notifyRedraw();
  };

  @Override
  protected void calculateValues(DataContext ctx) {
    // The figures take nothing from ctx here; they start drawing once the first book reaches them
    // through the listener.
    ctx.getInstrument().addListener(domListener);
    addFigure(depthFigure);
    addFigure(balanceFigure);    
  }
}
