/*
 * Sets which bar sizes one chart element is visible on, either by a per-bar-size list in
 * VisibilityListEditor or by one of three rules relative to the chart's current bar size. The four
 * radios share a toggle group, so exactly one mode is chosen, and the list editor is enabled only
 * while the use-setting radio is selected. On confirm, the editor's list is applied first, then
 * the three bar-size flags are set, and a chosen rule is then applied with the matching visibility
 * mode for the current bar size.
 */
package app.dialogs;

import settings.ui.VisibilityListEditor;

import chart.study.ChartElement;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class VisibilityDialog extends FormDialog {
	VisibilityListEditor visibilityEditor;
	RadioButton useSettingRadio;
	RadioButton barSizeOnlyRadio;
	RadioButton gteRadio;
	RadioButton lteRadio;

	public VisibilityDialog(Stage stage, CompositeGraph graph, ChartElement el) {
		super(stage, true);
        setTitle(translate("TITLE_VISIBILITY_MULTIPLE"));
        setTop(translate("MSG_VISIBILITY_MULTIPLE"), 400);

        // The bar size is read once here, so confirm applies rules against the size current when
        // the dialog opened.
        BarSize barSize = graph.getChartContext().getBarSize();

		visibilityEditor = new VisibilityListEditor(el, barSize, graph.getChartContext().getInstrument());

		ToggleGroup visibilityGroup = new ToggleGroup();
		// The use-setting radio starts selected only when none of the three bar-size flags is set
		// on the element.
		boolean useSetting = !el.isVisibleCurrentBSOnly() && !el.isVisibleLTECurrentBS() && !el.isVisibleGTECurrentBS();
        useSettingRadio = createRadio("LBL_USE_VISIBILITY_SETTING", useSetting, visibilityGroup);
        barSizeOnlyRadio = createRadio("LBL_VISIBLE_ON_CURRENT_BAR_SIZE_ONLY", el.isVisibleCurrentBSOnly(), visibilityGroup);
        gteRadio = createRadio("LBL_VISIBLE_GTE_CURRENT_BAR_SIZE_ONLY", el.isVisibleGTECurrentBS(), visibilityGroup);
        lteRadio = createRadio("LBL_VISIBLE_LTE_CURRENT_BAR_SIZE_ONLY", el.isVisibleLTECurrentBS(), visibilityGroup);
        
        visibilityEditor.setChangeCallback(() -> updateState());
        
        GridPane gp = createGrid();
        int row = 0;
        Label l = createTitleLabel("LBL_VISIBILITY"); 
        GridPane.setMargin(l, insets(4, 0, 0, 0));
		gp.addRow(row++, l, visibilityEditor);
		gp.add(useSettingRadio, 1, row++);
		gp.add(barSizeOnlyRadio, 1, row++);
		gp.add(gteRadio, 1, row++);
		gp.add(lteRadio, 1, row++);
		gp.add(createVerticalSpacer(10), 0, row++);
		setCenter2(gp);
		
		// When use-setting is selected, all three flags are cleared and no applyVisibility call
		// runs, so only the editor's list takes effect.
		setBottomButtons(createDefaultButton(e -> {
			visibilityEditor.applyTo(el);
			el.setVisibleCurrentBSOnly(barSizeOnlyRadio.isSelected());
			el.setVisibleLTECurrentBS(lteRadio.isSelected());
			el.setVisibleGTECurrentBS(gteRadio.isSelected());
			if(barSizeOnlyRadio.isSelected()) el.applyVisibility(Enums.Visibility.EQUALS, barSize);
			if(gteRadio.isSelected()) el.applyVisibility(Enums.Visibility.GTE, barSize);
			if(lteRadio.isSelected()) el.applyVisibility(Enums.Visibility.LTE, barSize);
			close(false);
		}), createCancelButton());
		
		setUpdateHandler(() -> {
			visibilityEditor.refresh();
			visibilityEditor.setDisable(!useSettingRadio.isSelected());
		});
	}
}
