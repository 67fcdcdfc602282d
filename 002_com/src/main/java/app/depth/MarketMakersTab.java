/*
 * Settings tab for market makers, with two check boxes bound by name to DepthSettings and a colour
 * list editor seeded from its market maker colours. Editing the colours marks the panel changed.
 * Refresh disables the controls that depend on unticked boxes, and apply writes the check boxes
 * and then the colour list back.
 */
package app.depth;

import app.ui3.SettingsPanel;
import app.ui3.ColorListEditor;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

class MarketMakersTab extends SettingsPanel {

	public MarketMakersTab(OrderBookPreferencesDialog dialog, DepthSettings depthSettings) {
		super("TAB_MARKET_MAKERS");
		CheckBox expandMMsCheckBox = checkBox(depthSettings, "expandMMs", "LBL_EXPAND_MARKET_MAKERS");
		CheckBox showMMColorsCheckBox = checkBox(depthSettings, "showMMColors", "LBL_SHOW_MM_COLORS");
		ColorListEditor marketMakersTextComment = new ColorListEditor(UIUtil.toFxColors(depthSettings.getMarketMakers()));
		// Without this listener, editing the colours would not mark the panel as changed.
		marketMakersTextComment.colorsProperty().addListener((obs, old, val) -> fireChanged());
		GridPane pane = new GridPane();
		pane.addRow(0, expandMMsCheckBox);
		pane.addRow(1, showMMColorsCheckBox);
		pane.addRow(2, marketMakersTextComment);
		setCenter(pane);
		setOnRefresh(() -> {
			// The colour list only matters when names are expanded and coloured, so it needs both
			// boxes ticked.
			marketMakersTextComment.setDisable(!expandMMsCheckBox.isSelected() || !showMMColorsCheckBox.isSelected());
			showMMColorsCheckBox.setDisable(!expandMMsCheckBox.isSelected());
		});
		setModifiedCheck(() -> {
			// The colours count as modified when they differ from the stored list, compared after
			// converting back from FX colours.
			return !Util.compare(depthSettings.getMarketMakers(), UIUtil.fromFxColors(marketMakersTextComment.getColors()));
		});
		setOnApply(() -> {
			applyNodes(getSettingNodes());
			depthSettings.setMarketMakers(UIUtil.fromFxColors(marketMakersTextComment.getColors()));
		});
	}
}
