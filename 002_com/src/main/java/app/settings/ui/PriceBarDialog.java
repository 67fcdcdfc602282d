/*
 * Edits a price bar's PriceBarInfo: bar type, input, width, line colors and color policy, line
 * width and dash, tag settings and the enabled flag. Each control is created once from the current
 * info. createLayout clears the grid and re-adds only the rows that suit the chosen bar type,
 * color policy and descriptor features; it runs again whenever the type or the policy changes. The
 * update action enables controls according to their checkboxes. OK builds a new PriceBarInfo,
 * nulling each value whose automatic or default box is ticked, and sets it on the pane.
 */
package app.settings.ui;

import app.cloud.AppSettings;
import app.ui3.ValidatedDialog;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;

import java.awt.Color;
import java.awt.Font;

import javafx.beans.Observable;
import javafx.scene.control.ButtonBase;

public class PriceBarDialog extends ValidatedDialog {

	public PriceBarDialog(PriceBarSettingsPane settings, PriceBarDescriptor descriptor) {
		super(true);
		setIcon(Icon.PENCIL);
		setTitle(getMessage("TITLE_PRICE_BAR_PROPERTIES", descriptor.getLabel()));

		var layout = getGridPane();
		setCenterNode(layout);

		PriceBarInfo info = settings.getColor2();
		ChartTheme theme = settings.getChartTheme();

		var typeMenu = new PriceBarTypeMenuButton(info.getType());

		var input = createComboBox(new Object[] {BarInput.OPEN, BarInput.CLOSE, BarInput.MIDPOINT, BarInput.HIGH, BarInput.LOW}, info.getBarInput());

		var enabled = createCheckBox("LBL_DISPLAY", info.isEnabled());

		Integer tempInt = info.getFixedWidth();
		// A null fixed width means automatic width. The spinner still needs a start value, so it
		// shows 2 while the auto box starts checked.
		if(tempInt == null) tempInt = 2;
		var width = createSpinner(tempInt, 1, 99, 1);

		var autoWidth = createCheckBox("LBL_AUTO_WIDTH", info.getFixedWidth() == null);

		ChartTheme chartTheme = settings.getChartTheme();

		var line = createColorChooser(info.getLineColor(), settings.getChartTheme().isDark() ? ColorConstants.WHITE : ColorConstants.BLACK);
		var line2 = createColorChooser(info.getLineColor2(), chartTheme.RED_LINE);
		var colorPolicy = createComboBox(descriptor.getColorPolicies(), info.getColorPolicy());
		// A null gradient center likewise means automatic: the field shows 0 and the automatic box
		// starts checked.
		var gcenter = createDoubleField(info.getGradientCenter() == null ? 0 : info.getGradientCenter(), false);
		var automatic = createCheckBox("LBL_AUTOMATIC", info.getGradientCenter() == null);

		var lineWidth = createLineWidthButton(info.getLineWidth());
		var lineDash = createLineDashButton(info.getLineDash());

		Font font = info.getTagFont();
		if(font == null) font = AppSettings.getIndicatorFont();
		var fontSelector = createFontSelector(font);
		var defaultFont = createCheckBox("LBL_USE_DEFAULT", info.getTagFont() == null);

		var showTagBox = createCheckBox("LBL_SHOW_TAG", info.isShowTag());
		var showTagValueBox = createCheckBox("LBL_SHOW_TAG_VALUE", info.isShowTagValue());
		// A null tag text color means the tag uses the path color, so this box starts checked and
		// the color button below shows the line color instead.
		var usePathColorForTag = createCheckBox("LBL_TAG_USE_PATH_COLOR", info.getTagTextColor() == null);
		var enabledTagBgColor = createCheckBox("LBL_ENABLED", info.getTagBgColor() != null);

		var tagField = createTextField(Util.toString(info.getTag()), 150, false);

		boolean dark = theme.isDark();
		Color C1 = info.getTagTextColor();
		if(C1 == null) C1 = info.getLineColor();

		var tagTextColor = createColorButton(C1);

		Color C2 = info.getTagBgColor();
		// With no tag background stored, the button shows black on a dark theme and white on a
		// light one, but no background is saved unless enabledTagBgColor is checked.
		if(C2 == null) C2 = dark ? ColorConstants.BLACK : ColorConstants.WHITE;  
		var tagBgColor = createColorButton(C2);

		Runnable createLayout = () -> {
			int row = 0;
			// The controls are reused across rebuilds, so clearing the grid and adding them back
			// keeps whatever the user has entered.
			layout.getChildren().clear();

			PriceBarType type = typeMenu.getPriceBarType2();
			layout.addRow(row++, createLabel("LBL_BAR_TYPE"), typeMenu);

			// Whether the input row appears depends on requiresInput, but input is read on OK even
			// while it is hidden.
			if(type.requiresInput()) {
				layout.addRow(row++, createLabel("LBL_INPUT"), input);
			}

			if(type.isLine()) {
				var lineLabel = "LBL_LINE_COLOR";
				var line2Label = "LBL_DOWN_COLOR";
				var policy = ColorPolicy.SOLID;
				if(descriptor.isSupportsColorPolicy()) {
					// A null policy is treated as SOLID when choosing the rows.
					policy = colorPolicy.getValue() == null ? ColorPolicy.SOLID : colorPolicy.getValue();		
					// Example: GRADIENT labels line as the top color and line2 as the bottom
					// color, and below adds the gradient center row. PRICE_BAR shows only the
					// policy combo, with no color rows.
					switch(policy) {
					case PRICE_BAR:
					case SOLID: lineLabel = "LBL_COLOR"; break;
					case HIGHER_LOWER: lineLabel = "LBL_UP_COLOR"; line2Label = "LBL_DOWN_COLOR"; break;
					case GRADIENT: lineLabel = "LBL_TOP_COLOR"; line2Label = "LBL_BOTTOM_COLOR"; break;
					case POSITIVE_NEGATIVE: lineLabel = "LBL_POSITIVE_COLOR"; line2Label = "LBL_NEGATIVE_COLOR"; break;
					}

					layout.addRow(row++, createLabel("LBL_COLOR_POLICY"), colorPolicy);
					if(policy != ColorPolicy.PRICE_BAR) {
						layout.addRow(row++, createLabel(lineLabel), line);
						if(policy != ColorPolicy.SOLID) {
							layout.addRow(row++, createLabel(line2Label), line2);
							if(policy == ColorPolicy.GRADIENT) {
								layout.addRow(row++, createLabel("LBL_GRADIENT_CENTER"), createHBox(gcenter, automatic));
							}
						}
					}
				}
				else layout.addRow(row++, createLabel(lineLabel), line);

				layout.addRow(row++, createLabel("LBL_LINE_WIDTH"), lineWidth);
				layout.addRow(row++, createLabel("LBL_LINE_STYLE"), lineDash);
			}
			else {
				// Non-line types show the bar width row in place of the line color, width and dash
				// rows.
				layout.addRow(row++, createLabel("LBL_BAR_WIDTH_SHORT"), createHBox(width, autoWidth));
			}

			if(descriptor.isSupportsTag()) {
				layout.addRow(row++, createHeaderLabel(""), showTagBox);
				layout.addRow(row++, createLabel("LBL_TAG"), createHBox(tagField, showTagValueBox));
				layout.addRow(row++, createLabel("LBL_TAG_TEXT_COLOR"), createHBox(tagTextColor, usePathColorForTag));
				layout.addRow(row++, createLabel("LBL_TAG_BG_COLOR"), createHBox(tagBgColor, enabledTagBgColor));
				layout.addRow(row++, createLabel("LBL_FONT"), createHBox(fontSelector, defaultFont));
			}
			if(descriptor.isSupportsDisable()) {
				layout.add(enabled, 1, row++);
			}
			// The number of rows changes with the type and the policy, so the window is resized
			// after every rebuild.
			fitSceneSize();
		};

		// A policy change both rebuilds the rows and calls refresh(), while a type change only
		// rebuilds them.
		colorPolicy.valueProperty().addListener((Observable o) -> {
			createLayout.run();
			refresh();
		});

		setUpdateAction(() -> {
			// Unchecking display disables every editor except the display box itself. Each
			// dependent control is also disabled while its own auto, default or use-path-color box
			// is checked, and the background color while its enable box is clear.
			boolean disabled = !enabled.isSelected();
			typeMenu.setDisable(disabled);
			input.setDisable(disabled);
			colorPolicy.setDisable(disabled);
			line.setDisable(disabled);
			line2.setDisable(disabled);
			lineWidth.setDisable(disabled);
			lineDash.setDisable(disabled);
			autoWidth.setDisable(disabled);
			width.setDisable(disabled || autoWidth.isSelected());

			showTagBox.setDisable(disabled);
			// dis covers the whole tag group: it is true when the bar is disabled or the tag is
			// hidden.
			boolean dis = disabled || !showTagBox.isSelected();
			fontSelector.setDisable(dis || defaultFont.isSelected());
			defaultFont.setDisable(dis);

			showTagValueBox.setDisable(dis);
			usePathColorForTag.setDisable(dis);
			enabledTagBgColor.setDisable(dis);
			tagField.setDisable(dis);
			tagTextColor.setDisable(dis || usePathColorForTag.isSelected());

			tagBgColor.setDisable(dis || !enabledTagBgColor.isSelected());
		});

		setBottomButtons(new ButtonBase[] {
				createOkButtonHandled( e -> {
					Double center = null;
					// The center is kept only for GRADIENT with automatic unchecked. Blank text
					// also gives null, the same result as automatic.
					if(colorPolicy.getValue() == ColorPolicy.GRADIENT && !automatic.isSelected()) {
						String c = Util.trim(gcenter.getText());
						center = Util.isEmpty(c) ? null : Util.toDouble(c);
					}

					PriceBarInfo newInfo = new PriceBarInfo(typeMenu.getPriceBarType2(),
							(BarInput) input.getValue(),
							autoWidth.isSelected()?null:Util.toInt(width.getValue()),
									line.getColor(),
									line2.getColor(),
									colorPolicy.getValue(),
									center,
									lineWidth.getLineWidth(),
									lineDash.getDash2(),
									enabled.isSelected(), // enabled
									showTagBox.isSelected(), // show tag
									showTagValueBox.isSelected(), // show tag value
									tagField.getText(), // tag text 
									defaultFont.isSelected() ? null : fontSelector.getFont(), // tag font 
											usePathColorForTag.isSelected() ? null : tagTextColor.getAwtColor(), // tag text color 
													enabledTagBgColor.isSelected() ? tagBgColor.getAwtColor() : null // tag background
							);
					settings.getAwtColor().set(newInfo);
					closeDialog(false);
				}),
				createDefaultCancelButton()
		});

		typeMenu.priceBarTypeProperty().addListener((observable, oldval, newval) -> createLayout.run());
		// Builds the first layout; the type and policy listeners are already registered, so later
		// changes rebuild it the same way.
		createLayout.run();
	}
}
