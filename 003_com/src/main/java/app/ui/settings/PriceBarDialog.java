/*
 * Builds a properties dialog for a price bar: the bar type and input, width, line colors and color
 * policy, line style, tag text and colors, font, and display toggle. Every control is created once
 * from the current PriceBarInfo, with fallback values where fields are null. The runnable r clears
 * and refills the grid with only the rows that apply to the selected bar type, color policy and
 * descriptor flags. It reruns whenever the bar type or color policy changes, reusing the same
 * control instances so entered values survive. The update handler derives each control's disabled
 * state from the display and tag checkboxes. OK assembles a new PriceBarInfo and replaces the
 * settings' info property with it.
 */
package app.ui.settings;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.ui.util.ColorChooserRow;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.FontInfoEditor;
import com.melsanex.platform.ui.util.LineDashButton;
import com.melsanex.platform.ui.util.LineWidthButton;
import com.melsanex.platform.ui.util.FormDialog;

import java.awt.Color;
import java.awt.Font;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/** Properties dialog for a price bar setting. */
public class PriceBarDialog extends FormDialog {

  public PriceBarDialog(PriceBarSettings settings, PriceBarDescriptor descriptor) {
    super(true);

    setDialogIcon(Icon.PENCIL);
    setTitle(getMessage("TITLE_PRICE_BAR_PROPERTIES", descriptor.getLabel()));

    final GridPane pane = createGrid();
    setCenter2(pane);
    final PriceBarInfo info = settings.getInfo();
    final ChartTheme theme = settings.getChartTheme();

    PriceBarTypeMenu priceBarTypeMenu = new PriceBarTypeMenu(info.getType());
    ComboBox barInputBox = createComboBox(new Object[] {
        BarInput.OPEN,
        BarInput.CLOSE,
        BarInput.MIDPOINT,
        BarInput.HIGH,
        BarInput.LOW
    }, info.getBarInput());
    CheckBox displayBox = createCheckBox("LBL_DISPLAY", info.isEnabled());
    Integer width = info.getFixedWidth();
    // A null fixed width means automatic width. The spinner then shows 2 and the auto-width
    // checkbox starts selected.
    if ( width == null ) width = 2;
    // The spinner accepts whole widths from 1 to 99 in steps of 1.
    Spinner widthSpinner = createSpinner(width, 1, 99, 1);
    CheckBox autoWidthBox = createCheckBox("LBL_AUTO_WIDTH", info.getFixedWidth() == null);

    // LINE_SETTINGS
    ChartTheme defaultTheme = settings.getChartTheme();
    // When no line color is set, the row falls back to white on a dark theme and black on a light
    // one. The down color falls back to the theme's RED_LINE.
    ColorChooserRow lineColor = createColorRow(info.getLineColor(),
        settings.getChartTheme().isDark() ? Colors.WHITE : Colors.BLACK);
    ColorChooserRow downColor = createColorRow(info.getLineColor2(), defaultTheme.RED_LINE);
    ComboBox colorPolicyBox = createComboBox(descriptor.getColorPolicies(), info.getColorPolicy());
    // A null gradient center means automatic. The text field shows 0.0 and the automatic checkbox
    // starts selected.
    TextField centerField = createTextField(info.getGradientCenter() == null ? 0.0 : info.getGradientCenter().doubleValue(), false);
    CheckBox autoCenterBox = createCheckBox("LBL_AUTOMATIC", info.getGradientCenter() == null);
    LineWidthButton lineWidthButton = createLineWidthButton(info.getLineWidth());
    LineDashButton lineDashButton = createLineDashButton(info.getLineDash());
    Font font = info.getTagFont();
    // Without a tag font the editor shows the application's indicator font. useDefaultFontBox
    // starts selected, so OK stores null again unless it is unchecked.
    if ( font == null ) font = AppSettings.instance.getIndicatorFont();
    FontInfoEditor fontInfoEditor = createFontEditor(font);
    CheckBox useDefaultFontBox = createCheckBox("LBL_USE_DEFAULT", info.getTagFont() == null);

    // TAG_SETTINGS
    CheckBox showTagBox = createCheckBox("LBL_SHOW_TAG", info.isShowTag());
    CheckBox showTagValueBox = createCheckBox("LBL_SHOW_TAG_VALUE", info.isShowTagValue());
    // The two tag color checkboxes work in opposite senses. A checked text-color box means "use
    // the path color" and stores null. A checked background box means a background color is
    // stored.
    CheckBox tagTextColorBox = createCheckBox("LBL_TAG_USE_PATH_COLOR", info.getTagTextColor() == null);
    CheckBox tagBgColorBox = createCheckBox("LBL_ENABLED", info.getTagBgColor() != null);
    TextField tagText = createTextField(CommonUtil.nullToEmpty(info.getTag()), 150, false);
    boolean isDark = theme.isDark();
    // When the tag text follows the path color, the picker starts from the line color, so
    // unchecking the box begins from that color.
    Color textColor = info.getTagTextColor() == null ? info.getLineColor() : info.getTagTextColor();
    ColorPickerButton textColorButton = createColorPicker(textColor);
    // An unset tag background starts the picker at a color matching the theme background: black on
    // dark, white on light.
    Color btnColor = info.getTagBgColor() == null ? (isDark ? Colors.BLACK : Colors.WHITE) : info.getTagBgColor();
    ColorPickerButton bgColorButton = createColorPicker(btnColor);

    Runnable r = () -> {
      int row = 0;
      // Rows are rebuilt from scratch, so the grid's row count can change between runs.
      pane.getChildren().clear();
      PriceBarType priceBarType = priceBarTypeMenu.getPriceBarType2();

      pane.addRow(row++, createLabel("LBL_BAR_TYPE"), priceBarTypeMenu);
      // The input row is shown only for bar types that declare they need an input.
      if ( priceBarType.requiresInput() ) {
        pane.addRow(row++, createLabel("LBL_INPUT"), barInputBox);
      }
      // Line Rows
      if ( priceBarType.isLine() ) {
        String topLabel = "LBL_LINE_COLOR";
        String bottomLabel = "LBL_DOWN_COLOR";
        ColorPolicy colorPolicy = ColorPolicy.SOLID;
        if ( descriptor.isSupportsColorPolicy() ) {
          // A null policy is laid out as SOLID.
          colorPolicy = colorPolicyBox.getValue() == null ? ColorPolicy.SOLID : (ColorPolicy)colorPolicyBox.getValue();
          switch ( colorPolicy ) {
            case SOLID:
              topLabel = "LBL_COLOR";
              break;
            case PRICE_BAR:
              topLabel = "LBL_COLOR";
              break;
            case HIGHER_LOWER:
              topLabel = "LBL_UP_COLOR";
              bottomLabel = "LBL_DOWN_COLOR";
              break;
            case GRADIENT:
              topLabel = "LBL_TOP_COLOR";
              bottomLabel = "LBL_BOTTOM_COLOR";
              break;
            case POSITIVE_NEGATIVE:
              topLabel = "LBL_POSITIVE_COLOR";
              bottomLabel = "LBL_NEGATIVE_COLOR";
              break;
          }
          pane.addRow(row++, createLabel("LBL_COLOR_POLICY"), colorPolicyBox);
          // Hide items according to color policy
          if(colorPolicy != ColorPolicy.PRICE_BAR) {
            pane.addRow(row++, createLabel(topLabel), lineColor);
            // Prompt for down color for NON-SOLID color policies
            if(colorPolicy != ColorPolicy.SOLID) {
              pane.addRow(row++, createLabel(bottomLabel), downColor);
              if ( colorPolicy == ColorPolicy.GRADIENT ) {
                pane.addRow(row++, createLabel("LBL_GRADIENT_CENTER"), createNodeRow(centerField, autoCenterBox));
              }
            }
          }
        } else {
          // Without color-policy support, only the single color row labelled LBL_LINE_COLOR
          // appears.
          pane.addRow(row++, createLabel(topLabel), lineColor);
        }
        pane.addRow(row++, createLabel("LBL_LINE_WIDTH"), lineWidthButton);
        pane.addRow(row++, createLabel("LBL_LINE_STYLE"), lineDashButton);
      } else {
        // Bar types that are not lines get the width spinner in place of the line rows.
        pane.addRow(row++, createLabel("LBL_BAR_WIDTH_SHORT"), createNodeRow(widthSpinner, autoWidthBox));
      }
      // Tag rows
      if ( descriptor.isSupportsTag() ) {
        pane.addRow(row++, createSpacerLabel(""), showTagBox);
        pane.addRow(row++, createLabel("LBL_TAG"), createNodeRow(tagText, showTagValueBox));
        pane.addRow(row++, createLabel("LBL_TAG_TEXT_COLOR"), createNodeRow(textColorButton, tagTextColorBox));
        pane.addRow(row++, createLabel("LBL_TAG_BG_COLOR"), createNodeRow(bgColorButton, tagBgColorBox));
        pane.addRow(row++, createLabel("LBL_FONT"), createNodeRow(fontInfoEditor, useDefaultFontBox));
      }
      // Enable/disable checkbox
      if ( descriptor.isSupportsDisable() ) {
        pane.add(displayBox, 1, row++);
      }
      // The dialog is resized after each rebuild because the number of rows varies with type and
      // policy.
      fitToContent();
    };

    // handle changes to color policy
    colorPolicyBox.valueProperty().addListener( obs -> {
      r.run();
      markChanged(colorPolicyBox);
    });

    //Add enable/disable code
    setUpdateHandler( () -> {
      // Unchecking display disables every editor except the display checkbox itself, so it can be
      // turned back on.
      boolean disabled = !displayBox.isSelected();
      priceBarTypeMenu.setDisable(disabled);
      barInputBox.setDisable(disabled);
      colorPolicyBox.setDisable(disabled);
      lineColor.setDisable(disabled);
      downColor.setDisable(disabled);
      lineWidthButton.setDisable(disabled);
      lineDashButton.setDisable(disabled);
      autoWidthBox.setDisable(disabled);
      widthSpinner.setDisable(disabled || autoWidthBox.isSelected());

      showTagBox.setDisable(disabled);
      // From here the tag editors also require show tag. Example: display on and show tag off
      // leaves showTagBox enabled but disables all the tag fields.
      disabled |= !showTagBox.isSelected();
      fontInfoEditor.setDisable(disabled || useDefaultFontBox.isSelected());
      useDefaultFontBox.setDisable(disabled);
      showTagValueBox.setDisable(disabled);
      tagTextColorBox.setDisable(disabled);
      tagBgColorBox.setDisable(disabled);
      tagText.setDisable(disabled);
      // The text color picker is usable only when not following the path color. The background
      // picker is usable only when a background is enabled, matching the opposite checkbox senses.
      textColorButton.setDisable(disabled || tagTextColorBox.isSelected());
      bgColorButton.setDisable(disabled || !tagBgColorBox.isSelected());
    });

    // Add bottom buttons
    setBottomButtons(createDefaultButton(e-> {
      Double center = null;
      // A center is parsed only for GRADIENT with automatic unchecked. Blank text stays null,
      // which is read back as automatic.
      if ( colorPolicyBox.getValue() == ColorPolicy.GRADIENT && !autoCenterBox.isSelected() ) {
        String s = CommonUtil.normalizeText(centerField.getText());
        center = CommonUtil.isEmptyText(s) ? null : CommonUtil.parseDoubleText(s);
      }
      // Values of rows hidden by the current layout are still taken from their controls and
      // stored. Checked auto or default boxes turn width, font and tag text color into null.
      PriceBarInfo newInfo = new PriceBarInfo(priceBarTypeMenu.getPriceBarType2(),
          (BarInput)barInputBox.getValue(), autoWidthBox.isSelected() ? null : CommonUtil.toInt(widthSpinner.getValue()),
          lineColor.getColor(), downColor.getColor(),
          (ColorPolicy)colorPolicyBox.getValue(), center,
          lineWidthButton.getWidth3(), lineDashButton.getDash2(), displayBox.isSelected(),
          showTagBox.isSelected(), showTagValueBox.isSelected(), tagText.getText(),
          useDefaultFontBox.isSelected() ? null : fontInfoEditor.getFont(),
              tagTextColorBox.isSelected() ? null : textColorButton.getAwtColor(),
                  tagBgColorBox.isSelected() ? bgColorButton.getAwtColor() : null);
      // The whole info object is replaced on the property rather than edited in place.
      settings.infoProperty().set(newInfo);
      closeDialog(false);
    }), createCancelButton());


    // Bar type changes only relayout. Enabled states are left to the update handler.
    priceBarTypeMenu.priceBarTypeProperty().addListener( (obs,o,n) -> {
      r.run();
    });

    // The first run builds the initial layout. Before it the grid is empty.
    r.run();
  }
}
