/*
 * Builds a form dialog that edits a guide's line width, dash style, line, label and text colors,
 * and whether the indicator and line are shown. Each control is seeded from GuideSettings, with
 * fallback colors where a color is unset. The OK button copies every control back into the
 * settings and saves them. The update handler keeps the label and text color pickers tied to the
 * indicator checkbox, and enables the default button only while some control differs from the
 * stored settings.
 */
package app.ui.settings;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.LineDashButton;
import com.melsanex.platform.ui.util.LineWidthButton;
import com.melsanex.platform.ui.util.FormDialog;

import java.awt.Color;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

public class GuideDialog extends FormDialog {

  public GuideDialog(GuideSettings settings, GuideDescriptor descriptor) {
    super(false);
    setDialogIcon(Icon.PENCIL);
    setTitle(getMessage("TITLE_SDK_GUIDE_PROPERTIES", descriptor.getLabel()));

    CheckBox indBox = createCheckBox("LBL_SHOW_INDICATOR", settings.isShowIndicator());
    CheckBox lineBox = createCheckBox("LBL_SHOW_LINE", settings.isShowLine());
    Color lineColor = settings.getLineColor();
    // An unset line color falls back to a color that contrasts with the chart theme: white on a
    // dark theme, black on a light one.
    if(lineColor == null) lineColor = settings.getChartTheme().isDark() ? Colors.WHITE : Colors.BLACK;
    ColorPickerButton lineColorButton = createColorPicker(lineColor);
    Color color = settings.getLabelColor();
    // An unset label color takes the opposite of the line default: black on a dark theme, white on
    // a light one.
    if(color == null) color = settings.getChartTheme().isDark() ? Colors.BLACK : Colors.WHITE;
    ColorPickerButton labelColorButton = createColorPicker(color);
    color = settings.getTextColor();
    // An unset text color falls back to black whatever the theme.
    if(color == null) color = Colors.BLACK;
    ColorPickerButton textColorButton = createColorPicker(color);
    LineWidthButton lwButton = createLineWidthButton(settings.getLineWidth());
    LineDashButton ldButton = createLineDashButton(settings.getLineDash());

    GridPane pane = createGrid();
    pane.setPadding(createInsets(10, 150, 0, 15));
    setCenter2(pane);
    int row = 0;
    pane.addRow(row++, createLabel("LBL_LINE_WIDTH"), lwButton);
    pane.addRow(row++, createLabel("LBL_LINE_STYLE"), ldButton);
    pane.addRow(row++, createLabel("LBL_LINE_COLOR"), lineColorButton);
    pane.addRow(row++, createLabel("LBL_LABEL_COLOR"), labelColorButton);
    pane.addRow(row++, createLabel("LBL_TEXT_COLOR"), textColorButton);
    // The checkboxes go in column 1 with no label, so they line up under the value controls of the
    // rows above.
    pane.add(indBox,  1, row++);
    pane.add(lineBox,  1, row++);

    // Add bottom buttons
    setBottomButtons(createButton(true, e-> {
      // Every control is written back, even unchanged ones. saveSettings runs only after all seven
      // setters, so a single save persists the whole edit before the dialog closes.
      settings.setLineWidth(lwButton.getWidth3());
      settings.setLineDash(ldButton.getDash2());
      settings.setLineColor(lineColorButton.getAwtColor());
      settings.setLabelColor(labelColorButton.getAwtColor());
      settings.setTextColor(textColorButton.getAwtColor());
      settings.setShowIndicator(indBox.isSelected());
      settings.setShowLine(lineBox.isSelected());
      settings.saveSettings();
      closeDialog(false);
    }), createCancelButton());

    setUpdateHandler( () -> {
      // The label and text colors only affect the indicator, so their pickers stay disabled while
      // the indicator checkbox is unchecked.
      labelColorButton.setDisable(!indBox.isSelected());
      textColorButton.setDisable(!indBox.isSelected());

      // Each control is compared with the value currently held in settings. The non-short-circuit
      // | evaluates every comparison, but the result equals a chain of ||.
      boolean changed = !CommonUtil.sameValue(lineColorButton.getAwtColor(), settings.getLineColor())
          | !CommonUtil.sameValue(textColorButton.getAwtColor(), settings.getTextColor())
          | !CommonUtil.sameValue(labelColorButton.getAwtColor(), settings.getLabelColor())
          | indBox.isSelected() != settings.isShowIndicator()
          | lineBox.isSelected() != settings.isShowLine()
          | !CommonUtil.sameValue(lwButton.getWidth3(), settings.getLineWidth())
          | !CommonUtil.sameValue(ldButton.getDash2(), settings.getLineDash())
          ;
      // defaultButton is inherited from FormDialog. It stays disabled until at least one
      // comparison above reports a difference.
      defaultButton.setDisable(!changed);
    });
  }
}
