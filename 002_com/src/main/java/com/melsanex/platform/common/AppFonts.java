/*
 * Supplies the AWT fonts and text styles used across the UI. Public static fields are built once
 * at class load at fixed sizes with no UI scaling. The getters build a new font on every call
 * through createLocalizedFont or createFont, which add the offset getUiScaleOffset reads from
 * UIUtil.getFontIconSize at that moment. createLocalizedFont switches to the alternate family,
 * style and size when Util.isJapanese() holds. The two button fonts and the header and body text
 * styles are kept in static fields after their first build and returned as they are afterwards.
 */
package com.melsanex.platform.common;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Font;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import com.melsanex.common.CommonUtils;

public class AppFonts
{
  // Font family names
  public static final String PRIMARY_FAMILY = "Inter";
  public static final String SECONDARY_FAMILY = "Inter";

  /**
   * Both arms of each Util.isLinux() test on the sans fields give Inter, so those fields are Inter
   * at their stated size on every platform. All of these fields are set at class load, unless
   * reassigned, and carry no scale offset.
   */
  public static Font sansFont24Primary = new Font(Util.isLinux() ? "Inter" : "Inter", Font.PLAIN, 24);
  public static Font sansFont24Secondary = new Font(Util.isLinux() ? "Inter" : "Inter", Font.PLAIN, 24);
  public static Font sansFont24Tertiary = new Font(Util.isLinux() ? "Inter" : "Inter", Font.PLAIN, 24);
  /**
   * The serif fields use the logical Serif family on Linux and Times New Roman elsewhere, chosen
   * once when the class loads.
   */
  public static Font serifFont22Primary = new Font(Util.isLinux() ? "Serif" : "Times New Roman", Font.PLAIN, 22);
  public static Font serifFont22Secondary = new Font(Util.isLinux() ? "Serif" : "Times New Roman", Font.PLAIN, 22);
  public static Font serifFont22Tertiary = new Font(Util.isLinux() ? "Serif" : "Times New Roman", Font.PLAIN, 22);
  public static Font sansFont20Primary = new Font(Util.isLinux() ? "Inter" : "Inter", Font.PLAIN, 20);
  public static Font sansFont20Secondary = new Font(Util.isLinux() ? "Inter" : "Inter", Font.PLAIN, 20);
  public static Font sansFont20Tertiary = new Font(Util.isLinux() ? "Inter" : "Inter", Font.PLAIN, 20);
  public static Font serifFont18Primary = new Font(Util.isLinux() ? "Serif" : "Times New Roman", Font.PLAIN, 18);
  public static Font serifFont18Secondary = new Font(Util.isLinux() ? "Serif" : "Times New Roman", Font.PLAIN, 18);
  public static Font serifFont18Tertiary = new Font(Util.isLinux() ? "Serif" : "Times New Roman", Font.PLAIN, 18);
  public static Font sansFont12Primary = new Font(Util.isLinux() ? "Inter" : "Inter", Font.PLAIN, 12);
  public static Font sansFont12Secondary = new Font(Util.isLinux() ? "Inter" : "Inter", Font.PLAIN, 12);
  public static Font sansFont12Tertiary = new Font(Util.isLinux() ? "Inter" : "Inter", Font.PLAIN, 12);
  public static Font serifFont12Primary = new Font(Util.isLinux() ? "Serif" : "Times New Roman", Font.PLAIN, 12);
  public static Font serifFont12Secondary = new Font(Util.isLinux() ? "Serif" : "Times New Roman", Font.PLAIN, 12);
  public static Font serifFont12Tertiary = new Font(Util.isLinux() ? "Serif" : "Times New Roman", Font.PLAIN, 12);

  /**
   * Caches filled by the matching getter on first use; null means not yet built. Once set, a value
   * keeps the size and locale in effect when it was built, so later changes to the font/icon size
   * setting do not reach it.
   */
  private static Font cachedButtonFont = null;
  private static Font cachedBoldButtonFont = null;
  private static TextStyle cachedHeaderStyle = null;
  private static TextStyle cachedBodyStyle = null;

  /**
   * Returns the cached font when present. Otherwise it hands UIUtil.runOnFxThread a task that
   * creates a default Button, applies CSS and stores the AWT conversion of its font, then returns
   * whatever the cache holds once that call returns.
   */
  public static Font getButtonFont() {
    if (cachedButtonFont != null) return cachedButtonFont;
    UIUtil.runOnFxThread(() -> {
      Button btn = new Button();
      btn.applyCss(); // Ensure styles are applied to retrieve default font
      cachedButtonFont = UIUtil.toAwtFont(btn.getFont());
    });
    return cachedButtonFont;
  }

  /**
   * Follows the same pattern as getButtonFont with an inline bold weight, but it is an instance
   * method, so callers need an AppFonts object.
   */
  public Font getBoldButtonFont() {
    if (cachedBoldButtonFont != null) return cachedBoldButtonFont;
    UIUtil.runOnFxThread(() -> {
      Button btn = new Button();
      btn.setStyle("-fx-font-weight: bold;");
      // Placing the button in a Scene gives applyCss a scene graph to work in, so the inline bold
      // style is resolved before the font is read. The Scene is not kept.
      new Scene(btn);
      btn.applyCss(); // Ensure styles are applied
      cachedBoldButtonFont = UIUtil.toAwtFont(btn.getFont());
    });
    return cachedBoldButtonFont;
  }

  /**
   * The regular and Japanese arguments match, so the locale changes only the family (Inter or
   * Default). The size is 12 plus the scale offset, e.g. 14 under MEDIUM.
   */
  public static Font getRegularFont12() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 12f);
  }

  public static Font getRegularFont13() {
    return createLocalizedFont("Inter", Font.PLAIN, 13f, "Default", Font.PLAIN, 13f);
  }

  public static Font getRegularFont9() {
    return createLocalizedFont("Inter", Font.PLAIN, 9f, "Default", Font.PLAIN, 9f);
  }

  public static Font getCompactFont13() {
    return createLocalizedFont("Inter", Font.PLAIN, 13f, "Default", Font.PLAIN, 13f);
  }

  /**
   * Japanese gets one point less: under DEFAULT this yields Inter 14 or Default 13, and under
   * EXTRA_LARGE Inter 22 or Default 21.
   */
  public static Font getRegularFont14Compact() {
    return createLocalizedFont("Inter", Font.PLAIN, 14f, "Default", Font.PLAIN, 13f);
  }

  /**
   * Same one-point Japanese reduction: 12 against 11 before the offset is added.
   */
  public static Font getRegularFont12Compact() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 11f);
  }

  public static Font getTextFont12() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 12f);
  }

  /**
   * The bold style is passed to both locale branches, so Japanese text is bold as well.
   */
  public static Font getBoldFont12() {
    return createLocalizedFont("Inter", Font.BOLD, 12f, "Default", Font.BOLD, 12f);
  }

  public static Font getBoldFont13() {
    return createLocalizedFont("Inter", Font.BOLD, 13f, "Default", Font.BOLD, 13f);
  }

  public static Font getLabelFont12() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 12f);
  }

  public static Font getRegularFont14() {
    return createLocalizedFont("Inter", Font.PLAIN, 14f, "Default", Font.PLAIN, 14f);
  }

  public static Font getBoldFont13Label() {
    return createLocalizedFont("Inter", Font.BOLD, 13f, "Default", Font.BOLD, 13f);
  }

  public static Font getHeadingFont14() {
    return createLocalizedFont("Inter", Font.PLAIN, 14f, "Default", Font.PLAIN, 14f);
  }

  public static Font getRegularFont11() {
    return createLocalizedFont("Inter", Font.PLAIN, 11f, "Default", Font.PLAIN, 11f);
  }

  public static Font getNoteFont13() {
    return createLocalizedFont("Inter", Font.PLAIN, 13f, "Default", Font.PLAIN, 13f);
  }

  public static Font getRegularFont10() {
    return createLocalizedFont("Inter", Font.PLAIN, 10f, "Default", Font.PLAIN, 10f);
  }

  public static Font getSecondaryFont13() {
    return createLocalizedFont("Inter", Font.PLAIN, 13f, "Default", Font.PLAIN, 13f);
  }

  public static Font getDefaultFont12() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 12f);
  }

  public static Font getSmallFont11() {
    return createLocalizedFont("Inter", Font.PLAIN, 11f, "Default", Font.PLAIN, 11f);
  }

  public static Font getBoldFont12Alt() {
    return createLocalizedFont("Inter", Font.BOLD, 12f, "Default", Font.BOLD, 12f);
  }

  public static Font getCaptionFont11() {
    return createLocalizedFont("Inter", Font.PLAIN, 11f, "Default", Font.PLAIN, 11f);
  }

  public static Font getPlainFont12() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 12f);
  }

  public static Font getStrongFont12() {
    return createLocalizedFont("Inter", Font.BOLD, 12f, "Default", Font.BOLD, 12f);
  }

  public static Font getMenuFont12() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 12f);
  }

  public static Font getToolbarFont12() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 12f);
  }

  public static Font getBoldFont13Accent() {
    return createLocalizedFont("Inter", Font.BOLD, 13f, "Default", Font.BOLD, 13f);
  }

  public static Font getTooltipFont12() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 12f);
  }

  public static Font getBoldFont12Button() {
    return createLocalizedFont("Inter", Font.BOLD, 12f, "Default", Font.BOLD, 12f);
  }

  public static Font getBoldFont12Header() {
    return createLocalizedFont("Inter", Font.BOLD, 12f, "Default", Font.BOLD, 12f);
  }

  public static Font getTableFont11() {
    return createLocalizedFont("Inter", Font.PLAIN, 11f, "Default", Font.PLAIN, 11f);
  }

  public static Font getListFont12() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 12f);
  }

  /**
   * Fractional sizes pass through as floats: 12.5 under SMALL becomes 10.5.
   */
  public static Font getBoldFont12Point5() {
    return createLocalizedFont("Inter", Font.BOLD, 12.5f, "Default", Font.BOLD, 12.5f);
  }

  /**
   * Built once in bold 12.5 with white colour. Later calls return the same TextStyle even if the
   * scale setting or locale changes, unlike the font getters, which rebuild every time.
   */
  public static TextStyle getHeaderTextStyle() {
    if (cachedHeaderStyle != null) {
      return cachedHeaderStyle;
    }
    cachedHeaderStyle = new TextStyle(createLocalizedFont("Inter", Font.BOLD, 12.5f, "Default", Font.BOLD, 12.5f), ColorConstants.WHITE, null);
    return cachedHeaderStyle;
  }

  public static Font getSmallCaptionFont11() {
    return createLocalizedFont("Inter", Font.PLAIN, 11f, "Default", Font.PLAIN, 11f);
  }

  public static Font getBoldFont13Title() {
    return createLocalizedFont("Inter", Font.BOLD, 13f, "Default", Font.BOLD, 13f);
  }

  /**
   * Uses bold 12-point with white colour, cached on the first call like the header style.
   */
  public static TextStyle getBodyTextStyle() {
    if (cachedBodyStyle != null) {
      return cachedBodyStyle;
    }
    cachedBodyStyle = new TextStyle(createLocalizedFont("Inter", Font.BOLD, 12f, "Default", Font.BOLD, 12f), ColorConstants.WHITE, null);
    return cachedBodyStyle;
  }

  public static Font getBoldFont11() {
    return createLocalizedFont("Inter", Font.BOLD, 11f, "Default", Font.BOLD, 11f);
  }

  /**
   * Plain font no bold.
   * @return
   */
  public static Font getFont11Plain() {
    return createLocalizedFont("Inter", Font.PLAIN, 11f, "Default", Font.PLAIN, 11f);
  }

  public static Font getBoldFont11Alt() {
    return createLocalizedFont("Inter", Font.BOLD, 11f, "Default", Font.BOLD, 11f);
  }

  public static Font getBoldFont12Text() {
    return createLocalizedFont("Inter", Font.BOLD, 12f, "Default", Font.BOLD, 12f);
  }

  public static Font getDisplayFont40() {
    return createLocalizedFont("Inter", Font.BOLD, 40f, "Default", Font.BOLD, 40f);
  }

  public static Font getTitleFont22() {
    return createLocalizedFont("Inter", Font.BOLD, 22f, "Default", Font.BOLD, 22f);
  }

  public static Font getFont14Plain() {
    return createLocalizedFont("Inter", Font.PLAIN, 14f, "Default", Font.PLAIN, 14f);
  }

  public static Font getBoldFont15() {
    return createLocalizedFont("Inter", Font.BOLD, 15f, "Default", Font.BOLD, 15f);
  }

  public static Font getBoldFont13Emphasis() {
    return createLocalizedFont("Inter", Font.BOLD, 13f, "Default", Font.BOLD, 13f);
  }

  public static Font getFont12Normal() {
    return createLocalizedFont("Inter", Font.PLAIN, 12f, "Default", Font.PLAIN, 12f);
  }

  /**
   * Japanese gets 12 instead of 13.
   */
  public static Font getFont13Compact() {
    return createLocalizedFont("Inter", Font.PLAIN, 13f, "Default", Font.PLAIN, 12f);
  }

  public static Font getDisplayFont32() {
    return createLocalizedFont("Inter", Font.BOLD, 32f, "Default", Font.BOLD, 32f);
  }

  public static Font getTitleFont22Alt() {
    return createLocalizedFont("Inter", Font.BOLD, 22f, "Default", Font.BOLD, 22f);
  }

  public static Font getBoldFont13Point5() {
    return createLocalizedFont("Inter", Font.BOLD, 13.5f, "Default", Font.BOLD, 13.5f);
  }

  /**
   * These three go straight to UIUtil.createFontWithFallback, so neither getUiScaleOffset nor the
   * Japanese switch applies and the sizes are used as written.
   */
  public static Font getFont20Ui() {
    return UIUtil.createFontWithFallback("Inter", Font.PLAIN, 20, "Inter", Font.PLAIN, 20);
  }

  public static Font getFont12Ui() {
    return UIUtil.createFontWithFallback("Inter", Font.PLAIN, 12, "Default", Font.PLAIN, 12);
  }

  public static Font getArialBlackFont10() {
    // Passes three family/style/size triples, Arial Black first and then Inter twice, all at 10.
    return UIUtil.createFontWithFallback("Arial Black", Font.PLAIN, 10, "Inter", Font.PLAIN, 10, "Inter", Font.PLAIN, 10);
  }

  /**
   * Plain Inter at the given size plus the scale offset, with no Japanese alternative; e.g. 16
   * under SMALL gives 14.
   */
  public static Font getInterFont(float size) {
    return createFont("Inter", Font.PLAIN, size);
  }

  /**
   * Wraps the same font in a TextStyle through the one-argument constructor; a new style is made
   * on every call.
   */
  public static TextStyle getInterTextStyle(float size) {
    return new TextStyle(createFont("Inter", Font.PLAIN, size));
  }

  public static Font getBoldInterFont(float size) {
    return createFont("Inter", Font.BOLD, size);
  }

  /**
   * Create a font with the UI scaling applied
   * @param fontFamily Font family name
   * @param fontStyle Font style (Font.PLAIN, Font.BOLD, etc.)
   * @param fontSize Font size
   * @return Font object with UI scaling applied
   */
  public static Font createFont(String fontFamily, int fontStyle, float fontSize) {
    // On Linux, a family that Util.compareIgnoreCase matches to Inter is set to Inter.
    if (Util.isLinux() && Util.compareIgnoreCase(fontFamily, "Inter"))
      fontFamily = "Inter";
    // On Linux, Arial Black is swapped for Inter and the requested style is overridden with bold.
    if (Util.isLinux() && Util.compareIgnoreCase(fontFamily, "Arial Black"))
    {
      fontFamily = "Inter";
      fontStyle = Font.BOLD;
    }
    // The offset is added last, so a 12-point request becomes 10 under SMALL and 20 under
    // EXTRA_LARGE.
    return UIUtil.createFont(fontFamily, fontStyle, fontSize + getUiScaleOffset());
  }

  /**
   * Create a font with the UI scaling applied, using the alternate family, style and size
   * when the locale is Japanese.
   * @param fontFamily
   * @param fontStyle
   * @param fontSize
   * @param jpFontFamily
   * @param jfFontStyle
   * @param jpFontSize
   * @return
   */
  public static Font createLocalizedFont(String fontFamily, int fontStyle, float fontSize,
          String jpFontFamily, int jfFontStyle, float jpFontSize) {
    // The Linux remapping touches only the regular family and style; the Japanese arguments pass
    // through unchanged.
    if (Util.isLinux() && Util.compareIgnoreCase(fontFamily, "Inter"))
      fontFamily = "Inter";
    if (Util.isLinux() && Util.compareIgnoreCase(fontFamily, "Arial Black"))
    {
      fontFamily = "Inter";
      fontStyle = Font.BOLD;
    }
    // When Util.isJapanese() holds, all three regular arguments are ignored:
    // getRegularFont14Compact under MED_LARGE yields Default plain 18 (13 + 5).
    if (Util.isJapanese()) {
      return UIUtil.createFont(jpFontFamily, jfFontStyle, jpFontSize + getUiScaleOffset());
    }
    return UIUtil.createFont(fontFamily, fontStyle, fontSize + getUiScaleOffset());
  }

  /**
   * Builds a new font with the same name, style and size; the current scale offset is taken off
   * before it is added back, so a 14pt font under MEDIUM comes back as 14pt.
   */
  public static Font cloneFont(Font font) {
    // The face name is reused as the family in both branches, so the Japanese locale gets the same
    // font. For styled faces getFontName can differ from the family name. The style is reapplied
    // from getStyle.
    return AppFonts.createLocalizedFont(
        font.getFontName(),
        font.getStyle(),
        font.getSize2D() - getUiScaleOffset(),
        font.getFontName(),
        font.getStyle(),
        font.getSize2D() - getUiScaleOffset()
    );
  }

  /**
   * Read fresh on every call, so fonts built afterwards follow a changed setting while fonts
   * already built keep theirs. Sizes shrink by 2 or grow by up to 8.
   */
  private static int getUiScaleOffset() {  // Returns how much to add to each font size based on the UI scaling
    int offset = 0;

    // Any FontIconSize constant not listed here leaves the offset at 0, as DEFAULT does.
    switch (UIUtil.getFontIconSize()) {
      case SMALL:
        offset = -2;
        break;
      case DEFAULT:
        offset = 0;
        break;
      case MEDIUM:
        offset = 2;
        break;
      case MED_LARGE:
        offset = 5;
        break;
      case LARGE:
        offset = 6;
        break;
      case EXTRA_LARGE:
        offset = 8;
        break;
    }

    return offset;
  }

  /**
   * These serif fields pick the logical Font.SERIF family when CommonUtils.useGenericFonts() is
   * true and Times New Roman otherwise. The choice is made once at class load and carries no scale
   * offset. The earlier serif fields base the same choice on Util.isLinux() instead.
   */
  public static Font serifFont12 = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 12);

  public static Font serifFont12Alt = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 12);

  public static Font serifFont18 = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 18);

  public static Font serifFont18Alt = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 18);

  public static Font serifFont22 = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 22);

  public static Font serifFont22Alt = new Font(CommonUtils.useGenericFonts() ? Font.SERIF : "Times New Roman", Font.PLAIN, 22);
}
