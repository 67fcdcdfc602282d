/*
 * Lists seventeen chart font settings, one row each, and saves the CHART config section when the
 * page saves. Each row passes createFontField three things: the font currently held in
 * AppSettings, a font from AppFonts chosen for that row, and a setter lambda that writes the
 * chosen font back to AppSettings.
 */
package app.settings;

import app.cloud.AppSettings;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;

import ui.panels.BasePage;
import ui.panels.PageContext;

public class ChartFontsPage extends BasePage {

	public ChartFontsPage(PageContext ctx) {
		super(ctx, "TITLE_CHART_FONTS", "MSG_CHART_FONTS");
	}

	@Override
	protected void buildContent() {
		// Row order sets the on-screen order. The getter and setter in a row must name the same
		// AppSettings property; otherwise the field would show one font and store another.
		addRow(createSectionLabel("LBL_TIME_AXIS"),     createFontField(AppSettings.getTimeAxisFont(),    AppFonts.getNoteFont13(),           v -> AppSettings.setTimeAxisFont(v)));
		addRow(createSectionLabel("LBL_BIRDS_EYE_VIEW"),createFontField(AppSettings.getBirdsEyeFont(),     AppFonts.getRegularFont10(),        v -> AppSettings.setBirdsEyeFont(v)));
		addRow(createSectionLabel("LBL_VERTICAL_AXIS"), createFontField(AppSettings.getVerticalAxisFont(), AppFonts.getSecondaryFont13(),      v -> AppSettings.setVerticalAxisFont(v)));
		addRow(createSectionLabel("LBL_INDICATOR"),     createFontField(AppSettings.getIndicatorFont(),   AppFonts.getSecondaryFont13(),      v -> AppSettings.setIndicatorFont(v)));
		addRow(createSectionLabel("LBL_RATIO_LABEL"),   createFontField(AppSettings.getRatioLabelFont(),  AppFonts.getPlainFont12(),           v -> AppSettings.setRatioLabelFont(v)));
		addRow(createSectionLabel("LBL_INFO"),          createFontField(AppSettings.getInfoLabelFont(),   AppFonts.getMenuFont12(),            v -> AppSettings.setInfoLabelFont(v)));
		addRow(createSectionLabel("LBL_COMMENT"),       createFontField(AppSettings.getCommentFont(),     AppFonts.getDefaultFont12(),        v -> AppSettings.setCommentFont(v)));
		addRow(createSectionLabel("LBL_CHART_TITLE"),   createFontField(AppSettings.getChartTitleFont(),  AppFonts.getBoldFont13Accent(),     v -> AppSettings.setChartTitleFont(v)));
		addRow(createSectionLabel("LBL_CHART_LABEL"),   createFontField(AppSettings.getChartLabelFont(), AppFonts.getBoldFont12Button(),      v -> AppSettings.setChartLabelFont(v)));
		addRow(createSectionLabel("LBL_STUDY_LABEL"),   createFontField(AppSettings.getStudyLabelFont(), AppFonts.getBoldFont12Header(),      v -> AppSettings.setStudyLabelFont(v)));
		addRow(createSectionLabel("LBL_LEGEND"),        createFontField(AppSettings.getLegendFont(),      AppFonts.getTableFont11(),          v -> AppSettings.setLegendFont(v)));
		addRow(createSectionLabel("LBL_ORDER_LABEL"),   createFontField(AppSettings.getOrderLabelFont(),  AppFonts.getBoldFont12Point5(),     v -> AppSettings.setOrderLabelFont(v)));
		addRow(createSectionLabel("LBL_ORDER_BTN"),     createFontField(AppSettings.getOrderBtnFont(),    AppFonts.getSmallCaptionFont11(),   v -> AppSettings.setOrderBtnFont(v)));
		addRow(createSectionLabel("LBL_ALERT_LABEL"),   createFontField(AppSettings.getAlertLabelFont(),  AppFonts.getBoldFont13Title(),      v -> AppSettings.setAlertLabelFont(v)));
		addRow(createSectionLabel("LBL_HIST_LABEL"),    createFontField(AppSettings.getHistLabelFont(),   AppFonts.getBoldFont11(),           v -> AppSettings.setHistLabelFont(v)));
		addRow(createSectionLabel("LBL_HIST_INFO"),     createFontField(AppSettings.getHistInfoFont(),    AppFonts.getFont11Plain(),          v -> AppSettings.setHistInfoFont(v)));
		addRow(createSectionLabel("LBL_HIST_ARROW"),    createFontField(AppSettings.getHistArrowFont(),   AppFonts.getBoldFont11Alt(),        v -> AppSettings.setHistArrowFont(v)));

		// With seventeen rows, the grid sits inside a scroll pane so every row stays reachable
		// when the page is shorter than the grid.
		setCenter(createScrollPane(grid));

		// Saving the page writes out the CHART config section, the only section this page
		// persists.
		onSave(() -> AppConfig.saveConfig(Enums.ConfigOption.CHART));
	}
}
