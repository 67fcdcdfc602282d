/*
 * Builds a chart font preferences page with one row per chart text element. Each row takes the
 * element's current font from AppSettings, a fallback from DefaultFonts and a lambda that writes a
 * chosen value back to AppSettings. The inherited grid is then wrapped in a scroll pane and made
 * the page centre. A save hook persists the chart option group through PlatformSettings.
 */
package app.prefs;

import app.config.ConfigPage;
import app.config.PageContext;
import app.license.AppSettings;
import com.melsanex.platform.common.DefaultFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;

import java.awt.Font;

public class ChartFontsPage extends ConfigPage {

  public ChartFontsPage(PageContext ctx) {
    super(ctx, "TITLE_CHART_FONTS", "MSG_CHART_FONTS");
  }

  @Override
  protected void buildControls() {
    // Each setter lambda receives an untyped value and casts it to java.awt.Font, so a non-Font
    // value passed back by the row would throw ClassCastException before reaching AppSettings.
    addRow(label("LBL_TIME_AXIS"), fontRow(AppSettings.getTimeAxisFont(), DefaultFonts.getTimeAxisFont(), v -> AppSettings.setTimeAxisFont((Font) v)));
    addRow(label("LBL_BIRDS_EYE_VIEW"), fontRow(AppSettings.getBirdsEyeFont(), DefaultFonts.getBirdsEyeFont(), v -> AppSettings.setBirdsEyeFont((Font) v)));
    addRow(label("LBL_VERTICAL_AXIS"), fontRow(AppSettings.getVerticalAxisFont(), DefaultFonts.getVerticalAxisFont(), v -> AppSettings.setVerticalAxisFont((Font) v)));
    // The indicator row pairs its own AppSettings getter and setter with
    // DefaultFonts.getVerticalAxisFont() as the fallback value.
    addRow(label("LBL_INDICATOR"), fontRow(AppSettings.getIndicatorFont(), DefaultFonts.getVerticalAxisFont(), v -> AppSettings.setIndicatorFont((Font) v)));
    addRow(label("LBL_RATIO_LABEL"), fontRow(AppSettings.getRatioLabelFont(), DefaultFonts.getRatioLabelFont(), v -> AppSettings.setRatioLabelFont((Font) v)));
    addRow(label("LBL_INFO"), fontRow(AppSettings.getInfoLabelFont(), DefaultFonts.getInfoFont(), v -> AppSettings.setInfoLabelFont((Font) v)));
    addRow(label("LBL_COMMENT"), fontRow(AppSettings.getCommentFont(), DefaultFonts.getCommentFont(), v -> AppSettings.setCommentFont((Font) v)));
    addRow(label("LBL_CHART_TITLE"), fontRow(AppSettings.getChartTitleFont(), DefaultFonts.getChartTitleFont(), v -> AppSettings.setChartTitleFont((Font) v)));
    addRow(label("LBL_CHART_LABEL"), fontRow(AppSettings.getChartLabelFont(), DefaultFonts.getChartLabelFont(), v -> AppSettings.setChartLabelFont((Font) v)));
    addRow(label("LBL_STUDY_LABEL"), fontRow(AppSettings.getStudyLabelFont(), DefaultFonts.getStudyLabelFont(), v -> AppSettings.setStudyLabelFont((Font) v)));
    addRow(label("LBL_LEGEND"), fontRow(AppSettings.getLegendFont(), DefaultFonts.getLegendFont(), v -> AppSettings.setLegendFont((Font) v)));
    addRow(label("LBL_ORDER_LABEL"), fontRow(AppSettings.getOrderLabelFont(), DefaultFonts.getOrderLabelFont(), v -> AppSettings.setOrderLabelFont((Font) v)));
    addRow(label("LBL_ORDER_BTN"), fontRow(AppSettings.getOrderBtnFont(), DefaultFonts.getOrderBtnFont(), v -> AppSettings.setOrderBtnFont((Font) v)));
    addRow(label("LBL_ALERT_LABEL"), fontRow(AppSettings.getAlertLabelFont(), DefaultFonts.getAlertLabelFont(), v -> AppSettings.setAlertLabelFont((Font) v)));
    addRow(label("LBL_HIST_LABEL"), fontRow(AppSettings.getHistLabelFont(), DefaultFonts.getHistLabelFont(), v -> AppSettings.setHistLabelFont((Font) v)));
    addRow(label("LBL_HIST_INFO"), fontRow(AppSettings.getHistInfoFont(), DefaultFonts.getHistInfoFont(), v -> AppSettings.setHistInfoFont((Font) v)));
    addRow(label("LBL_HIST_ARROW"), fontRow(AppSettings.getHistArrowFont(), DefaultFonts.getHistArrowFont(), v -> AppSettings.setHistArrowFont((Font) v)));

    // Placed after all rows are added, so the scroll wrapper holds the finished grid.
    setCenter(wrapInScroll(grid));

    // Setter lambdas only change AppSettings values; this hook persists them by saving the CHART
    // option group whenever the page saves.
    setOnSave(() -> PlatformSettings.save(Enums.ConfigOption.CHART));
  }
}
