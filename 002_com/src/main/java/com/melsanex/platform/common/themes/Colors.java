/*
 * Central palette of AWT colors, plus a few JavaFX colors and Backgrounds, exposed to the UI
 * through static fields and getters. Many entries come as a dark constant and a Light constant. A
 * matching no-argument method reads UIUtil.darkMode on every call, so a caller that asks again
 * after a mode switch gets the other variant. Up-direction and buy colors also check
 * AppConfig.isGreenUp at call time to choose a green or a blue scheme, while table row colors are
 * fetched from the current window theme through AppSettings. All fields are set once, in
 * declaration order, when the class loads.
 */
package com.melsanex.platform.common.themes;

import app.cloud.AppSettings;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.RgbColor;
import com.melsanex.platform.common.AppConfig;

import java.awt.Color;

import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;

public class Colors {
  /**
   * Text colors for a rising value: the unsuffixed constant serves dark mode and the Light suffix
   * serves light mode, a pairing the selector methods below rely on throughout this class.
   */
  public static final Color textUp = UIUtil.rgb(173,216,230);
  public static final Color textUpLight = UIUtil.rgb(68,112,152);
  public static final Color textDownLight = UIUtil.rgb(172,56,56);
  public static final Color textDown = UIUtil.rgb(255,192,203);
  public static final Color textUpGreen = UIUtil.rgb(144,238,144);
  public static final Color textUpGreenLight = UIUtil.rgb(0,100,0);

  public static final Color bgUp = UIUtil.rgb(40,85,125);
  public static final Color bgUpLight = UIUtil.rgb(180,210,225);
  public static final Color bgUpGreen = UIUtil.rgb(20,140,40);
  public static final Color bgUpGreenLight = UIUtil.rgb(190,230,190);
  public static final Color bgDown = UIUtil.rgb(150,35,35);
  public static final Color bgDownLight = UIUtil.rgb(230,200,190);

  public static final Color domAskFill = UIUtil.rgb(156,43,43);
  public static final Color domAskFillLight = UIUtil.rgb(230,200,190);
  public static final Color domBidFill = UIUtil.rgb(48,93,133);
  public static final Color domBidFillLight = UIUtil.rgb(180,210,225);

  /**
   * The dark-mode order book histogram colors are built with rgba and an extra component of 160,
   * while their Light counterparts use three-argument rgb, so the two modes differ in more than
   * hue.
   */
  public static final Color domAskHist = UIUtil.rgba(240,0,0, 160);
  public static final Color domAskHistLight = UIUtil.rgb(217,179,167);
  public static final Color domBidHist = UIUtil.rgba(73,86,255,160);
  public static final Color domBidHistLight = UIUtil.rgb(158,197,216);

  public static final Color domAskMBO = UIUtil.rgb(235,50,50);
  public static final Color domAskMBOLight = UIUtil.rgb(209,166,152);
  public static final Color domBidMBO = UIUtil.rgb(50,50,235);
  public static final Color domBidMBOLight = UIUtil.rgb(137,181,205);
  /**
   * MBO font colors reuse shared constants instead of building new ones; domMBOFont() picks
   * between them by mode.
   */
  public static final Color domMBOFont = ColorConstants.YELLOW;
  public static final Color domMBOFontLight = ColorConstants.BLACK;

  public static final Color domPriceHigh = UIUtil.rgb(60, 60, 150);
  public static final Color domPriceHighLight = UIUtil.rgb(153,204,255);
  public static final Color domPriceLow = UIUtil.rgb(150, 60, 60);
  public static final Color domPriceLowLight = UIUtil.rgb(255,192,203);

  public static final Color black = UIUtil.rgb(0, 0,0);
  public static final Color white = UIUtil.rgb(255, 255,255);

  public static final Color yellow = new RgbColor(Color.yellow);
  /**
   * dark_yellow is derived from Color.yellow through UIUtil.shade with a factor of -0.33, so it
   * depends on no other field here.
   */
  public static final Color dark_yellow = new RgbColor(UIUtil.shade(Color.yellow, -0.33));
  public static final Color red = new RgbColor(Color.red);
  public static final Color blue = new RgbColor(Color.blue);
  public static final Color green = new RgbColor(Color.green);
  public static final Color orange = new RgbColor(Color.ORANGE);
  public static final Color pink = new RgbColor(Color.pink);

  public static final Color groupRow = UIUtil.rgb(28, 59, 87);

  public static final Color blueUp = UIUtil.rgb(40, 85, 125);

  /**
   * base and text each pair a dark-mode gray with a light-mode gray, and their methods return the
   * dark one while UIUtil.darkMode is true. Example: with darkMode false, base() gives gray(236)
   * and text() gives gray(0).
   */
  public static final Color base = UIUtil.gray(30);
  public static final Color baseLight = UIUtil.gray(236);
  public static Color base() { return UIUtil.darkMode ? base : baseLight; }

  public static final Color text = UIUtil.gray(255);
  public static final Color textLight = UIUtil.gray(0);
  public static Color text() { return UIUtil.darkMode ? text : textLight; }

  /**
   * Private colors from here on are reachable only through getters, and none is reassigned
   * anywhere in this class, so each getter returns the same instance on every call.
   */
  private static Color mwBlue = UIUtil.rgb(69, 149, 240);

  private static Color accent = UIUtil.rgb(40, 85, 125);

  private static Color lastPrice = UIUtil.rgb(21, 92, 128);
  private static Color askPrice = UIUtil.rgb(129, 210, 125);
  private static Color bidPrice = UIUtil.rgb(255, 243, 133);
  private static Color lowPrice = UIUtil.rgb(204, 0, 0);
  private static Color openPrice = UIUtil.rgb(0, 204, 0);
  private static Color prevClosePrice = ColorConstants.BROWN;
  private static Color highPrice = UIUtil.rgb(0, 0, 204);

  /**
   * Returns the base resize color when sel is true and the variant derived from it otherwise.
   */
  public static Color resizeBlue(boolean sel) {return sel ? resizeBlue : resizeBlueLight;}
  private static Color resizeBlue = UIUtil.rgb(33, 150, 255);
  /**
   * Derived from resizeBlue while the class loads, so it must stay declared after resizeBlue:
   * static initializers run top to bottom, and above that line resizeBlue would still be null.
   */
  private static Color resizeBlueLight = UIUtil.shade(resizeBlue, -0.4);

  /**
   * The grid line gray is computed on each call instead of being cached: gray(55) in dark mode and
   * gray(220) in light mode.
   */
  public static Color gridLine() { return UIUtil.darkMode ? UIUtil.gray(55) : UIUtil.gray(220); }

  /**
   * Row and selection colors come from AppSettings.getWindowTheme() on each call, so they follow
   * the active window theme rather than reading UIUtil.darkMode here.
   */
  public static Color evenRow() { return AppSettings.getWindowTheme().getTableEvenRow(); }
  public static Color oddRow() { return AppSettings.getWindowTheme().getTableOddRow(); }
  public static Color selected() { return AppSettings.getWindowTheme().getTableSelected(); }

  /**
   * Arrows reuse the text colors, so a change to upText or downText also recolors the arrows.
   */
  public static Color upArrow() { return upText(); }
  public static Color downArrow() { return downText(); }
  /**
   * Two switches decide the result: AppConfig.isGreenUp picks the green or blue family, then
   * UIUtil.darkMode picks the variant. Example: green-up off and dark mode on gives textUp,
   * rgb(173,216,230); green-up on and dark mode off gives textUpGreenLight, rgb(0,100,0). Down
   * text ignores the green-up setting.
   */
  public static Color upText() { return AppConfig.isGreenUp() ? (UIUtil.darkMode ? textUpGreen : textUpGreenLight) : (UIUtil.darkMode ? textUp : textUpLight); }
  public static Color downText() {return UIUtil.darkMode ? textDown : textDownLight; }

  /**
   * Same two-switch choice as upText, applied to backgrounds; for instance, green-up on with dark
   * mode on yields bgUpGreen, rgb(20,140,40).
   */
  public static Color upBg() {return AppConfig.isGreenUp() ? (UIUtil.darkMode ? bgUpGreen : bgUpGreenLight) : (UIUtil.darkMode ? bgUp : bgUpLight);}
  public static Color downBg() {return UIUtil.darkMode ? bgDown : bgDownLight; }

  /**
   * Each order book selector returns its dark constant while UIUtil.darkMode is true and its Light
   * constant otherwise; the constants stay public for callers that need a fixed variant.
   */
  public static Color domBidFill() {return UIUtil.darkMode ? domBidFill :  domBidFillLight; }
  public static Color domAskFill() {return UIUtil.darkMode ? domAskFill : domAskFillLight; }
  public static Color domBidHist() { return UIUtil.darkMode ? domBidHist : domBidHistLight; }
  public static Color domAskHist() { return UIUtil.darkMode ? domAskHist :  domAskHistLight; }
  public static Color domBidMBO() { return UIUtil.darkMode ? domBidMBO : domBidMBOLight; }
  public static Color domAskMBO() { return UIUtil.darkMode ? domAskMBO :  domAskMBOLight; }
  public static Color domMBOFont() { return UIUtil.darkMode ? domMBOFont : domMBOFontLight; }
  public static Color domPriceHigh() { return UIUtil.darkMode ? domPriceHigh :  domPriceHighLight; }
  public static Color domPriceLow() { return UIUtil.darkMode ? domPriceLow : domPriceLowLight; }

  public static Color getMWBlue() { return mwBlue; }

  public static Color getAccentColor() { return accent; }
  public static Color getGroupFG() { return ColorConstants.WHITE; } // Text on top of accent color or group selection color
  /**
   * The group background reuses the accent color, which getBuyBtnBlue also returns, so all three
   * follow any change to accent.
   */
  public static Color getGroupBG() { return getAccentColor(); }
  public static Color getLastPrice() { return lastPrice; }
  public static Color getAskPrice() { return askPrice; }
  public static Color getBidPrice() { return bidPrice; }
  public static Color getLowPrice() { return lowPrice; }
  public static Color getOpenPrice() { return openPrice; }
  public static Color getPrevClosePrice() { return prevClosePrice; }
  public static Color getHighPrice() { return highPrice; }

  private static Color btnDisabled = UIUtil.rgb(236, 233, 216);
  public static Color getBtnDisabled() { return btnDisabled; }

  private static Color tickerTapeBG = UIUtil.rgb(245, 245, 239);
  public static Color getTickerTapeBG() { return tickerTapeBG; }
  private static Color tickerTapeFG = UIUtil.rgb(0, 0, 0);
  public static Color getTickerTapeFG() { return tickerTapeFG; }

  /**
   * These two label colors use createColor with a fourth argument of 220, unlike the
   * three-argument rgb calls around them.
   */
  private static Color mwaveLabel = UIUtil.createColor(50, 50, 50, 220);
  public static Color getMwaveLabel() { return mwaveLabel; }
  private static Color mwaveLabelBg = UIUtil.createColor(255, 255, 255, 220);
  public static Color getMwaveLabelBg() { return mwaveLabelBg; }

  private static Color imgBorder = UIUtil.rgb(0, 0, 0);
  public static Color getImgBorder() { return imgBorder; }

  /**
   * The unsuffixed font colors have low channel values and the L versions high ones. No selector
   * method chooses between them, so callers pick the variant themselves.
   */
  private static Color fontUpBlue = UIUtil.rgb(0, 40, 160);
  private static Color fontUpGreen = UIUtil.rgb(0, 100, 0);
  private static Color fontDownRed = UIUtil.rgb(130, 0, 0);
  private static Color fontUpBlueL = UIUtil.rgb(190, 220, 255);
  private static Color fontUpGreenL = UIUtil.rgb(100, 255, 100);
  private static Color fontDownRedL = UIUtil.rgb(255, 150, 140);

  public static Color getFontUpBlue() { return fontUpBlue; }
  public static Color getFontUpGreen() { return fontUpGreen; }
  public static Color getFontDownRed() { return fontDownRed; }
  public static Color getFontUpBlueL() { return fontUpBlueL; }
  public static Color getFontUpGreenL() { return fontUpGreenL; }
  public static Color getFontDownRedL() { return fontDownRedL; }

  // buy-sells
  private static Color buyBtnGreen = UIUtil.rgb(20, 140, 40);
  private static Color sellBtn = UIUtil.rgb(180, 0, 0);

  public static Color getBuyBtnGreen() { return buyBtnGreen; }
  public static Color getBuyBtnBlue() { return getAccentColor(); }
  public static Color getSellBtn() { return sellBtn; }

  private static Color cancelBtn = UIUtil.rgb(230, 230, 0);
  public static Color getCancelBtn() { return cancelBtn; }

  private static Color buy = UIUtil.rgb(73, 86, 255);
  private static Color sell = UIUtil.rgb(240, 0, 0);
  public static Color getBuy() { return buy; }
  public static Color getSell() { return sell; }

  /**
   * JavaFX counterparts of buy and sell, built from the same RGB triples, for code that paints
   * through JavaFX rather than AWT.
   */
  private static javafx.scene.paint.Color buyFX = UIUtil.fxColor(73, 86, 255);
  private static javafx.scene.paint.Color sellFX = UIUtil.fxColor(240, 0, 0);
  public static javafx.scene.paint.Color getBuyFX() { return buyFX; }
  public static javafx.scene.paint.Color getSellFX() { return sellFX; }

  /**
   * Like upText, the buy button follows AppConfig.isGreenUp at call time: it returns buyBtnGreen
   * when green-up is on and the accent color otherwise.
   */
  public static Color getBuyBtn() { return AppConfig.isGreenUp() ? getBuyBtnGreen() : getBuyBtnBlue(); }

  /**
   * In JavaFX, a BackgroundFill with null fill, radii and insets falls back to a transparent paint
   * with empty radii and insets, giving a background that paints nothing visible.
   */
  private static Background transparentBG = new Background(new BackgroundFill[] { new BackgroundFill(null, null, null) });

  /**
   * These Backgrounds call the button getters during static initialization, so buyBtnGreen, accent
   * and sellBtn must stay declared above this point, or the getters would return null. Each is
   * built once and keeps the colors present at class load.
   */
  private static Background buyGreenBG = new Background(new BackgroundFill[] { new BackgroundFill(UIUtil.toFX(getBuyBtnGreen()), new CornerRadii(2.0), null) });
  private static Background buyBlueBG = new Background(new BackgroundFill[] { new BackgroundFill(UIUtil.toFX(getBuyBtnBlue()), new CornerRadii(2), null) });
  private static Background sellRedBG = new Background(new BackgroundFill[] { new BackgroundFill(UIUtil.toFX(getSellBtn()), new CornerRadii(2), null) });
  /**
   * Unlike the button fills above, this fill passes null radii, so its corners are square.
   */
  private static Background pendingReviewBG = new Background(new BackgroundFill[] { new BackgroundFill(UIUtil.fxColor(245, 245, 60), null, null) });

  public static Background getTransparentBG() { return transparentBG; }
  public static Background getBuyGreenBG() { return buyGreenBG; }
  public static Background getBuyBlueBG() { return buyBlueBG; }
  public static Background getSellRedBG() { return sellRedBG; }
  public static Background getPendingReviewBG() { return pendingReviewBG; }

  private static Color pnlBG = UIUtil.rgb(40, 40, 40);
  public static Color getPnlBG() { return pnlBG; }

  private static Color transmitBuyBlue = UIUtil.rgb(0, 0, 240);
  private static Color transmitBuyGreen = UIUtil.rgb(0, 200, 0);
  private static Color transmitSell = UIUtil.rgb(240, 0, 0);
  private static Color buyGreen = UIUtil.rgb(0, 200, 0);
  private static Color buyBlue = UIUtil.rgb(0, 0, 220);
  private static Color sellAction = UIUtil.rgb(200, 0, 0);
  private static Color actionFG = UIUtil.rgb(255, 255, 255);

  private static Color buyGreenLight = UIUtil.rgb(50, 220,50);
  private static Color buyBlueLight = UIUtil.rgb(60, 60, 255);

  /**
   * Histogram colors use createColor with a fourth argument of 230, while the line colors below
   * use three-argument rgb.
   */
  private static Color histBuyGreen = UIUtil.createColor(0, 230,0, 230);
  private static Color histBuyBlue = UIUtil.createColor(0, 0,255, 230);
  private static Color histBuyGreenLight = UIUtil.createColor(70, 255,70, 230);
  private static Color histBuyBlueLight = UIUtil.createColor(100, 100,255, 230);
  private static Color histSell = UIUtil.createColor(255, 0,0, 230);
  private static Color histSellLight = UIUtil.createColor(255, 100,100, 230);

  private static Color buyLineGreen = UIUtil.rgb(73, 230, 86);
  private static Color buyLineBlue = UIUtil.rgb(73, 86, 255);
  private static Color sellLine = UIUtil.rgb(240, 0, 0);

  private static Color buyLineGreenLight = UIUtil.rgb(210, 240, 210);
  private static Color buyLineBlueLight = UIUtil.rgb(190, 210, 250);
  private static Color sellLineLight = UIUtil.rgb(245, 190, 190);
  private static Color markerLineLight = UIUtil.rgb(225, 225, 200);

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
   * Button fill and hover colors pair a Dark and a Light constant, but this class has no selector
   * for them, so callers check the mode themselves.
   */
  public static final Color btnFillDark = UIUtil.rgbColor(240, 240, 240);

  public static final Color btnFillLight = UIUtil.rgbColor(80, 80, 80);

  public static final Color btnHoverDark = UIUtil.rgbColor(200, 200, 200);

  public static final Color btnHoverLight = UIUtil.rgbColor(120, 120, 120);

  /** Background of a chart button whose menu or panel is open (selected): the pressed shade. */
  public static final Color btnOpenDark = UIUtil.rgbColor(100, 100, 100);

  public static final Color btnOpenLight = UIUtil.rgbColor(190, 190, 190);
}
