package com.melsanex.platform.common;

import com.melsanex.common.Enums$Icon;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;

/**
 * Each page type carries an icon and the dock layouts it may be arranged in, kept in the order
 * given.
 */
public
  enum Enums$PageType
{
  CHART(Enums$Icon.CHART,
    Enums$DockLayout.CHART_BOTTOM2,
    Enums$DockLayout.CHART1, Enums$DockLayout.CHART2, Enums$DockLayout.CHART3, Enums$DockLayout.CHART4,
    Enums$DockLayout.CHART6, Enums$DockLayout.CHART9, Enums$DockLayout.CHART12,
    Enums$DockLayout.CHART1_LEFT, Enums$DockLayout.CHART2_LEFT, Enums$DockLayout.CHART4_LEFT, Enums$DockLayout.CHART6_LEFT,
    Enums$DockLayout.CHART1_RIGHT, Enums$DockLayout.CHART2_RIGHT, Enums$DockLayout.CHART4_RIGHT, Enums$DockLayout.CHART6_RIGHT,
    Enums$DockLayout.CHART1_BOTTOM, Enums$DockLayout.CHART2_BOTTOM, Enums$DockLayout.CHART3_BOTTOM,
    Enums$DockLayout.CHART4_BOTTOM, Enums$DockLayout.CHART6_BOTTOM,
    Enums$DockLayout.CHART1_TOP, Enums$DockLayout.CHART2_TOP, Enums$DockLayout.CHART3_TOP,
    Enums$DockLayout.CHART4_TOP, Enums$DockLayout.CHART6_TOP,
    Enums$DockLayout.CHART1_BOTTOM_LEFT, Enums$DockLayout.CHART2_BOTTOM_LEFT, Enums$DockLayout.CHART3_BOTTOM_LEFT,
    Enums$DockLayout.CHART4_BOTTOM_LEFT, Enums$DockLayout.CHART6_BOTTOM_LEFT,
    Enums$DockLayout.CHART1_BOTTOM_RIGHT, Enums$DockLayout.CHART2_BOTTOM_RIGHT, Enums$DockLayout.CHART3_BOTTOM_RIGHT,
    Enums$DockLayout.CHART4_BOTTOM_RIGHT, Enums$DockLayout.CHART6_BOTTOM_RIGHT,
    Enums$DockLayout.CHART1_TOP_BOTTOM_LEFT, Enums$DockLayout.CHART2_TOP_BOTTOM_LEFT, Enums$DockLayout.CHART4_TOP_BOTTOM_LEFT,
    Enums$DockLayout.CHART1_TOP_BOTTOM_RIGHT, Enums$DockLayout.CHART2_TOP_BOTTOM_RIGHT, Enums$DockLayout.CHART4_TOP_BOTTOM_RIGHT),
  ACCOUNT(Enums$Icon.ACCOUNTS, Enums$DockLayout.ACCOUNT, Enums$DockLayout.ACCOUNT_TOPLEFT, Enums$DockLayout.ACCOUNT_TOP_RIGHT,
    Enums$DockLayout.ACCOUNT_LEFT, Enums$DockLayout.ACCOUNT_RIGHT),
  OPTION(Enums$Icon.OPTION_CHAIN, Enums$DockLayout.OPTION1, Enums$DockLayout.OPTION2A, Enums$DockLayout.OPTION2B,
    Enums$DockLayout.OPTION3_TOP, Enums$DockLayout.OPTION3_BOTTOM, Enums$DockLayout.OPTION4),
  SCAN(Enums$Icon.SCAN, Enums$DockLayout.SCAN_CHART1, Enums$DockLayout.SCAN2_CHART_BOTTOM, Enums$DockLayout.SCAN2_CHART_TOP),
  OPTIMIZE(Enums$Icon.OPTIMIZE, Enums$DockLayout.OPTIMIZE),
  FLOATING(Enums$Icon.MANAGE, Enums$DockLayout.FLOATING),
  NEWS(Enums$Icon.NEWS, Enums$DockLayout.NEWS);

  Enums$PageType(Enums$Icon icon, Enums$DockLayout ... layouts) { this.layouts = layouts; this.icon = icon; }
  /**
   * Returns the stored array itself, so callers must not modify it.
   */
  public Enums$DockLayout[] getLayouts() { return layouts; }
  @Override public String toString() { return label; }
  public FXIcon getIconFX() { return icon; }

  /**
   * Rebuilt on every call, so it reflects the current feature flags. CHART is always first and
   * FLOATING always last. NEWS depends on AccountService rather than AccountFeatures.
   */
  public static Enums$PageType[] getSupportedTypes()
  {
    ArrayList<Enums$PageType> types = new ArrayList();
    types.add(CHART);
    if (AccountFeatures.isAccountPageSupported())
      types.add(ACCOUNT);
    if (AccountFeatures.isOptionsSupported())
      types.add(OPTION);
    if (AccountFeatures.isScanSupported())
      types.add(SCAN);
    if (AccountFeatures.isOptimizeSupported())
      types.add(OPTIMIZE);
    if (AccountService.isNewsAvailable())
      types.add(NEWS);
    types.add(FLOATING);
    return types.toArray(new Enums$PageType[0]);
  }

  private Enums$DockLayout[] layouts;
  /**
   * Localized under "PAGE_TYPE_" plus the constant name.
   */
  private String label = Enums.localize("PAGE_TYPE_"+name());
  private Enums$Icon icon;
}
