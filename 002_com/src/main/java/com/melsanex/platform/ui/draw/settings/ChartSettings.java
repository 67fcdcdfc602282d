package com.melsanex.platform.ui.draw.settings;

import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import settings.BooleanDescriptor2;

/**
 * The chart window settings that all charts share (the chart preferences page): which of the
 * DOM, order book and time and sales panels a chart window shows beside the chart, and whether it
 * shows the bar size selector and the birds-eye view.
 */
public class ChartSettings extends SettingsBase {

  static String translate(String key, Object... args) {
    return ChartUtil.translate(key, args);
  }

  static SettingsDescriptor descriptor = new SettingsDescriptor();
  static {
    buildDescriptor();
  }

  /** Rebuilds the shared descriptor. */
  public static void buildDescriptor() {
    descriptor.clear();
    descriptor.addTab(translate("TAB_GENERAL")).add("", new SettingDescriptor[] {
      new BooleanDescriptor2("domVisible", "LBL_SHOW_DOM", false),
      new BooleanDescriptor2("orderBookVisible", "LBL_SHOW_ORDER_BOOK", false),
      new BooleanDescriptor2("tradeVisible", "LBL_SHOW_TIME_AND_SALES", false),
      new BooleanDescriptor2("barSizeSelector", "LBL_SHOW_BAR_SIZE_SELECTOR", false),
      new BooleanDescriptor2("birdsEyeView", "LBL_SHOW_BIRDS_EYE_VIEW", false)
    });
  }

  private boolean domVisible, orderBookVisible, tradeVisible, barSizeSelector, birdsEyeView;

  public ChartSettings() {
    super(descriptor);
    buildDescriptor();
  }

  @Override
  protected void onUpdated() {
    super.onUpdated();
    domVisible = is("domVisible");
    orderBookVisible = is("orderBookVisible");
    tradeVisible = is("tradeVisible");
    barSizeSelector = is("barSizeSelector");
    birdsEyeView = is("birdsEyeView");
  }

  public boolean isDomVisible() { return domVisible; }
  public void setDomVisible(boolean b) { set("domVisible", b); }

  public boolean isOrderBookVisible() { return orderBookVisible; }
  public void setOrderBookVisible(boolean b) { set("orderBookVisible", b); }

  public boolean isTradeVisible() { return tradeVisible; }
  public void setTradeVisible(boolean b) { set("tradeVisible", b); }

  public boolean isBarSizeSelector() { return barSizeSelector; }
  public void setBarSizeSelector(boolean b) { set("barSizeSelector", b); }

  public boolean isBirdsEyeView() { return birdsEyeView; }
  public void setBirdsEyeView(boolean b) { set("birdsEyeView", b); }
}
