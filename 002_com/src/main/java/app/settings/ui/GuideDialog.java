/*
 * Builds a dialog that edits a guide's line width, dash, line, label and text colors and its two
 * show flags, all held in a GuideSettingsRow. The controls start from the row's values, with
 * colors picked from the chart theme where a color is unset. The OK handler writes every control
 * back into the row and calls save() before closing. The update action disables the label and text
 * color buttons while the indicator is hidden, and enables OK only once some control differs from
 * the stored value.
 */
package app.settings.ui;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedDialog;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;

import javafx.scene.control.ButtonBase;

public class GuideDialog extends ValidatedDialog {
	public GuideDialog(GuideSettingsRow settings, GuideDescriptor descriptor) {
		super(false);
		setIcon(Icon.PENCIL);
		setTitle(getMessage("TITLE_SDK_GUIDE_PROPERTIES", descriptor.getLabel()));
		var showIndicatorCheckBox = createCheckBox("LBL_SHOW_INDICATOR", settings.isShowIndicator2());
		var showLineCheckBox = createCheckBox("LBL_SHOW_LINE", settings.isShowLine2());
		var lineColor = settings.getLineColor();
		// An unset line color falls back to the theme's contrast color: white on a dark theme,
		// black on a light one.
		if(lineColor == null) lineColor = settings.getChartTheme().isDark() ? ColorConstants.WHITE : ColorConstants.BLACK;
		var lifelineColorBtn = createColorButton(lineColor);
		var labelColor = settings.getLabelColor();
		// The label fallback is the reverse of the line fallback (black on dark, white on light),
		// so by default the two colors differ.
		if(labelColor == null) labelColor = settings.getChartTheme().isDark() ? ColorConstants.BLACK : ColorConstants.WHITE;
		var labelColorBtn = createColorButton(labelColor);
		var textColorBtn = createColorButton(settings.getTextColor() == null ? ColorConstants.BLACK : settings.getTextColor());
		var lifelineWidthMenu = createLineWidthButton(settings.getLineWidth());
		var lifelineSepMenu = createLineDashButton(settings.getDash());

		var layout = getGridPane();
		layout.setPadding(((Refreshable) this).createInsets(10, 150, 0, 15));
		setCenterNode(layout);

		int row = 0;

		layout.addRow(row++, createLabel("LBL_LINE_WIDTH"), lifelineWidthMenu);
		layout.addRow(row++, createLabel("LBL_LINE_STYLE"), lifelineSepMenu);
		layout.addRow(row++, createLabel("LBL_LINE_COLOR"), lifelineColorBtn);
		layout.addRow(row++, createLabel("LBL_LABEL_COLOR"), labelColorBtn);
		layout.addRow(row++, createLabel("LBL_TEXT_COLOR"), textColorBtn);
		layout.add(showIndicatorCheckBox, 1, row++);
		layout.add(showLineCheckBox, 1, row++);

		setBottomButtons(new ButtonBase[] {
				createOkButtonFlagged(true, e -> {
					settings.setLineWidth(lifelineWidthMenu.getLineWidth());
					settings.setDash(lifelineSepMenu.getDash2());
					settings.setLineColor(lifelineColorBtn.getAwtColor());
					settings.setLabelColor(labelColorBtn.getAwtColor());
					settings.setTextColor(textColorBtn.getAwtColor());
					settings.setShowIndicator(showIndicatorCheckBox.isSelected());
					settings.setShowLine(showLineCheckBox.isSelected());
					// All seven setters run before save(), so the row is saved once with every
					// field already changed.
					settings.save();
					closeDialog(false);
				}),
				createDefaultCancelButton()
		});

		setUpdateAction(() -> {
			labelColorBtn.setDisable(!showIndicatorCheckBox.isSelected());
			textColorBtn.setDisable(!showIndicatorCheckBox.isSelected());

			// The non-short-circuit | runs every comparison. Any single difference between a
			// control and the row's stored value marks the dialog dirty.
			boolean dirty = !Util.compare(lifelineColorBtn.getAwtColor(), settings.getLineColor())
					| !Util.compare(textColorBtn.getAwtColor(), settings.getTextColor())
					| !Util.compare(labelColorBtn.getAwtColor(), settings.getLabelColor())
					| showIndicatorCheckBox.isSelected() != settings.isShowIndicator2()
					| showLineCheckBox.isSelected() != settings.isShowLine2()
					| !Util.compare(Float.valueOf(lifelineWidthMenu.getLineWidth()), Float.valueOf(settings.getLineWidth()))
					| !Util.compare(lifelineSepMenu.getDash2(), settings.getDash())
					;
			// With nothing changed OK stays disabled, so opening the dialog and confirming without
			// edits does not write or save the row.
			okButton.setDisable(!dirty);
		});
	}
}
