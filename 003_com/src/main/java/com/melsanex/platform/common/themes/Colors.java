/*
 * Holds the platform's color palette as fixed AWT colors in static fields, with static getters
 * that choose among them. Paired fields with and without a Light suffix back theme-aware getters
 * that read UIUtil.darkTheme on each call. Some of those getters also read
 * PlatformSettings.useGreenColors() to switch the up side between blue and green. Table row colors
 * come from AppSettings' window theme instead. A few JavaFX Background objects are built once
 * during class initialization from button colors, so the order of static fields matters wherever
 * one field is derived from another.
 */
package com.melsanex.platform.common.themes;

import app.license.AppSettings;

import com.melsanex.common.CommonColors;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.UIColor;
import com.melsanex.platform.common.PlatformSettings;

import java.awt.Color;

import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;

/** Defines the themable colors */
public class Colors
{
  /**
   * Up and down text colors for the dark theme (no suffix) and the light theme (Light suffix);
   * upText() and downText() choose among these, and the Green pair replaces the blue pair when
   * green colors are enabled.
   */
  public static final Color textUp = UIUtil.rgb(173, 216, 230);
  public static final Color textUpLight = UIUtil.rgb(68, 112, 152);
  public static final Color textDownLight = UIUtil.rgb(172, 56, 56);
  public static final Color textDown = UIUtil.rgb(255, 192, 203);
  public static final Color textUpGreen = UIUtil.rgb(144, 238, 144);
  public static final Color textUpGreenLight = UIUtil.rgb(0, 100, 0);

  /**
   * Background counterparts of the text colors above, chosen by upBg() and downBg(); bgUp has the
   * same RGB as blueUp and accent, (40, 85, 125).
   */
  public static final Color bgUp = UIUtil.rgb(40, 85, 125);
  public static final Color bgUpLight = UIUtil.rgb(180, 210, 225);
  public static final Color bgUpGreen = UIUtil.rgb(20, 140, 40);
  public static final Color bgUpGreenLight = UIUtil.rgb(190, 230, 190);
  public static final Color bgDown = UIUtil.rgb(150, 35, 35);
  public static final Color bgDownLight = UIUtil.rgb(230, 200, 190);

  /**
   * Each depth-of-market color below has a dark-theme value and a Light twin, and a getter of the
   * same name returns one of the pair depending on UIUtil.darkTheme. domAskFillLight and
   * domBidFillLight repeat the RGB of bgDownLight and bgUpLight.
   */
  public static final Color domAskFill = UIUtil.rgb(156, 43, 43);
  public static final Color domAskFillLight = UIUtil.rgb(230, 200, 190);
  public static final Color domBidFill = UIUtil.rgb(48, 93, 133);
  public static final Color domBidFillLight = UIUtil.rgb(180, 210, 225);

  /**
   * The dark-theme histogram colors pass a fourth argument (160) to UIUtil.rgb, while their Light
   * twins use the three-argument form.
   */
  public static final Color domAskHist = UIUtil.rgb(240, 0, 0, 160);
  public static final Color domAskHistLight = UIUtil.rgb(217, 179, 167);
  public static final Color domBidHist = UIUtil.rgb(73, 86, 255, 160);
  public static final Color domBidHistLight = UIUtil.rgb(158, 197, 216);

  public static final Color domAskMBO = UIUtil.rgb(235, 50, 50);
  public static final Color domAskMBOLight = UIUtil.rgb(209, 166, 152);
  public static final Color domBidMBO = UIUtil.rgb(50, 50, 235);
  public static final Color domBidMBOLight = UIUtil.rgb(137, 181, 205);
  /**
   * The MBO font takes shared CommonColors constants rather than RGB values: YELLOW for the dark
   * theme and BLACK for the light one.
   */
  public static final Color domMBOFont = CommonColors.YELLOW;
  public static final Color domMBOFontLight = CommonColors.BLACK;

  public static final Color domPriceHigh = UIUtil.rgb(60, 60, 150);
  public static final Color domPriceHighLight = UIUtil.rgb(153, 204, 255);
  public static final Color domPriceLow = UIUtil.rgb(150, 60, 60);
  public static final Color domPriceLowLight = UIUtil.rgb(255, 192, 203);

  /**
   * General named colors; the UIColor ones wrap java.awt.Color constants, and dark_yellow wraps a
   * shaded yellow.
   */
  public static final Color black = UIUtil.rgb(0, 0, 0);
  public static final Color white = UIUtil.rgb(255, 255, 255);
  public static final Color yellow = new UIColor(Color.yellow);
  public static final Color dark_yellow = new UIColor(UIUtil.shade(Color.yellow, -0.33));
  public static final Color red = new UIColor(Color.red);
  public static final Color blue = new UIColor(Color.blue);
  public static final Color green = new UIColor(Color.green);
  public static final Color orange = new UIColor(Color.ORANGE);
  public static final Color pink = new UIColor(Color.pink);

  public static final Color groupRow = UIUtil.rgb(28, 59, 87);
  public static final Color blueUp = UIUtil.rgb(40, 85, 125);

  /**
   * Base background and text grays: gray(30) behind gray(255) text in the dark theme, and
   * gray(236) behind gray(0) in the light theme; base() and text() choose between them.
   */
  public static final Color base = UIUtil.gray(30);
  public static final Color baseLight = UIUtil.gray(236);
  public static final Color text = UIUtil.gray(255);
  public static final Color textLight = UIUtil.gray(0);

  /**
   * The Dark button variants are the lighter grays (240 fill, 200 hover) and the Light variants
   * the darker ones (80 and 120), the reverse of the base and text pairs.
   */
  public static final Color btnFillDark = UIUtil.rgbColor(240, 240, 240);
  public static final Color btnFillLight = UIUtil.rgbColor(80, 80, 80);
  public static final Color btnHoverDark = UIUtil.rgbColor(200, 200, 200);
  public static final Color btnHoverLight = UIUtil.rgbColor(120, 120, 120);

  /**
   * Reads UIUtil.darkTheme on every call, so the result follows the theme at call time, and a
   * caller that stores the returned Color keeps the old theme's value after a switch. The same
   * holds for every theme-aware getter below.
   */
  public static Color base() { return UIUtil.darkTheme ? base : baseLight; }

  public static Color text() { return UIUtil.darkTheme ? text : textLight; }

  /**
   * Unlike base() and text(), the grid line gray is computed through UIUtil.gray at each call
   * rather than held in a field.
   */
  public static Color gridLine() { return UIUtil.darkTheme ? UIUtil.gray(55) : UIUtil.gray(220); }
  /**
   * Table row and selection colors come from the current window theme in AppSettings, not from the
   * UIUtil.darkTheme flag.
   */
  public static Color evenRow() { return AppSettings.getWindowTheme().getTableEvenRow(); }
  public static Color oddRow() { return AppSettings.getWindowTheme().getTableOddRow(); }
  public static Color selected() { return AppSettings.getWindowTheme().getTableSelected(); }

  /**
   * Returns resizeBlue when selected and otherwise resizeBlueLight, which is a shade of
   * resizeBlue; both fields are declared at the end of the class.
   */
  public static Color resizeBlue(boolean selected) {
    return selected ? resizeBlue : resizeBlueLight;
  }

  /**
   * Arrow colors are the up and down text colors, so they follow both the dark-theme and the
   * green-colors settings.
   */
  public static Color upArrow() { return upText(); }
  public static Color downArrow() { return downText(); }

  /**
   * Two flags decide the result. With green colors on, the dark theme gives textUpGreen (144, 238,
   * 144) and the light theme textUpGreenLight (0, 100, 0); with green colors off, they give textUp
   * and textUpLight. downText() reads only the theme, since the down side has no green variant.
   */
  public static Color upText() {
    return PlatformSettings.useGreenColors() ? (UIUtil.darkTheme ? textUpGreen : textUpGreenLight) : (UIUtil.darkTheme ? textUp : textUpLight);
  }
  public static Color downText() { return UIUtil.darkTheme ? textDown : textDownLight; }
  /**
   * Makes the same two-flag choice as upText(), over the bg fields: for example, green on with the
   * light theme gives bgUpGreenLight (190, 230, 190).
   */
  public static Color upBg() {
    return PlatformSettings.useGreenColors() ? (UIUtil.darkTheme ? bgUpGreen : bgUpGreenLight) : (UIUtil.darkTheme ? bgUp : bgUpLight);
  }
  public static Color downBg() { return UIUtil.darkTheme ? bgDown : bgDownLight; }

  public static Color domAskFill() { return UIUtil.darkTheme ? domAskFill : domAskFillLight; }
  public static Color domBidFill() { return UIUtil.darkTheme ? domBidFill : domBidFillLight; }
  public static Color domAskHist() { return UIUtil.darkTheme ? domAskHist : domAskHistLight; }
  public static Color domBidHist() { return UIUtil.darkTheme ? domBidHist : domBidHistLight; }
  public static Color domAskMBO() { return UIUtil.darkTheme ? domAskMBO : domAskMBOLight; }
  public static Color domBidMBO() { return UIUtil.darkTheme ? domBidMBO : domBidMBOLight; }
  public static Color domMBOFont() { return UIUtil.darkTheme ? domMBOFont : domMBOFontLight; }
  public static Color domPriceHigh() { return UIUtil.darkTheme ? domPriceHigh : domPriceHighLight; }
  public static Color domPriceLow() { return UIUtil.darkTheme ? domPriceLow : domPriceLowLight; }

  /**
   * These getters return private fields declared further down and do not read the theme flag.
   */
  public static Color getMWBlue() { return mwBlue; }
  public static Color getAccentColor() { return accent; }
  /**
   * Group headers use white text on the accent color.
   */
  public static Color getGroupFG() { return CommonColors.WHITE; }
  public static Color getGroupBG() { return getAccentColor(); }

  public static Color getLastPrice() { return lastPrice; }
  public static Color getAskPrice() { return askPrice; }
  public static Color getBidPrice() { return bidPrice; }

  public static Color getLowPrice() { return lowPrice; }
  public static Color getOpenPrice() { return openPrice; }
  public static Color getPrevClosePrice() { return prevClosePrice; }
  public static Color getHighPrice() { return highPrice; }

  public static Color getBtnDisabled() { return btnDisabled; }

  public static Color getTickerTapeBG() { return tickerTapeBG; }
  public static Color getTickerTapeFG() { return tickerTapeFG; }


  public static Color getMwaveLabel() { return mwaveLabel; }
  public static Color getMwaveLabelBg() { return mwaveLabelBg; }

  public static Color getImgBorder() { return imgBorder; }

  public static Color getFontUpBlue() { return fontUpBlue; }
  public static Color getFontUpGreen() { return fontUpGreen; }
  public static Color getFontDownRed() { return fontDownRed; }

  public static Color getFontUpBlueL() { return fontUpBlueL; }
  public static Color getFontUpGreenL() { return fontUpGreenL; }
  public static Color getFontDownRedL() { return fontDownRedL; }

  /**
   * getBuyBtnBlue() reuses the accent color. getBuyBtn() picks green or that accent by
   * PlatformSettings.useGreenColors() on each call, while the buy Backgrounds below are fixed at
   * class load.
   */
  public static Color getBuyBtnGreen() { return buyBtnGreen; }
  public static Color getBuyBtnBlue() { return getAccentColor(); }
  public static Color getSellBtn() { return sellBtn; }
  public static Color getBuyBtn() { return PlatformSettings.useGreenColors() ? getBuyBtnGreen() : getBuyBtnBlue(); }

  /**
   * Return shared Background instances built once in the static initializers, so every caller gets
   * the same object.
   */
  public static Background getTransparentBG() { return transparentBG; }
  public static Background getBuyGreenBG() { return buyGreenBG; }
  public static Background getBuyBlueBG() { return buyBlueBG; }
  public static Background getSellRedBG() { return sellRedBG; }
  public static Background getPendingReviewBG() { return pendingReviewBG; }

  public static Color getPnlBG() { return pnlBG; }

  public static Color getTransmitBuyBlue() { return transmitBuyBlue; }
  public static Color getTransmitBuyGreen() { return transmitBuyGreen; }
  public static Color getTransmitSell() { return transmitSell; }

  public static Color getBuyGreen() { return buyGreen; }
  public static Color getBuyBlue() { return buyBlue; }
  public static Color getSellAction() { return sellAction; }
  public static Color getActionFG() { return actionFG; }

  public static Color getBuyGreenLight() { return buyGreenLight; }
  public static Color getBuyBlueLight() { return buyBlueLight; }

  public static Color getHistBuyGreen() { return histBuyGreen; }
  public static Color getHistBuyBlue() { return histBuyBlue; }
  public static Color getHistBuyGreenLight() { return histBuyGreenLight; }
  public static Color getHistBuyBlueLight() { return histBuyBlueLight; }
  public static Color getHistSell() { return histSell; }
  public static Color getHistSellLight() { return histSellLight; }

  public static Color getBuyLineGreen() { return buyLineGreen; }
  public static Color getBuyLineBlue() { return buyLineBlue; }
  public static Color getSellLine() { return sellLine; }

  public static Color getBuyLineGreenLight() { return buyLineGreenLight; }
  public static Color getBuyLineBlueLight() { return buyLineBlueLight; }
  public static Color getSellLineLight() { return sellLineLight; }

  public static Color getMarkerLineLight() { return markerLineLight; }

  /**
   * buy and sell are also offered as JavaFX paint colors with the same RGB values, for JavaFX
   * nodes.
   */
  public static Color getBuy() { return buy; }
  public static Color getSell() { return sell; }
  public static javafx.scene.paint.Color getBuyFX() { return buyFX; }
  public static javafx.scene.paint.Color getSellFX() { return sellFX; }
  public static Color getCancelBtn() { return cancelBtn; }

  /**
   * Read by getGroupBG(), getBuyBtnBlue() and buyBlueBG. It has to stay declared before buyBlueBG,
   * whose initializer reads it through getBuyBtnBlue() during class initialization.
   */
  private static Color accent = UIUtil.rgb(40, 85, 125);

  private static Color lastPrice = UIUtil.rgb(21, 92, 128);
  private static Color askPrice = UIUtil.rgb(129, 210, 125);
  private static Color bidPrice = UIUtil.rgb(255, 243, 133);
  private static Color lowPrice = UIUtil.rgb(204, 0, 0);
  private static Color openPrice = UIUtil.rgb(0, 204, 0);
  private static Color prevClosePrice = CommonColors.BROWN;
  private static Color highPrice = UIUtil.rgb(0, 0, 204);
  private static Color btnDisabled = UIUtil.rgb(236, 233, 216);

  private static Color tickerTapeBG = UIUtil.rgb(245, 245, 239);
  private static Color tickerTapeFG = UIUtil.rgb(0, 0, 0);

  private static Color mwaveLabel = UIUtil.rgbaColor(50, 50, 50, 220);
  private static Color mwaveLabelBg = UIUtil.rgbaColor(255, 255, 255, 220);

  private static Color imgBorder = UIUtil.rgb(0, 0, 0);

  private static Color fontUpBlue = UIUtil.rgb(0, 40, 160);
  private static Color fontUpGreen = UIUtil.rgb(0, 100, 0);
  private static Color fontDownRed = UIUtil.rgb(130, 0, 0);

  /**
   * The L suffix marks the pale versions of the three font colors above, e.g. fontUpBlueL (190,
   * 220, 255) against fontUpBlue (0, 40, 160).
   */
  private static Color fontUpBlueL = UIUtil.rgb(190, 220, 255);
  private static Color fontUpGreenL = UIUtil.rgb(100, 255, 100);
  private static Color fontDownRedL = UIUtil.rgb(255, 150, 140);

  /**
   * buyBtnGreen matches bgUpGreen (20, 140, 40). It and sellBtn must stay above the Background
   * fields, which read them during initialization.
   */
  private static Color buyBtnGreen = UIUtil.rgb(20, 140, 40);
  private static Color sellBtn = UIUtil.rgb(180, 0, 0);
  private static Color mwBlue = UIUtil.rgb(69, 149, 240);
  private static Color cancelBtn = UIUtil.rgb(230, 230, 0);

  /**
   * Built once when the class loads. The green, blue and sell fills read the button colors through
   * their getters and round the corners with radius 2, so later changes to those color fields
   * would not reach these Backgrounds. A BackgroundFill given a null paint draws as transparent,
   * and null radii or insets mean none.
   */
  private static Background transparentBG = new Background(new BackgroundFill[]{ new BackgroundFill(null, null, null) });
  private static Background buyGreenBG = new Background(new BackgroundFill[]{ new BackgroundFill(UIUtil.toFill(getBuyBtnGreen()), new CornerRadii(2), null) });
  private static Background buyBlueBG = new Background(new BackgroundFill[]{ new BackgroundFill(UIUtil.toFill(getBuyBtnBlue()), new CornerRadii(2), null) });
  private static Background sellRedBG = new Background(new BackgroundFill[]{ new BackgroundFill(UIUtil.toFill(getSellBtn()), new CornerRadii(2), null) });
  /**
   * The pending-review fill is built directly as a JavaFX color and has square corners.
   */
  private static Background pendingReviewBG = new Background(new BackgroundFill[]{ new BackgroundFill(UIUtil.rgbFxColor(245, 245, 60), null, null) });

  private static Color pnlBG = UIUtil.rgb(40, 40, 40);

  private static Color transmitBuyBlue = UIUtil.rgb(0, 0, 240);
  private static Color transmitBuyGreen = UIUtil.rgb(0, 200, 0);
  private static Color transmitSell = UIUtil.rgb(240, 0, 0);

  private static Color buyGreen = UIUtil.rgb(0, 200, 0);
  private static Color buyBlue = UIUtil.rgb(0, 0, 220);
  private static Color sellAction = UIUtil.rgb(200, 0, 0);
  private static Color actionFG = UIUtil.rgb(255, 255, 255);
  private static Color buyGreenLight = UIUtil.rgb(50, 220, 50);
  private static Color buyBlueLight = UIUtil.rgb(60, 60, 255);

  private static Color histBuyGreen = UIUtil.rgbaColor(0, 230, 0, 230);
  private static Color histBuyBlue = UIUtil.rgbaColor(0, 0, 255, 230);
  private static Color histBuyGreenLight = UIUtil.rgbaColor(70, 255, 70, 230);
  private static Color histBuyBlueLight = UIUtil.rgbaColor(100, 100, 255, 230);
  private static Color histSell = UIUtil.rgbaColor(255, 0, 0, 230);
  private static Color histSellLight = UIUtil.rgbaColor(255, 100, 100, 230);

  private static Color buyLineGreen = UIUtil.rgb(73, 230, 86);
  private static Color buyLineBlue = UIUtil.rgb(73, 86, 255);
  private static Color sellLine = UIUtil.rgb(240, 0, 0);
  private static Color buyLineGreenLight = UIUtil.rgb(210, 240, 210);
  private static Color buyLineBlueLight = UIUtil.rgb(190, 210, 250);
  private static Color sellLineLight = UIUtil.rgb(245, 190, 190);

  private static Color markerLineLight = UIUtil.rgb(225, 225, 200);

  /**
   * buy repeats buyLineBlue (73, 86, 255) and sell repeats sellLine (240, 0, 0); buyFX and sellFX
   * carry the same values as JavaFX colors.
   */
  private static Color buy = UIUtil.rgb(73, 86, 255);
  private static Color sell = UIUtil.rgb(240, 0, 0);
  private static javafx.scene.paint.Color buyFX = UIUtil.rgbFxColor(73, 86, 255);
  private static javafx.scene.paint.Color sellFX = UIUtil.rgbFxColor(240, 0, 0);

  /**
   * resizeBlueLight is derived from resizeBlue, so resizeBlue must be declared first. Static
   * fields initialize in textual order, and the reverse order would pass null to UIUtil.shade.
   */
  private static Color resizeBlue = UIUtil.rgb(33, 150, 255);
  private static Color resizeBlueLight = UIUtil.shade(resizeBlue, -0.4);
}
