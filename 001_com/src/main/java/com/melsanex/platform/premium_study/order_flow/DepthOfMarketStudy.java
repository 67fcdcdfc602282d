/*
 * Builds a chart overlay that follows the live order book of the chart's instrument and hands each
 * book update to two figures. initialize declares the settings, and clearState copies them into
 * volatile fields that DepthTotalsFigure reads when it lays out and draws. calculateValues binds
 * the book listener to the context's instrument and adds both figures. destroy unbinds the
 * listener. Each update sets the same DOM on both figures and then requests a redraw.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Instrument;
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

@StudyHeader(
  namespace="com.melsanex",
  id="DEPTH_OF_MARKET",
  rb="com.melsanex.platform.study.nls.strings",
  name="TITLE_DEPTH_OF_MARKET",
  desc="DESC_DEPTH_OF_MARKET",
  menu="MENU_OVERLAY",
  supportsRealValues=false,
  supportsBarUpdates=false, overlay = true)
public class DepthOfMarketStudy extends Study
{
  /**
   * Setting keys shared by the descriptors in initialize and the lookups in clearState, so both
   * sides must use the same strings.
   */
  final static String sideSetting = "side", bidColorSetting = "bidColor", askColorSetting = "askColor", widthSetting = "width", bidVsAskSetting = "bidVsAsk";
  final static String rightSideValue = "RIGHT", leftSideValue = "LEFT";
  /**
   * Volatile because clearState writes these while the figures read them during layout and draw.
   */
  volatile boolean showBidVsAsk;
  volatile boolean leftSide;
  volatile Color askColor, bidColor;
  volatile FontInfo font;
  volatile int width;
  
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    
    List<NVP> sideList = new ArrayList<>();
    sideList.add(new NVP(get("LBL_LEFT"), leftSideValue));
    sideList.add(new NVP(get("LBL_RIGHT"), rightSideValue));

    SettingGroup display = tab.addGroup(get("LBL_DISPLAY"));
    // Defaults to the right side, so leftSide stays false until the user picks left.
    display.addRow(new DiscreteDescriptor(sideSetting, get("LBL_SIDE"), rightSideValue, sideList));
    display.addRow(new ColorDescriptor(bidColorSetting, get("LBL_BID_COLOR"), defaults.getGreen()));
    display.addRow(new ColorDescriptor(askColorSetting, get("LBL_ASK_COLOR"), defaults.getRed()));
    display.addRow(new FontDescriptor("font", get("LBL_FONT"), defaults.getFont(), defaults.getLineColor(), true, true, true));
    // The integer field and the width slider in the quick settings share one key and the same
    // 1–999 bounds, so both edit one stored value.
    display.addRow(new IntegerDescriptor(widthSetting, get("LBL_WIDTH"), 150, 1, 999, 1));
    display.addRow(new LabelDescriptor(""), new BooleanDescriptor(bidVsAskSetting, get("LBL_SHOW_BID_VS_ASK"), true, false));
    
    sd.addQuickSettings(sideSetting, bidColorSetting, askColorSetting, "font");
    sd.addQuickSettings(new SliderDescriptor(widthSetting, get("LBL_WIDTH"), 150, 1, 999, true));
    sd.addQuickSettings(bidVsAskSetting);
  }
  
  public void clearState() 
  {
    super.clearState();
    Settings settings = getSettings();
    showBidVsAsk = settings.is(bidVsAskSetting);
    // True only when the stored side equals LEFT; any other stored value puts the totals on the
    // right.
    leftSide = Util.compare(settings.getString(sideSetting), leftSideValue);
    font = settings.getFont("font");
    askColor = settings.getColor(askColorSetting);
    bidColor = settings.getColor(bidColorSetting);
    width = settings.getInteger(widthSetting);
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    // Runs on every calculation, but setInstrument returns early for the same instrument, so the
    // listener is never registered twice on one instrument.
    setInstrument(ctx.getInstrument());
    addFigure(profileFigure);
    addFigure(totalsFigure);
  }
  
  private DomLadderFigure profileFigure = new DomLadderFigure(this);
  private DepthTotalsFigure totalsFigure = new DepthTotalsFigure(this); 
  
  private Instrument instrument;
  /**
   * Both figures get the new book before notifyRedraw, so the repaint sees one consistent update.
   */
  private DOMListener domListener = (dom) -> {
    profileFigure.setDom(dom);
    totalsFigure.setDom(dom);
    notifyRedraw();
  };
  
  /**
   * Synchronized so that detaching from the old instrument, swapping the field and attaching to
   * the new one happen as one step. This leaves at most one instrument feeding the figures.
   * Passing null only detaches.
   */
  private synchronized void setInstrument(Instrument inst)
  {
    if (instrument == inst) return;
    if (instrument != null) instrument.removeListener(domListener);
    instrument = inst;
    if (inst != null) inst.addListener(domListener);
  }
  
  @Override
  public void destroy()
  {
    // Detaching first means the destroyed study stops receiving book updates.
    setInstrument(null);
    super.destroy();
  }
}
