package com.melsanex.platform.common;

import components.ComponentType;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.dock.DockIcon;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ActionCategory;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import app.model.DrawableComponent;
import actions.ActionInfo;

import java.util.List;

import javafx.scene.Node;

public enum Action implements ActionInfo {
	CHANGE_INTERVAL(ActionCategory.CHARTING),
	SHOW_CROSS_HAIR(Icon.CROSS_HAIR, ActionCategory.CHARTING),
	GLOBAL_CROSS_HAIR(Icon.GLOBAL_CROSS_HAIR, ActionCategory.CHARTING),
	AUTO_SCALE(Icon.AUTO_SCALE, ActionCategory.CHARTING),
	LOCK_SCROLL(Icon.LOCK_SCROLL, ActionCategory.CHARTING),
	LOCK_STUDIES(Icon.LOCK_STUDIES, ActionCategory.CHARTING),
	LOCK_COMPONENTS(Icon.LOCK_COMPONENTS, ActionCategory.CHARTING),
	TB_QUICK_SEARCH(Icon.SEARCH, ActionCategory.ACTIONS),
	STUDY_EDITOR(Icon.STUDY, ActionCategory.FORMATTING),
	OPEN_ANALYSIS(Icon.OPEN_FOLDER, ActionCategory.ACTIONS),
	NEW_ANALYSIS(Icon.NEW_DOCUMENT, ActionCategory.ACTIONS),
	NEW_UNTITLED(Icon.NEW_DOCUMENT, ActionCategory.ACTIONS),
	MANAGE_ANALYSES(Icon.MANAGE, ActionCategory.CHARTING),
	NEW_CUSTOM_CONTINUOUS(ActionCategory.ACTIONS),
	NEW_CUSTOM_INSTRUMENT(ActionCategory.ACTIONS, Feature.CUSTOM_INSTRUMENT),
	NEW_COPY_TRADE_ACCOUNT(Icon.COPY, ActionCategory.ACTIONS, Feature.COPY_TRADE),
	NEW_REPLAY_ACCOUNT(Icon.REPLAY, ActionCategory.ACTIONS, Feature.REPLAY),
	NEW_SIM_ACCOUNT(Icon.ACCOUNTS, ActionCategory.ACTIONS, Feature.TRADE),
	TB_SEPARATOR(Icon.SEPARATOR, ActionCategory.ACTIONS),
	TB_SPACER(Icon.SPACER, ActionCategory.ACTIONS),
	SEARCH_INSTRUMENT(Icon.SEARCH, ActionCategory.ACTIONS),
	SAVE(Icon.SAVE, ActionCategory.ACTIONS),
	SAVE_ALL(Icon.SAVE_ALL, ActionCategory.ACTIONS),
	SAVE_AS(Icon.SAVE_AS, ActionCategory.ACTIONS),
	SAVE_AS_IMAGE(Icon.SAVE_AS_IMAGE, ActionCategory.ACTIONS),
	COPY_IMAGE_TO_CLIPBOARD(Icon.COPY_CLIPBOARD, ActionCategory.ACTIONS),
	UNDO(Icon.UNDO, ActionCategory.ACTIONS),
	REDO(Icon.REDO, ActionCategory.ACTIONS),
	DUPLICATE(Icon.COPY, ActionCategory.ACTIONS),
	DELETE(Icon.DELETE, ActionCategory.ACTIONS),
	SELECT_ALL(ActionCategory.ACTIONS),
	SELECT_ALL_LINES("SELECT_ALL_LINES", "SELECT_ALL_LINES_LONG", ActionCategory.ACTIONS),
	SELECT_ALL_WAVES("SELECT_ALL_WAVES", "SELECT_ALL_WAVES_LONG", ActionCategory.ACTIONS),
	SELECT_ALL_COMMENTS("SELECT_ALL_COMMENTS", "SELECT_ALL_COMMENTS_LONG", ActionCategory.ACTIONS),
	SELECT_ALL_MARKERS("SELECT_ALL_MARKERS", "SELECT_ALL_MARKERS_LONG", ActionCategory.ACTIONS),
	SELECT_ALL_COMMENTARY("SELECT_ALL_COMMENTARY", "SELECT_ALL_COMMENTARY_LONG", ActionCategory.ACTIONS),
	CLEAR_DATA(Icon.REFRESH_DATA, ActionCategory.CHARTING),
	CLEAR_EXPIRED_ROLL_DATES(Icon.REFRESH_DATA, ActionCategory.CHARTING),
	DELETE_ALL(ActionCategory.ACTIONS),
	AUTO_ANALYZE(Icon.AUTO_ANALYZE, ActionCategory.ELLIOTT_WAVE, Feature.AUTO_LABEL),
	CREATE_ALERT(Icon.CREATE_ALERT, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	EDIT_ALERT(Icon.EDIT_ALERT, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	TB_CHOOSE_TOOL(Icon.HAND_DRAG, ActionCategory.TOOLS),
	TB_CHOOSE_EW_TOOL(Icon.IMPULSE_TOOL, ActionCategory.TOOLS, Feature.ELLIOTT_WAVE),
	TB_CHOOSE_EW_MARKER_TOOL(Icon.WAVE1_TOOL, ActionCategory.TOOLS, Feature.ELLIOTT_WAVE),
	TB_CHOOSE_HARMONIC_TOOL(Icon.HARMONIC_TOOL, ActionCategory.TOOLS),
	TB_CHOOSE_FIB_TOOL(Icon.RETRACEMENT_TOOL, ActionCategory.TOOLS),
	TB_CHOOSE_MARKER_TOOL(Icon.PENCIL, ActionCategory.TOOLS),
	TB_CHOOSE_COMMENTARY_TOOL(Icon.BALLOON_TOOL, ActionCategory.TOOLS),
	TB_CHOOSE_REGRESSION_TOOL(Icon.REGRESSION_TOOL, ActionCategory.TOOLS),
	TB_NAV_TOOLS(Icon.HAND_DRAG, ActionCategory.TOOLS),
	TB_TREND_TOOLS(Icon.LINE_TOOL, ActionCategory.TOOLS),
	TB_VOLUME_TOOLS(ComponentType.VOLUME_TOOL, ActionCategory.TOOLS),
	TB_PL_TOOLS(ComponentType.PL_TOOL, ActionCategory.TOOLS),
	TB_SHAPE_TOOLS(ComponentType.SHAPE_TOOL, ActionCategory.TOOLS),
	TB_TIME_ANALYSIS_TOOLS(ComponentType.TIME_ANALYSIS_TOOL, ActionCategory.TOOLS),
	TB_WEDGE_TOOLS(ComponentType.WEDGE_TOOL, ActionCategory.TOOLS),
	TB_GANN_TOOLS(ComponentType.GANN_TOOL, ActionCategory.TOOLS),
	TB_OTHER_TOOLS(ComponentType.OTHER_TOOL, ActionCategory.TOOLS),
	TB_CHOOSE_BAR_TYPE(Icon.CANDLESTICK, ActionCategory.CHARTING),
	TB_CHOOSE_DATA_MODE(Icon.CANDLESTICK, ActionCategory.CHARTING),
	TB_BAR_DATA(Icon.ASK_DATA, ActionCategory.CHARTING),
	TB_LINK_CHART(Icon.LINK, ActionCategory.CHARTING),
	ZOOM_OUT(Icon.ZOOM_OUT, ActionCategory.CHARTING),
	CHANGE_FONT(ActionCategory.FORMATTING),
	DECREASE_FONT(Icon.DECREASE_FONT, ActionCategory.FORMATTING),
	INCREASE_FONT(Icon.INCREASE_FONT, ActionCategory.FORMATTING),
	SET_LINE_WIDTH(Icon.LINE_WIDTH, ActionCategory.FORMATTING),
	SET_LINE_DASH(Icon.LINE_DASH, ActionCategory.FORMATTING),
	SET_LINE_COLOR(Icon.LINE_COLOR, ActionCategory.FORMATTING),
	SET_FILL_COLOR(Icon.FILL_COLOR, ActionCategory.FORMATTING),
	SET_TEXT_COLOR(Icon.TEXT_COLOR, ActionCategory.FORMATTING),
	SHOW_ANALYSIS(Icon.SHOW_ANALYSIS, ActionCategory.CHARTING),
	SEMI_LOG(Icon.SEMI_LOG, ActionCategory.CHARTING),
	SHOW_TRADE_PANEL(Icon.MONEY, ActionCategory.TRADE, Feature.TRADE),
	SHOW_DOM_PANEL(Icon.DOM, ActionCategory.TRADE),
	SHOW_ORDER_BOOK(Icon.BOOK, ActionCategory.TRADE),
	SHOW_TS_PANEL(Icon.TIME_SALES, ActionCategory.TRADE),
	/**
	 * The id differs from the constant name, so find() only knows this entry as
	 * "SHOW_NEWS_WINDOW".
	 */
	SHOW_NEWS_PANEL("SHOW_NEWS_WINDOW", Icon.NEWS, ActionCategory.NEWS),
	SHOW_REPLAY_MODE(Icon.REPLAY, ActionCategory.REPLAY, Feature.REPLAY),
	SHOW_CURSOR_DATA(Icon.CURSOR_DATA, ActionCategory.CHARTING),
	SHOW_ORDERS(Icon.ORDERS, ActionCategory.TRADE, Feature.TRADE),
	SHOW_PNL(Icon.SHOW_PNL, ActionCategory.TRADE, Feature.TRADE),
	SHOW_TRADES(Icon.TRADES, ActionCategory.TRADE, Feature.TRADE),
	SHOW_COMMENTARY(Icon.COMMENT, ActionCategory.CHARTING),
	SHOW_TREND_LINES(Icon.SHOW_LINES, ActionCategory.CHARTING),
	SHOW_STUDIES(Icon.SHOW_STUDIES, ActionCategory.CHARTING),
	SHOW_BAR_SIZE_SELECTOR(ActionCategory.CHARTING),
	SHOW_BIRDS_EYE_VIEW(Icon.BIRDS_EYE_VIEW, ActionCategory.CHARTING),
	SHOW_VOLUME(Icon.VOLUME, ActionCategory.CHARTING),
	SHOW_GRID(Icon.GRID, ActionCategory.CHARTING),
	PREFERENCES(Icon.PREFERENCES, ActionCategory.ACTIONS),
	PRINT(Icon.PRINT, ActionCategory.ACTIONS),
	MOVE_FRONT(Icon.MOVE_FRONT, ActionCategory.CHARTING),
	MOVE_BACK(Icon.MOVE_BACK, ActionCategory.CHARTING),
	ADD_STUDY(Icon.STUDY, ActionCategory.STUDIES),
	STUDY_CHOOSER(Icon.STUDY, ActionCategory.STUDIES),
	ADD_STRATEGY(Icon.STUDY, ActionCategory.STUDIES, Feature.STRATEGIES),
	SHOW_OBJECT_VIEWER("OBJECT_VIEWER", Icon.OBJECTS, ActionCategory.CHARTING),
	SHOW_CURSOR_DATA_WINDOW(Icon.CURSOR_DATA, ActionCategory.CHARTING), // Window not tab
	SHOW_STUDY_LOG_WINDOW("STUDY_LOG", Icon.LOG, ActionCategory.STUDIES), // Windows not tab
	ALERT_HISTORY_WINDOW(Icon.ALERT_HISTORY, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	SHOW_ALERTS(Icon.ALERTS, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	SHOW_ALERT_HISTORY(Icon.ALERTS, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	REVERT_TO_DEFAULT_TOOL(ActionCategory.TOOLS),
	COMPACT(Icon.COMPACT, ActionCategory.ACTIONS),
	RENAME_ANALYSIS("RENAME_ANALYSIS", "RENAME_ANALYSIS_LONG", ActionCategory.CHARTING),
	DELETE_ANALYSIS(Icon.DELETE, ActionCategory.CHARTING),
	EXPORT_DATA(Icon.EXPORT_DATA, ActionCategory.CHARTING, Feature.DATA_EXPORT),
	IMPORT_DATA(Icon.IMPORT_DATA, ActionCategory.CHARTING, Feature.DATA_IMPORT),
	IMPORT_TICK_DATA(Icon.IMPORT_DATA, ActionCategory.CHARTING, Feature.DATA_IMPORT),
	EXPORT_ANALYSIS(Icon.EXPORT_ANALYSES, ActionCategory.CHARTING),
	IMPORT_ANALYSIS(Icon.IMPORT_ANALYSES, ActionCategory.CHARTING),
	EXPORT_PACK(Icon.EXPORT_PACK, ActionCategory.ACTIONS),
	IMPORT_PACK(Icon.IMPORT_PACK, ActionCategory.ACTIONS),
	EXPORT_PAGES(Icon.EXPORT_PACK, ActionCategory.ACTIONS),
	IMPORT_PAGES(Icon.IMPORT_PACK, ActionCategory.ACTIONS),
	ADD_DRAWINGS(Icon.NEW_DOCUMENT, ActionCategory.CHARTING),
	EDIT_POSITION(Icon.PENCIL, ActionCategory.TRADE),
	DELETE_POSITION(Icon.DELETE, ActionCategory.TRADE),
	NEWS_VIEWER(Icon.NEWS, ActionCategory.NEWS),
	SHOW_NEWS_IN_VIEWER(ActionCategory.NEWS),
	SHOW_NEWS_IN_BROWSER(ActionCategory.NEWS),
	CREATE_GLOBAL_ALERT("CREATE_GLOBAL_ALERT", "CREATE_GLOBAL_ALERT_LONG", Icon.CREATE_ALERT, ActionCategory.ALERTS),
	EDIT_GLOBAL_ALERT(Icon.EDIT_ALERT, ActionCategory.ALERTS),
	CANCEL_ALL_ALERTS(Icon.CLEAR_ALERTS, ActionCategory.ALERTS),
	GOTO_DATE(Icon.GOTO_DATE, ActionCategory.CHARTING),
	TIME_SPAN(Icon.TIME_SPAN, ActionCategory.CHARTING),
	SHIFT_PRESENT(Icon.SHIFT_PRESENT, ActionCategory.CHARTING),
	BOLD(Icon.BOLD, ActionCategory.FORMATTING),
	ITALIC(Icon.ITALIC, ActionCategory.FORMATTING),
	UNDERLINE(Icon.UNDERLINE, ActionCategory.FORMATTING),
	TXT_LEFT_JUSTIFY(Icon.TEXT_ALIGN_LEFT, ActionCategory.FORMATTING),
	TXT_HCENTER(Icon.TEXT_ALIGN_CENTER, ActionCategory.FORMATTING),
	TXT_RIGHT_JUSTIFY(Icon.TEXT_ALIGN_RIGHT, ActionCategory.FORMATTING),
	RESET_SPACE(Icon.RESET_SPACE, ActionCategory.CHARTING),
	RESET_CHART_SCALE(Icon.REFRESH, ActionCategory.CHARTING),
	SNAP_WAVE_POINTS(Icon.SNAP_TO_BAR, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	EXPAND_WIDTH(Icon.EXPAND_WIDTH, ActionCategory.CHARTING),
	REDUCE_WIDTH(Icon.REDUCE_WIDTH, ActionCategory.CHARTING),
	BAR_SETTINGS(Icon.BAR_SETTINGS, ActionCategory.CHARTING),
	CHART_SETTINGS(Icon.CHART_SETTINGS, ActionCategory.CHARTING),
	INCREASE_HIDE_BELOW(Icon.INCREASE_HIDE_BELOW, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	DECREASE_HIDE_BELOW(Icon.DECREASE_HIDE_BELOW, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	GROUP_STUDIES(Icon.GROUP_STUDIES, ActionCategory.STUDIES),
	UNGROUP_STUDIES(Icon.UNGROUP_STUDIES, ActionCategory.STUDIES),
	CANCEL_ALERTS(Icon.CLEAR_ALERTS, ActionCategory.ALERTS, Feature.BASIC_ALERTS),
	LOAD_EXTENSIONS(Icon.LOAD_EXTENSIONS, ActionCategory.STUDIES),
	EXTENDED_DATA(Icon.EXTENDED_DATA, ActionCategory.CHARTING),
	SHOW_RANGE_OUTLINE(Icon.RANGE_OUTLINE, ActionCategory.CHARTING),
	NEXT_BAR_TYPE(ActionCategory.CHARTING),
	REMOVE_FILLED_ORDERS(ActionCategory.CHARTING),
	LOCK_FIGURE(Icon.LOCK, ActionCategory.FORMATTING),
	HIDE_FIGURE(Icon.HIDE_EYE, ActionCategory.FORMATTING),
	FLIP(Icon.FLIP, ActionCategory.FORMATTING),
	VFLIP(DrawableComponent.VFLIP_ICON, ActionCategory.FORMATTING),
	SHOW_INFO(ActionCategory.FORMATTING),
	SHOW_OUTLINE(ActionCategory.FORMATTING),
	SHOW_ANGLE(ActionCategory.FORMATTING),
	EXTEND(ActionCategory.FORMATTING),
	EXTEND_LEFT(ActionCategory.FORMATTING),
	HORIZONTAL(ActionCategory.FORMATTING),
	EXTEND_LEFT_RIGHT(ActionCategory.FORMATTING),
	SHOW_MIDPOINT(Icon.SHOW_MIDPOINT, ActionCategory.FORMATTING),

	RATIO_RETRACEMENT(Icon.RETRACEMENT_TOOL, ActionCategory.TOOLS),
	RATIO_EXTENSION(Icon.EXTENSION_TOOL, ActionCategory.TOOLS),
	RATIO_CIRCLE(Icon.CIRCLE_TOOL, ActionCategory.TOOLS),
	GANN_FAN(Icon.FAN_TOOL, ActionCategory.TOOLS),
	RATIO_FAN(Icon.FAN_TOOL, ActionCategory.TOOLS),
	RATIO_ARC(Icon.ARC_TOOL, ActionCategory.TOOLS),
	CIRCLE_RADIUS(ActionCategory.TOOLS),
	CIRCLE_DIAMETER(ActionCategory.TOOLS),
	SHOW_LABELS(ActionCategory.FORMATTING),
	SHOW_GUIDES(ActionCategory.FORMATTING),
	SHOW_SOURCE_LINE(ActionCategory.FORMATTING),
	SHOW_SRC_LINES(ActionCategory.FORMATTING),
	SHOW_RATIO_FILL(ActionCategory.FORMATTING),
	SHOW_RATIO_PRICE(ActionCategory.FORMATTING),
	RATIO_EXTEND_LEFT(ActionCategory.FORMATTING),
	RATIO_EXTEND_RIGHT(ActionCategory.FORMATTING),
	SHOW_FILL(Icon.SHOW_FILL_COLOR, ActionCategory.FORMATTING),
	SHOW_MIDLINE(Icon.CHANNEL_MIDDLE_LINE, ActionCategory.FORMATTING),
	CREATE_COMPONENT_ALERT("CREATE_CMP_ALERT", "CREATE_CMP_ALERT_LONG", Icon.CREATE_ALERT, ActionCategory.ALERTS, Feature.ALERTS),
	SET_PRICE(ActionCategory.CHARTING),
	SHOW_TIME(ActionCategory.FORMATTING),
	SHOW_PRICE(ActionCategory.FORMATTING),
	SHOW_BARS(ActionCategory.CHARTING),
	SHOW_LINE(ActionCategory.FORMATTING),
	SHOW_END(ActionCategory.FORMATTING),
	SHOW_RATIOS(ActionCategory.RATIOS),
	SHOW_EXT_RATIOS(ActionCategory.RATIOS),
	RATIO_START_ORIGIN(ActionCategory.RATIOS),
	CONSTRAIN_WIDTH(ActionCategory.CHARTING),
	SHOW_ARROWHEAD(ActionCategory.FORMATTING),
	SET_ROUNDED(Icon.ROUNDED_BOX_TOOL, ActionCategory.FORMATTING),
	DISPLAY_SHADOW(ActionCategory.FORMATTING),
	ANCHORED(ActionCategory.FORMATTING),
	SHOW_TOP_ARC(ActionCategory.RATIOS),
	SHOW_BOTTOM_ARC(ActionCategory.RATIOS),
	SHOW_TOP_FAN(ActionCategory.RATIOS),
	SHOW_BOTTOM_FAN(ActionCategory.RATIOS),
	SHOW_CROSS_GRID(ActionCategory.FORMATTING),
	SHOW_RATIO_GRID(ActionCategory.RATIOS),
	INVERT_GRID(ActionCategory.FORMATTING),
	SHOW_HARMONIC_LINES(ActionCategory.FORMATTING),
	SHOW_HARMONIC_RANGES(ActionCategory.RATIOS),
	SHOW_CHANNEL(Icon.CHANNEL, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	IGNORE_ISSUES(ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	SHOW_EW_LINES(ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	SHOW_2ND_WAVE_RANGE(ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	SHOW_4TH_WAVE_RANGE(ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	INCREASE_DEGREE(Icon.TRIANGLE_UP, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	DECREASE_DEGREE(Icon.TRIANGLE_DOWN, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	DECOMPOSE_1_LEVEL(ActionCategory.ELLIOTT_WAVE, Feature.AUTO_LABEL),
	DECOMPOSE_2_LEVELS(ActionCategory.ELLIOTT_WAVE, Feature.AUTO_LABEL),
	LABEL_ALIGN_LEFT("ALIGN_LEFT", Icon.LABEL_ALIGN_LEFT, ActionCategory.FORMATTING),
	LABEL_ALIGN_MIDDLE("ALIGN_MIDDLE", Icon.LABEL_ALIGN_MIDDLE, ActionCategory.FORMATTING),
	LABEL_ALIGN_RIGHT("ALIGN_RIGHT", Icon.LABEL_ALIGN_RIGHT, ActionCategory.FORMATTING),
	/**
	 * Uses a long-name key with a single feature. Unlike the ratio entries below, this one has no
	 * param.
	 */
	RATIO_NONE("WPR_NONE", "WPR_NONE_LONG", ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_B_VS_A_ZIG_ZAG(WaveRatio.B_VS_A_ZIG_ZAG),
	RATIO_C_VS_A_ZIG_ZAG(WaveRatio.C_VS_A_ZIG_ZAG),
	RATIO_C_VS_B_ZIG_ZAG(WaveRatio.C_VS_B_ZIG_ZAG),
	RATIO_B_VS_A_FLAT(WaveRatio.B_VS_A_FLAT),
	RATIO_C_VS_A_FLAT(WaveRatio.C_VS_A_FLAT),
	RATIO_C_VS_B_FLAT(WaveRatio.C_VS_B_FLAT),
	RATIO_B_VS_A_TRIANGLE(WaveRatio.B_VS_A_TRIANGLE),
	RATIO_C_VS_A_TRIANGLE(WaveRatio.C_VS_A_TRIANGLE),
	RATIO_D_VS_B(WaveRatio.D_VS_B),
	RATIO_E_VS_C(WaveRatio.E_VS_C),
	RATIO_E_VS_D(WaveRatio.E_VS_D),
	RATIO_F_VS_D(WaveRatio.F_VS_D),
	RATIO_G_VS_E(WaveRatio.G_VS_E),
	RATIO_H_VS_F(WaveRatio.H_VS_F),
	RATIO_I_VS_G(WaveRatio.I_VS_G),
	RATIO_X_VS_W(WaveRatio.X_VS_W),
	RATIO_X2_VS_W(WaveRatio.X2_VS_W),
	RATIO_Y_VS_W(WaveRatio.Y_VS_W),
	RATIO_Y_VS_X(WaveRatio.Y_VS_X),
	RATIO_Z_VS_W(WaveRatio.Z_VS_W),
	RATIO_2_VS_1(WaveRatio.TWO_VS_1),
	RATIO_3_VS_1(WaveRatio.THREE_VS_1),
	RATIO_3_VS_2(WaveRatio.THREE_VS_2),
	RATIO_4_VS_3(WaveRatio.FOUR_VS_3),
	RATIO_4_VS_2(WaveRatio.FOUR_VS_2),
	RATIO_5_VS_3_1(WaveRatio.FIVE_VS_3_1),
	RATIO_5_3_VS_1(WaveRatio.FIVE_3_VS_1),
	RATIO_5_VS_1(WaveRatio.FIVE_VS_1),
	RATIO_5_VS_3(WaveRatio.FIVE_VS_3),
	RATIO_5_VS_4(WaveRatio.FIVE_VS_4),
	RATIO_5_VS_1_4(WaveRatio.FIVE_VS_1_4),
	/**
	 * The WaveType is stored as the param. The id equals the constant name only because the
	 * literal repeats it.
	 */
	RATIO_CYCLE_C("RATIO_CYCLE_C", WaveType.C, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_CYCLE_3("RATIO_CYCLE_3", WaveType.THREE, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_CYCLE_4("RATIO_CYCLE_4", WaveType.FOUR, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_CYCLE_5("RATIO_CYCLE_5", WaveType.FIVE, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_CYCLE_Y("RATIO_CYCLE_Y", WaveType.Y, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	RATIO_CYCLE_X("RATIO_CYCLE_X", WaveType.X, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	TIME_TWO_VS_1(TimeRatio.TWO_VS_1),
	TIME_THREE_VS_1(TimeRatio.THREE_VS_1),
	TIME_THREE_VS_1_2(TimeRatio.THREE_VS_1_2),
	TIME_FOUR_VS_2(TimeRatio.FOUR_VS_2),
	TIME_FOUR_VS_3(TimeRatio.FOUR_VS_3),
	TIME_FIVE_VS_1(TimeRatio.FIVE_VS_1),
	TIME_FIVE_VS_3(TimeRatio.FIVE_VS_3),
	TIME_FIVE_VS_ALL(TimeRatio.FIVE_VS_ALL),
	TIME_B_VS_A_ZIG_ZAG(TimeRatio.B_VS_A_ZIG_ZAG),
	TIME_C_VS_A_ZIG_ZAG(TimeRatio.C_VS_A_ZIG_ZAG),
	TIME_C_VS_B_ZIG_ZAG(TimeRatio.C_VS_B_ZIG_ZAG),
	TIME_C_VS_A_FLAT(TimeRatio.C_VS_A_FLAT),
	TIME_C_VS_B_FLAT(TimeRatio.C_VS_B_FLAT),
	TIME_B_VS_A_FLAT(TimeRatio.B_VS_A_FLAT),
	TIME_C_VS_A_TRIANGLE(TimeRatio.C_VS_A_TRIANGLE),
	TIME_D_VS_B(TimeRatio.D_VS_B),
	TIME_E_VS_C(TimeRatio.E_VS_C),
	TIME_C_VS_A_B(TimeRatio.C_VS_A_B),
	TIME_X_VS_W(TimeRatio.X_VS_W),
	TIME_Y_VS_W(TimeRatio.Y_VS_W),
	TIME_Y_VS_X(TimeRatio.Y_VS_X),
	TIME_X2_VS_W(TimeRatio.X2_VS_W),
	TIME_Z_VS_W(TimeRatio.Z_VS_W),
	TIME_CYCLE_C("TIME_CYCLE_C", WaveType.C, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	TIME_CYCLE_3("TIME_CYCLE_3", WaveType.THREE, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	TIME_CYCLE_4("TIME_CYCLE_4", WaveType.FOUR, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	TIME_CYCLE_5("TIME_CYCLE_5", WaveType.FIVE, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE),
	CLOSE_POSITION_NOW(ActionCategory.TRADE, Feature.TRADE),
	CLOSE_POSITION_DLG(ActionCategory.TRADE, Feature.TRADE),
	FLATTEN_ALL(ActionCategory.TRADE, Feature.TRADE),
	FLATTEN_POSITION(ActionCategory.TRADE, Feature.TRADE),
	REVERSE_POSITION(ActionCategory.TRADE, Feature.TRADE),
	BREAK_EVEN(ActionCategory.TRADE, Feature.TRADE),
	CANCEL_ALL_ORDERS(ActionCategory.TRADE, Feature.TRADE),
	BUY_MARKET(ActionCategory.TRADE, Feature.TRADE),
	SELL_MARKET(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_STOP(ActionCategory.TRADE, Feature.TRADE),
	SELL_STOP(ActionCategory.TRADE, Feature.TRADE),
	BUY_MIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_MIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_STOP(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_STOP(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_MIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_MIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_TRAIL(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_TRAIL(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_TRAIL_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_TRAIL_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_STOP_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_STOP_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_LIMIT_MIT_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_LIMIT_MIT_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_STOP_STOP(ActionCategory.TRADE, Feature.TRADE),
	SELL_STOP_STOP(ActionCategory.TRADE, Feature.TRADE),
	BUY_STOP_TRAIL(ActionCategory.TRADE, Feature.TRADE),
	SELL_STOP_TRAIL(ActionCategory.TRADE, Feature.TRADE),
	BUY_STOP_TRAIL_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_STOP_TRAIL_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_STOP_STOP_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_STOP_STOP_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_S(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_S(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_T(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_T(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_MIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_MIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_SL(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_SL(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_TL(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_TL(ActionCategory.TRADE, Feature.TRADE),
	BUY_MKT_ML(ActionCategory.TRADE, Feature.TRADE),
	SELL_MKT_ML(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_LIMIT_STOP(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_LIMIT_STOP(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_LIMIT_MIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_LIMIT_MIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_LIMIT_SL(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_LIMIT_SL(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_LIMIT(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_STOP(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_STOP(ActionCategory.TRADE, Feature.TRADE),
	BUY_OCO_MIT(ActionCategory.TRADE, Feature.TRADE),
	SELL_OCO_MIT(ActionCategory.TRADE, Feature.TRADE),
	NEXT_BAR_SIZE(ActionCategory.CHARTING),
	PREV_BAR_SIZE(ActionCategory.CHARTING),
	NEXT_ANALYSIS(ActionCategory.CHARTING),
	PREV_ANALYSIS(ActionCategory.CHARTING),
	INCREASE_VERTICAL_RANGE(ActionCategory.CHARTING),
	DECREASE_VERTICAL_RANGE(ActionCategory.CHARTING),
	MOVE_GRAPH_LEFT(ActionCategory.CHARTING),
	MOVE_GRAPH_RIGHT(ActionCategory.CHARTING),
	MOVE_GRAPH_LEFT_FRAME(ActionCategory.CHARTING),
	MOVE_GRAPH_RIGHT_FRAME(ActionCategory.CHARTING),
	MOVE_SELECTED_LEFT(ActionCategory.CHARTING),
	MOVE_SELECTED_RIGHT(ActionCategory.CHARTING),
	MOVE_SELECTED_UP(ActionCategory.CHARTING),
	MOVE_SELECTED_DOWN(ActionCategory.CHARTING),
	MOVE_SELECTED_LEFT_PIXEL(ActionCategory.CHARTING),
	MOVE_SELECTED_RIGHT_PIXEL(ActionCategory.CHARTING),
	MOVE_SELECTED_UP_PIXEL(ActionCategory.CHARTING),
	MOVE_SELECTED_DOWN_PIXEL(ActionCategory.CHARTING),
	SAVE_AS_TEMPLATE(Icon.SAVE_AS, ActionCategory.STUDIES),
	APPLY_TEMPLATE("TEMPLATES", Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE1(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE2(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE3(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE4(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE5(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE6(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE7(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE8(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_TEMPLATE9(Icon.APPLY_TEMPLATE, ActionCategory.STUDIES),
	APPLY_CMP_TEMPLATE1(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE2(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE3(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE4(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE5(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE6(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE7(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE8(ActionCategory.CHARTING),
	APPLY_CMP_TEMPLATE9(ActionCategory.CHARTING),
	
	NEW_PAGE(Icon.LAYOUT, ActionCategory.ACTIONS),
	NEW_WATCH_LIST(Icon.WATCH_LIST, ActionCategory.ACTIONS),
	NEW_DESKTOP(Icon.LAYOUT, ActionCategory.ACTIONS, Feature.DESKTOPS),
	NEW_CHART_WINDOW(Icon.CHART, ActionCategory.ACTIONS),
	NEW_DOM_WINDOW(Icon.DOM, ActionCategory.ACTIONS),
	NEW_ORDER_BOOK_WINDOW(Icon.BOOK, ActionCategory.ACTIONS),
	NEW_TS_WINDOW(Icon.TIME_SALES, ActionCategory.ACTIONS),
	
	/**
	 * The third argument is a label key for the short name, not the id. The id stays the constant
	 * name.
	 */
	NEW_CHART_TAB(Icon.CHART, ActionCategory.ACTIONS, "NEW_CHART_TAB_SHORT"),
	NEW_WATCH_LIST_TAB(Icon.WATCH_LIST, ActionCategory.ACTIONS, "NEW_WATCH_LIST_TAB_SHORT"),
	NEW_GAUGE_TAB(Icon.GAUGE, ActionCategory.ACTIONS, "NEW_GAUGE_TAB_SHORT", Feature.GAUGES),
	NEW_DOM_TAB(Icon.DOM, ActionCategory.ACTIONS, "NEW_DOM_TAB_SHORT"),
	NEW_TRADE_REPORT_TAB(Icon.TRADE_REPORT, ActionCategory.ACTIONS, "NEW_TRADE_REPORT_TAB_SHORT", Feature.TRADE_REPORT),
	NEW_ORDER_BOOK_TAB(Icon.BOOK, ActionCategory.ACTIONS, "NEW_ORDER_BOOK_TAB_SHORT"),
	NEW_TS_TAB(Icon.TIME_SALES, ActionCategory.ACTIONS, "NEW_TS_TAB_SHORT"),
	NEW_OPTION_CHAIN_TAB(Icon.OPTION_CHAIN, ActionCategory.ACTIONS, "NEW_OPTION_CHAIN_TAB_SHORT"),
	NEW_ORDER_TAB(Icon.ORDERS, ActionCategory.ACTIONS, "NEW_ORDER_TAB_SHORT", Feature.TRADE),
	NEW_POSITIONS_TAB(Icon.POSITIONS, ActionCategory.ACTIONS, "NEW_POSITIONS_TAB_SHORT", Feature.TRADE),
	NEW_EXECUTIONS_TAB(Icon.TRADES, ActionCategory.ACTIONS, "NEW_EXECUTIONS_TAB_SHORT", Feature.TRADE),
	NEW_ACCOUNT_TAB(Icon.ACCOUNTS, ActionCategory.ACTIONS, "NEW_ACCOUNT_TAB_SHORT", Feature.TRADE),
	NEW_BALANCES_TAB(Icon.MONEY, ActionCategory.ACTIONS, "NEW_BALANCES_TAB_SHORT", Feature.TRADE),
	NEW_NEWS_TAB(Icon.NEWS, ActionCategory.ACTIONS, "NEW_NEWS_TAB_SHORT"),
	NEW_SCANNER_TAB(Icon.SCAN, ActionCategory.ACTIONS, "NEW_SCANNER_TAB_SHORT", Feature.SCAN),
	NEW_OPTIMIZER_TAB(Icon.OPTIMIZE, ActionCategory.ACTIONS, "NEW_OPTIMIZER_TAB_SHORT", Feature.BACKTEST),
	NEW_ALERTS_TAB(Icon.ALERT, ActionCategory.ACTIONS, "NEW_ALERTS_TAB_SHORT", Feature.BASIC_ALERTS),
	NEW_JOURNAL_TAB(Icon.LOG, ActionCategory.ACTIONS, "NEW_JOURNAL_TAB_SHORT", Feature.TRADE),
	NEW_CLOCK_TAB(Icon.CLOCK, ActionCategory.ACTIONS, "NEW_CLOCK_TAB_SHORT"),
	NEW_STRATEGIES_TAB(Icon.STUDY, ActionCategory.ACTIONS, "NEW_STRATEGIES_TAB_SHORT", Feature.STRATEGIES),
	NEW_ECON_CALENDAR_TAB(Icon.GOTO_DATE, ActionCategory.ACTIONS, "NEW_ECON_CALENDAR_TAB_SHORT", Feature.ECON_CALENDAR),
	
	LAYOUTS(Icon.LAYOUT, ActionCategory.ACTIONS),
	SIGN_IN(Icon.LICENSE, ActionCategory.ACTIONS),
	CHOOSE_LANGUAGE(Icon.LANGUAGE, ActionCategory.ACTIONS),
	CLEAR_ALL_DATA(Icon.REFRESH_DATA, ActionCategory.ACTIONS),
	EDIT_GENERAL_ORDER_PRESETS(ActionCategory.ACTIONS),
	MANAGE_CUSTOM_COLUMNS(ActionCategory.ACTIONS, Feature.CUSTOM_COLUMNS),
	EDIT_COMMISSIONS(ActionCategory.ACTIONS),
	SAVE_CONFIGURATION(Icon.SAVE, ActionCategory.ACTIONS),
	SYNCHRONIZE_WORKSPACE(Icon.LINK_DOCK, ActionCategory.ACTIONS, Feature.CLOUD_WS),
	ACTIVE_TICKERS(Icon.TICKER, ActionCategory.ACTIONS),
	INSTRUMENTS(Icon.MANAGE_INSTRUMENTS, ActionCategory.ACTIONS),
	WORKSPACES(Icon.MANAGE, ActionCategory.ACTIONS),
	REPOSITORY_SETTINGS(Icon.DATABASE, ActionCategory.ACTIONS),
	BACKUP(Icon.BACKUP, ActionCategory.ACTIONS),
	RESTORE(Icon.RESTORE_BACKUP, ActionCategory.ACTIONS),
	OPEN_WATCH_LIST(Icon.WATCH_LIST, ActionCategory.ACTIONS),
	OPEN_DESKTOP(Icon.LAYOUT, ActionCategory.ACTIONS, Feature.DESKTOPS),
	
	FOCUS_QUICK_SEARCH(ActionCategory.ACTIONS),
	SHOW_MENU_BAR("MENU_BAR", "SHOW_MENU_BAR", ActionCategory.ACTIONS),
	SHOW_TICKER_TAPE("TICKER_TAPE", "SHOW_TICKER_TAPE", ActionCategory.ACTIONS),
	SHOW_TOOL_BAR("TOOL_BAR", "SHOW_TOOL_BAR", ActionCategory.ACTIONS),
	SHOW_TOOL_BAR2("TOOL_BAR2", "SHOW_TOOL_BAR2", ActionCategory.ACTIONS),
	SHOW_LEFT_TOOL_BAR("LEFT_TOOL_BAR", "SHOW_LEFT_TOOL_BAR", ActionCategory.ACTIONS),
	SHOW_RIGHT_TOOL_BAR("RIGHT_TOOL_BAR", "SHOW_RIGHT_TOOL_BAR", ActionCategory.ACTIONS),
	SHOW_BOTTOM_TOOL_BAR("BOTTOM_TOOL_BAR", "SHOW_BOTTOM_TOOL_BAR", ActionCategory.ACTIONS),
	SHOW_STATUS_BAR("STATUS_BAR", "SHOW_STATUS_BAR", ActionCategory.ACTIONS),
	SHOW_TABS(Icon.SHOW_TABS, ActionCategory.ACTIONS),
	ALWAYS_ON_TOP(ActionCategory.ACTIONS),
	TILE_WINDOWS(ActionCategory.ACTIONS),
	CASCADE_WINDOWS(ActionCategory.ACTIONS),
	RESTORE_WINDOWS(ActionCategory.ACTIONS),
	BRING_ALL_TO_FRONT(ActionCategory.ACTIONS),
	TILE_STATIONS(ActionCategory.ACTIONS),
	CASCADE_STATIONS(ActionCategory.ACTIONS),
	RESTORE_STATIONS(ActionCategory.ACTIONS),
	MINIMIZE_ALL_STATIONS(ActionCategory.ACTIONS),
	HELP_TUTORIALS(ActionCategory.ACTIONS),
	HELP_KNOWLEDGE_BASE(ActionCategory.ACTIONS),
	HELP_SUPPORT_CENTER(ActionCategory.ACTIONS),
	HELP_CONTACT_US(ActionCategory.ACTIONS),
	HELP_SDK(ActionCategory.ACTIONS),
	OPEN_LOG_FILES(ActionCategory.ACTIONS),
	PURCHASE_UPDATES(ActionCategory.ACTIONS),
	HELP_ABOUT(ActionCategory.ACTIONS),
	
	REPLAY_POWER_ON_OFF(Icon.POWER, ActionCategory.REPLAY, Feature.REPLAY),
	REPLAY_RESTART(Icon.REVERSE_ALL, ActionCategory.REPLAY, Feature.REPLAY),
	REPLAY_STEP_TICK(Icon.PLAY, ActionCategory.REPLAY, Feature.REPLAY),
	REPLAY_STEP_BAR(Icon.PLAY_NEXT, ActionCategory.REPLAY, Feature.REPLAY),
	REPLAY_STEP_ALL(Icon.PLAY_END, ActionCategory.REPLAY, Feature.REPLAY),
	REPLAY_STOP(Icon.STOP, ActionCategory.REPLAY, Feature.REPLAY),
	
	FILTER_ACTION("FILTER", Icon.FILTER, ActionCategory.ACTIONS),
	
	SET_QUANTITY1(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY2(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY3(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY4(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY5(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY6(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY7(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY8(ActionCategory.TRADE, Feature.TRADE),
	SET_QUANTITY9(ActionCategory.TRADE, Feature.TRADE),
	ATTACH_EXIT_STRATEGY(ActionCategory.TRADE, Feature.TRADE),
	
	NEXT_STATION("NEXT_STATION", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PREV_STATION("PREV_STATION", DockIcon.ARROW_LEFT, ActionCategory.NAVIGATION),
	NEXT_PAGE("NEXT_PAGE", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PREV_PAGE("PREV_PAGE", DockIcon.ARROW_LEFT, ActionCategory.NAVIGATION),
	NEXT_TAB("NEXT_TAB", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PREV_TAB("PREV_TAB", DockIcon.ARROW_LEFT, ActionCategory.NAVIGATION),
	PAGE1("PAGE1", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE2("PAGE2", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE3("PAGE3", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE4("PAGE4", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE5("PAGE5", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE6("PAGE6", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE7("PAGE7", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE8("PAGE8", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE9("PAGE9", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE10("PAGE10", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE11("PAGE11", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE12("PAGE12", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE13("PAGE13", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE14("PAGE14", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	PAGE15("PAGE15", DockIcon.ARROW_RIGHT, ActionCategory.NAVIGATION),
	
	LOCK_DOM(Icon.LOCK, ActionCategory.DOM),
	ERASE_NOTES(Icon.ERASER_TOOL, ActionCategory.DOM),
	RESET_AT_BID_ASK_COLUMNS(Icon.REFRESH_DATA, ActionCategory.DOM),
	RESET_ALL_AT_BID_ASK_COLUMNS(Icon.REFRESH_DATA, ActionCategory.DOM),
	CENTER_DOM(Icon.CENTER, ActionCategory.DOM),
	CENTER_ALL_DOMS(Icon.CENTER, ActionCategory.DOM),
	
	TOGGLE_EXIT_STRATEGY(Icon.POWER, ActionCategory.TRADE),
	;
	
	/**
	 * Lists the tab-creating actions in the order they are offered.
	 */
	public static Action NEW_TAB_ACTIONS[] = { NEW_CHART_TAB, NEW_WATCH_LIST_TAB, NEW_GAUGE_TAB, NEW_DOM_TAB, NEW_ORDER_BOOK_TAB, NEW_TS_TAB,
			NEW_OPTION_CHAIN_TAB, NEW_ORDER_TAB, NEW_POSITIONS_TAB, NEW_EXECUTIONS_TAB, NEW_ACCOUNT_TAB, NEW_BALANCES_TAB, NEW_NEWS_TAB,
			NEW_SCANNER_TAB, NEW_OPTIMIZER_TAB, NEW_ALERTS_TAB, NEW_JOURNAL_TAB, NEW_TRADE_REPORT_TAB, NEW_CLOCK_TAB, NEW_STRATEGIES_TAB, NEW_ECON_CALENDAR_TAB };

	/**
	 * This is the same list without the chart, DOM, order book and time and sales tabs.
	 */
	public static Action SINGLE_STATION_NEW_TAB_ACTIONS[] = { NEW_WATCH_LIST_TAB, NEW_GAUGE_TAB, NEW_OPTION_CHAIN_TAB,
		NEW_ORDER_TAB, NEW_POSITIONS_TAB, NEW_EXECUTIONS_TAB, NEW_ACCOUNT_TAB, NEW_BALANCES_TAB, NEW_NEWS_TAB,
		NEW_SCANNER_TAB, NEW_OPTIMIZER_TAB, NEW_ALERTS_TAB, NEW_JOURNAL_TAB, NEW_TRADE_REPORT_TAB, NEW_CLOCK_TAB, NEW_STRATEGIES_TAB, NEW_ECON_CALENDAR_TAB };

    /**
     * This array includes TB_SEPARATOR and TB_SPACER, which are layout entries rather than
     * commands.
     */
    public static Action TOOLBAR[] = {
    		TB_QUICK_SEARCH,
    		SEARCH_INSTRUMENT,

    		NEW_ANALYSIS,
    		STUDY_CHOOSER,
    		SAVE,
    		SAVE_ALL,
    		SAVE_AS,
    		SAVE_AS_IMAGE,
    		COPY_IMAGE_TO_CLIPBOARD,
    		OPEN_ANALYSIS,
    		EXPORT_ANALYSIS,
    		IMPORT_ANALYSIS,
    		EXPORT_PACK,
    		IMPORT_PACK,
    		EXPORT_PAGES,
    		IMPORT_PAGES,

    		CHANGE_INTERVAL,
    		TIME_SPAN,
    		GOTO_DATE,
    		SHIFT_PRESENT,
    		SEMI_LOG,
    		AUTO_SCALE,
    		UNDO,
    		REDO,
    		DUPLICATE,
    		DELETE,
    		SHOW_CROSS_HAIR,
    		GLOBAL_CROSS_HAIR,
    		ZOOM_OUT,

    		TB_CHOOSE_TOOL,
    		TB_CHOOSE_EW_TOOL,
    		TB_CHOOSE_EW_MARKER_TOOL,
    		TB_CHOOSE_HARMONIC_TOOL,
    		TB_CHOOSE_FIB_TOOL,
    		TB_CHOOSE_REGRESSION_TOOL,
    		TB_CHOOSE_MARKER_TOOL,
    		TB_CHOOSE_COMMENTARY_TOOL,
    		TB_CHOOSE_BAR_TYPE,
    		TB_CHOOSE_DATA_MODE,
    		TB_BAR_DATA,
    		TB_LINK_CHART,

    		SET_LINE_WIDTH,
    		SET_LINE_DASH,
    		SET_LINE_COLOR,
    		SET_FILL_COLOR,
    		SET_TEXT_COLOR,

    		CHANGE_FONT,
    		BOLD,
    		ITALIC,
    		UNDERLINE,
    		TXT_LEFT_JUSTIFY,
    		TXT_HCENTER,
    		TXT_RIGHT_JUSTIFY,
    		INCREASE_FONT,
    		DECREASE_FONT,
    		MOVE_FRONT,
    		MOVE_BACK,
    		LOCK_FIGURE,
    		HIDE_FIGURE,
    		RESET_SPACE,
			AUTO_ANALYZE,
			SNAP_WAVE_POINTS,
			
			SHOW_REPLAY_MODE,
			SHOW_CURSOR_DATA,
    		SHOW_ANALYSIS,
    		SHOW_COMMENTARY,
    		SHOW_TREND_LINES,
    		SHOW_STUDIES,
    		SHOW_ORDERS,
    		SHOW_PNL,
    		SHOW_TRADES,

    		SHOW_TRADE_PANEL,
    		SHOW_DOM_PANEL,
    		SHOW_ORDER_BOOK,
    		SHOW_TS_PANEL,
    		SHOW_NEWS_PANEL,

    		EXPAND_WIDTH,
    		REDUCE_WIDTH,
    		SHOW_GRID,
    		BAR_SETTINGS,
    		CHART_SETTINGS,
    		LOCK_SCROLL,
    		LOCK_STUDIES,
    		LOCK_COMPONENTS,
    		GROUP_STUDIES,
    		SHOW_VOLUME,
    		CLEAR_DATA,
    		CLEAR_EXPIRED_ROLL_DATES,
    		PREFERENCES,
    		SHOW_OBJECT_VIEWER,
    		ALERT_HISTORY_WINDOW,
    		CANCEL_ALERTS,
    		LOAD_EXTENSIONS,
    		ADD_STUDY,
    		ADD_STRATEGY,
			CREATE_ALERT,
			SHOW_ALERTS,
			SHOW_ALERT_HISTORY,
			SHOW_TABS,
			EXTENDED_DATA,
			SHOW_RANGE_OUTLINE,
			APPLY_TEMPLATE,
			COMPACT,
			STUDY_EDITOR,
			
			TB_SEPARATOR,
			TB_SPACER,
			RESET_CHART_SCALE,
    };

	private String id;
	private String name;
	private String longName;
	private String shortName;
	private String shortId;
	private FXIcon icon;
	private Feature[] features;
	private ActionCategory category;
	private Object param;

	/**
	 * Builds one entry per wave price ratio. The id is the prefix "WR_" plus the ratio's enum
	 * name, for example "WR_B_VS_A_ZIG_ZAG". The ratio itself becomes the param, and the entry
	 * requires Feature.ELLIOTT_WAVE.
	 */
	Action(WaveRatio ratio) {
		this("WR_" + ratio.name(), ratio, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE);
		// The display name is taken from the ratio's toString() and set here, so getName() never
		// looks the id up as a label for these entries.
		name = ratio.toString();
		longName = Enums.formatLabel("LBL_EW_RATIO", ratio);
	}

	/**
	 * This is the time-ratio twin of the constructor above, with the id prefix "TR_", for example
	 * "TR_FIVE_VS_ALL". The "TR_" and "WR_" prefixes keep ids such as TWO_VS_1 distinct when a
	 * ratio name appears in both enums.
	 */
	Action(TimeRatio ratio) {
		this("TR_" + ratio.name(), ratio, ActionCategory.ELLIOTT_WAVE, Feature.ELLIOTT_WAVE);
		name = ratio.toString();
		longName = Enums.formatLabel("LBL_EW_TIME_RATIO", ratio);
	}

	/**
	 * Sets only the id and category. Icon, param and features stay null, so isAllowed() always
	 * returns true for entries built this way, unless the entry is TB_BAR_DATA.
	 */
	Action(ActionCategory category) {
		id = name();
		this.category = category;
	}

	Action(String id, ActionCategory category) {
		this.id = id;
		this.category = category;
	}

	/**
	 * The first argument is the id and also the label key getName() resolves later. The second
	 * argument is a separate label key for the long name. With SHOW_MENU_BAR, for example, the id
	 * is "MENU_BAR" and the long name comes from the "SHOW_MENU_BAR" label. No features are set,
	 * so the entry is never feature-gated.
	 */
	Action(String id, String longNameKey, ActionCategory category) {
		this(id, category);
		longName = Enums.getLabel(longNameKey);
	}

	/**
	 * Delegates to the full constructor with no icon and no param. The single feature is wrapped
	 * as a one-element array.
	 */
	Action(String id, String longNameKey, ActionCategory category, Feature feature) {
		this(id, (FXIcon) null, null, category, feature);
		longName = Enums.getLabel(longNameKey);
	}

	/**
	 * The bare (Feature) null is wrapped by varargs into an array holding one null. So features is
	 * non-empty, and isAllowed() hands the decision to FeatureAccess instead of returning true.
	 */
	Action(String id, Object param, ActionCategory category) {
		this(id, null, param, category, (Feature) null);
	}

	/**
	 * The param may be any object. The RATIO_CYCLE_ and TIME_CYCLE_ entries pass a WaveType here,
	 * and getParam() returns it unchanged.
	 */
	Action(String id, Object param, ActionCategory category, Feature... features) {
		this(id, null, param, category, features);
	}

	/**
	 * The (Object) null cast selects the param overload above, not the FXIcon one, so this entry
	 * ends up with no param and no icon.
	 */
	Action(String id, ActionCategory category, Feature... features) {
		this(id, (Object) null, category, features);
	}

	/**
	 * The single-null feature array makes isAllowed() consult FeatureAccess, just as the overloads
	 * below do.
	 */
	Action(String id, String longNameKey, FXIcon icon, ActionCategory category) {
		this(id, icon, category, new Feature[] { (Feature) null });
		longName = Enums.getLabel(longNameKey);
	}

	/**
	 * Passing (Feature) null through varargs yields a one-element array holding null, not an empty
	 * array. Every icon-only entry therefore has a non-empty features array.
	 */
	Action(FXIcon icon, ActionCategory category) {
		this(icon, category, (Feature) null);
	}

	/**
	 * An explicit id with an icon. A String first argument paired with an FXIcon picks this
	 * overload over the Object-param one, because FXIcon is the more specific type.
	 */
	Action(String id, FXIcon icon, ActionCategory category) {
		this(id, icon, category, new Feature[] { (Feature) null });
	}

	Action(String id, FXIcon icon, ActionCategory category, Feature... features) {
		this(id, icon, null, category, features);
	}

	Action(String id, String longNameKey, FXIcon icon, ActionCategory category, Feature feature) {
		this(id, icon, null, category, feature);
		longName = Enums.getLabel(longNameKey);
	}

	/**
	 * All id-carrying overloads end here. The id is stored exactly as given and is never derived
	 * from name().
	 */
	Action(String id, FXIcon icon, Object param, ActionCategory category, Feature... features) {
		this.id = id;
		this.icon = icon;
		this.param = param;
		this.features = features;
		this.category = category;
	}

	/**
	 * Zero features give an empty array. isAllowed() then skips FeatureAccess and returns true.
	 * Entries built with Feature.TRADE or similar are gated instead.
	 */
	Action(ActionCategory category, Feature... features) {
		this(category, null, features);
	}

	/**
	 * The shortId is a label key for the short name, as used by the NEW_..._TAB entries. Null
	 * means getShortName() falls back to getName().
	 */
	Action(ActionCategory category, String shortId, Feature... features) {
		this(null, category, shortId, features);
	}

	Action(FXIcon icon, ActionCategory category, Feature... features) {
		this(icon, category, null, features);
	}

	/**
	 * All id-less overloads end here, and the id is the constant's own name.
	 */
	Action(FXIcon icon, ActionCategory category, String shortId, Feature... features) {
		id = name();
		this.icon = icon;
		this.category = category;
		this.features = features;
		this.shortId = shortId;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * The label is resolved from the id on first use and kept in name. If the label lookup yields
	 * an empty string, nothing is cached, and the lookup repeats on every call.
	 */
	@Override
	public String getName() {
		if (!CommonUtils.isEmpty(name)) {
			return name;
		}
		// resolved lazily from the id and cached
		name = Enums.getLabel(id);
		return name;
	}

	/**
	 * Falls back to getName() when no long-name label was set. Only the constructors that take a
	 * long-name key, and the ratio constructors, fill longName.
	 */
	@Override
	public String getLongName() {
		if (!CommonUtils.isEmpty(longName)) {
			return longName;
		}
		return CommonUtils.isEmpty(longName) ? getName() : longName;
	}

	/**
	 * The short label is cached only when a shortId exists. Without one, getName() is returned on
	 * every call.
	 */
	public String getShortName() {
		if (!CommonUtils.isEmpty(shortName)) {
			return shortName;
		}
		if (CommonUtils.isEmpty(shortId)) {
			return getName();
		}
		shortName = Enums.getLabel(shortId);
		return shortName;
	}

	public Object getParam() {
		return param;
	}

	/**
	 * A fresh node is created on each call, so one node is not shared between several controls.
	 * Entries without an icon return null.
	 */
	@Override
	public Node getGraphic() {
		return icon == null ? null : icon.createNode();
	}

	@Override
	public FXIcon getIcon() {
		return icon;
	}

	/**
	 * TB_BAR_DATA is refused first whenever the service reports bar data as unsupported for a null
	 * instrument, whatever its features say.
	 */
	@Override
	public boolean isAllowed() {
		if (this == TB_BAR_DATA && !AccountService.isBarDataSupported((MWInstrument) null)) {
			return false;
		}
		// A null or empty features array means there is no gate. Any non-empty array, including
		// one holding only null, is decided by FeatureAccess.
		if (features != null && features.length != 0) {
			return FeatureAccess.isAllowed(features);
		}
		return true;
	}

	@Override
	public Object getCategory() {
		return category;
	}

	/**
	 * Lookup goes by id, not by constant name. Most constants use their own name as id, but some
	 * don't. SHOW_NEWS_PANEL answers to "SHOW_NEWS_WINDOW", and the wave ratio entries answer to
	 * "WR_..." or "TR_...". So find("SHOW_NEWS_PANEL") returns null. Renaming a constant whose id
	 * comes from name() changes the id it is found by.
	 */
	public static Action find(String id) {
		// legacy id mapped to its current replacement
		if (CommonUtils.isEqual((Object) id, (Object) "TB_CHOOSE_GARTLEY_TOOL")) {
			id = "TB_CHOOSE_HARMONIC_TOOL";
		}
		// This is a linear scan over every constant and the first match wins, so ids should stay
		// unique. A null id matches nothing because every id is set at construction, and then the
		// method returns null.
		for (Action action : values()) {
			if (CommonUtils.isEqual((Object) action.id, (Object) id)) {
				return action;
			}
		}
		return null;
	}

	/**
	 * These are the figure and wave actions listed in a fixed order. A new list is built on each
	 * call.
	 */
	public static List getHighPriority() {
		return CommonUtils.toList(new Action[] { RATIO_CYCLE_C, RATIO_CYCLE_3, RATIO_CYCLE_4,
				RATIO_CYCLE_5, RATIO_CYCLE_Y, RATIO_CYCLE_X, TIME_CYCLE_C, TIME_CYCLE_3, TIME_CYCLE_4, TIME_CYCLE_5,
				INCREASE_HIDE_BELOW, DECREASE_HIDE_BELOW, RATIO_RETRACEMENT, EXTEND, EXTEND_LEFT, EXTEND_LEFT_RIGHT,
				SHOW_MIDLINE, SHOW_INFO, SHOW_RATIOS, SHOW_OUTLINE, SHOW_ANGLE, SHOW_MIDPOINT, LOCK_FIGURE, HIDE_FIGURE,
				RATIO_EXTENSION, RATIO_CIRCLE, GANN_FAN, RATIO_FAN, RATIO_ARC, CIRCLE_RADIUS, CIRCLE_DIAMETER,
				SHOW_LABELS, SHOW_GUIDES, SHOW_SOURCE_LINE, SHOW_SRC_LINES, SHOW_RATIO_FILL, SHOW_RATIO_PRICE,
				RATIO_EXTEND_LEFT, RATIO_EXTEND_RIGHT, SHOW_FILL, CREATE_COMPONENT_ALERT, SET_PRICE, SHOW_TIME,
				SHOW_PRICE, SHOW_BARS, SHOW_LINE, SHOW_END, SHOW_EXT_RATIOS, SHOW_ARROWHEAD, SET_ROUNDED,
				DISPLAY_SHADOW, ANCHORED, SHOW_TOP_ARC, SHOW_BOTTOM_ARC, SHOW_TOP_FAN, SHOW_BOTTOM_FAN, SHOW_CROSS_GRID,
				SHOW_RATIO_GRID, INVERT_GRID, SHOW_HARMONIC_LINES, SHOW_HARMONIC_RANGES, SHOW_EW_LINES, SHOW_CHANNEL,
				IGNORE_ISSUES, SHOW_2ND_WAVE_RANGE, SHOW_4TH_WAVE_RANGE, INCREASE_DEGREE, DECREASE_DEGREE,
				DECOMPOSE_1_LEVEL, DECOMPOSE_2_LEVELS, LABEL_ALIGN_LEFT, LABEL_ALIGN_MIDDLE, LABEL_ALIGN_RIGHT });
	}

	/**
	 * Actions listed here are removed from getKeyAssignable(). Toolbar-only pickers, separators,
	 * help entries and the position and global-alert actions belong here.
	 */
	public static List getNonAssignable() {
		return CommonUtils.toList(new Action[] { EDIT_POSITION, DELETE_POSITION, SHOW_NEWS_IN_VIEWER,
				SHOW_NEWS_IN_BROWSER, CREATE_GLOBAL_ALERT, EDIT_GLOBAL_ALERT, CANCEL_ALL_ALERTS, PRINT, TB_SEPARATOR,
				TB_SPACER, DELETE, TB_CHOOSE_TOOL, TB_CHOOSE_EW_TOOL, TB_CHOOSE_EW_MARKER_TOOL, TB_CHOOSE_HARMONIC_TOOL,
				TB_CHOOSE_FIB_TOOL, TB_CHOOSE_MARKER_TOOL, TB_CHOOSE_COMMENTARY_TOOL, TB_CHOOSE_REGRESSION_TOOL,
				TB_CHOOSE_BAR_TYPE, TB_CHOOSE_DATA_MODE, TB_BAR_DATA, TB_LINK_CHART, TB_QUICK_SEARCH, HELP_TUTORIALS,
				HELP_KNOWLEDGE_BASE, HELP_SDK, PURCHASE_UPDATES, HELP_ABOUT, TIME_SPAN, SET_TEXT_COLOR, SET_FILL_COLOR,
				SET_LINE_COLOR, SET_LINE_DASH, SET_LINE_WIDTH, CONSTRAIN_WIDTH, UNGROUP_STUDIES, RATIO_START_ORIGIN,
				CLOSE_POSITION_NOW, CLOSE_POSITION_DLG });
	}

	/**
	 * Returns all constants in declaration order, minus the non-assignable ones. Enum equality is
	 * identity, so removeAll drops exactly the listed constants.
	 */
	public static List getKeyAssignable() {
		List list = CommonUtils.toList(values());
		list.removeAll(getNonAssignable());
		return list;
	}
}
