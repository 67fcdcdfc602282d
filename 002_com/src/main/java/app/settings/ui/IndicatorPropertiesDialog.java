/*
 * Modal editor for the fields of an IndicatorInfo, opened from an indicator settings row. The
 * constructor builds one control per field from the given info and lays out only the rows that the
 * backgroundable, linable, tagable and tagAlignSupported flags allow. It also wires an update
 * action that enables each control from the state of its checks. Pressing OK builds a new
 * IndicatorInfo from the controls, stores it in infoProperty and closes the dialog. getInfo() then
 * returns that result, or the info that was passed in if the dialog closed any other way.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;
import app.ui3.FontSelector2;
import app.ui3.LineDashMenuButton;
import app.ui3.LineWidthMenuButton;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.X11Colors;

import java.awt.Color;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

class IndicatorPropertiesDialog extends ValidatedDialog {

  /**
   * Holds the passed info until OK replaces it with the edited copy.
   */
  private ObjectProperty<IndicatorInfo> infoProperty = new SimpleObjectProperty<>();

  public IndicatorPropertiesDialog(IndicatorSettingsRow ref, IndicatorInfo info, String label, boolean backgroundable, boolean linable, boolean tagable,
      boolean tagAlignSupported) {
    super(true);
    setIcon(Enums.Icon.PENCIL);
    setTitle(format3("TITLE_INDICATOR_PROPERTIES", label));
    setTopMessage(format3("MSG_INDICATOR_PROPERTIES", label), 500);
    infoProperty.set(info);
    CheckBox showLine = newCheckBox("LBL_ENABLED", info.isShowLine());
    CheckBox lastBar = createCheckBox("LBL_EXT_LAST_BAR", info.isExtLastBar());
    // The use-default check starts checked when the info has no label color.
    CheckBox useDefaultLabel = newCheckBox("LBL_USE_DEFAULT", info.getLabelColor() == null);
    LineDashMenuButton lineStyleBox = newLineDashButton(info.getLineDash());
    LineWidthMenuButton lineWidthBox = newLineWidthButton(info.getLineWidth());
    ColorMenuButton lineColor = newColorButton(IndicatorHome.getLineColor(info));
    CheckBox showLbl = newCheckBox("LBL_SHOW_LABEL", info.isShowLabel());
    ColorMenuButton labelColor = newColorButton(IndicatorHome.getLabelColor(info, null));
    ColorMenuButton textColor = newColorButton(IndicatorHome.getTextColor(info));
    ColorMenuButton outlineColor = newColorButton(IndicatorHome.getOutlineColor(info));
    CheckBox outlineEnabled = newCheckBox("LBL_ENABLED", info.isOutlineEnabled());
    CheckBox useDefaultFont = newCheckBox("LBL_USE_DEFAULT", info.isUseDefaultFont());
    FontSelector2 fontSelector = newFontSelector(info.getFont());
    CheckBox showTop = newCheckBox("LBL_ON_TOP", info.isTop());

    CheckBox enableIndicator = newCheckBox("LBL_ENABLED", info.isEnabled());
    CheckBox showTag = newCheckBox("LBL_SHOW_TAG", info.isShowTag());
    // The tag background check starts checked only when a tag background color is saved.
    CheckBox tagBgEnabled = newCheckBox("LBL_ENABLED", info.getTagBgColor() != null);
    TextField tagField = newTextField(info.getTag(), 150, false);
    ComboBox<Position> tagAlign = createComboBox(Position.leftCenterRight(), info.getTagAlign());
    // Missing tag colors get starting values from the theme: white text on black in a dark theme
    // and black text on white otherwise. On OK the text color is always saved as shown, while the
    // background is saved only when its check is set.
    boolean isDark = ChartTheme.getTheme().isDark();
    Color tagTextClr = info.getTagTextColor();
    if(tagTextClr == null) tagTextClr = isDark ? X11Colors.WHITE : X11Colors.BLACK;
    ColorMenuButton tagTextColor = newColorButton(tagTextClr);
    Color tagBgClr = info.getTagBgColor();
    if(tagBgClr == null) tagBgClr = isDark ? X11Colors.BLACK : X11Colors.WHITE;
    ColorMenuButton tagBgColor = newColorButton(tagBgClr);

    GridPane grid = newGrid();

    // idx counts the grid rows, so rows that are skipped leave no gaps.
    int idx = 0;
    if(linable) {
      grid.addRow(idx++, newLabel("LBL_LINE"), newHBox(lineWidthBox, lineStyleBox, lineColor, showLine));
      grid.addRow(idx++, newTextLabel(""), lastBar);
    }
    grid.addRow(idx++, newTextLabel(""), showLbl);
    // Without background support the label color picker is not shown, although OK still reads its
    // value.
    if (backgroundable) grid.addRow(idx++, newLabel("LBL_LABEL_COLOR"), newHBox(labelColor, textColor, useDefaultLabel));
    else grid.addRow(idx++, newLabel("LBL_LABEL_COLOR"), newHBox(textColor, useDefaultLabel));
    grid.addRow(idx++, newLabel("LBL_OUTLINE_COLOR"), newHBox(outlineColor, outlineEnabled));

    if(tagable) {
      grid.addRow(idx++, newTextLabel(""), showTag);
      grid.addRow(idx++, newLabel("LBL_TAG"), tagField);
      if(tagAlignSupported) grid.addRow(idx++, newLabel("LBL_TAG_ALIGN"), tagAlign);
      grid.addRow(idx++, newLabel("LBL_TAG_TEXT_COLOR"), tagTextColor);
      if(backgroundable) grid.addRow(idx++, newLabel("LBL_TAG_BG_COLOR"), newHBox(tagBgColor, tagBgEnabled));
      grid.addRow(idx++, newLabel("LBL_FONT"), newHBox(fontSelector, useDefaultFont));
    }

    grid.addRow(idx++, newTextLabel(""), showTop);
    grid.addRow(idx++, newTextLabel(""), enableIndicator);
    setCenterNode(grid);
    setBottomButtons(createOkButtonFlagged(true, t -> {
      // The use-default checks turn into null: a checked label default saves no label color, a
      // checked font default saves no font, and an unchecked tag background saves no background.
      // The tag text is trimmed.
      IndicatorInfo info2 = new IndicatorInfo(info.getId(), (!useDefaultLabel.isSelected()) ? labelColor.getAwtColor() : null, textColor.getAwtColor(), outlineColor.getAwtColor(), outlineEnabled.isSelected(),
          (!useDefaultFont.isSelected()) ? fontSelector.getFont() : null, showTop.isSelected(),
          showLbl.isSelected(), lineColor.getAwtColor(), lineWidthBox.getLineWidth(), lineStyleBox.getDash2(),
          showLine.isSelected(), showTag.isSelected(), Util.trim(tagField.getText()), tagTextColor.getAwtColor(),
          (tagBgEnabled.isSelected()) ? tagBgColor.getAwtColor() : null, enableIndicator.isSelected());
      // Tag alignment and last-bar extension are set only when their rows were shown; otherwise
      // they stay as the new IndicatorInfo was built.
      if(tagAlignSupported) info2 = info2.setTagAlign(tagAlign.getValue());
      if(linable) info2 = info2.setExtLastBar(lastBar.isSelected());
      infoProperty.set(info2);
      setIndeterminate(false);
      close();
    }), createDefaultCancelButton());
    setUpdateAction(() -> {
      // Clearing the indicator check disables the dependent controls, and each one also depends on
      // its own parent check, such as label options on show label and tag options on show tag.
      boolean enabled = !enableIndicator.isSelected();
      showLine.setDisable(enabled);
      useDefaultLabel.setDisable(enabled || !showLbl.isSelected());
      labelColor.setDisable(enabled || !showLbl.isSelected() || useDefaultLabel.isSelected());
      textColor.setDisable(enabled || !showLbl.isSelected() || useDefaultLabel.isSelected());
      outlineColor.setDisable(enabled || !showLbl.isSelected() || !outlineEnabled.isSelected());
      outlineEnabled.setDisable(enabled || !showLbl.isSelected());
      fontSelector.setDisable(enabled || (!showLbl.isSelected() && !showTag.isSelected()));
      useDefaultFont.setDisable(enabled);

      showTag.setDisable(enabled);
      tagBgEnabled.setDisable(enabled || !showTag.isSelected());
      tagField.setDisable(enabled || !showTag.isSelected());
      tagAlign.setDisable(enabled || !showTag.isSelected());
      tagBgColor.setDisable(enabled || !showTag.isSelected() || !tagBgEnabled.isSelected());
      tagTextColor.setDisable(enabled || !showTag.isSelected());

      lineColor.setDisable(enabled || !showLine.isSelected());
      lineWidthBox.setDisable(enabled || !showLine.isSelected());
      lineStyleBox.setDisable(enabled || !showLine.isSelected());
      lastBar.setDisable(enabled || !showLine.isSelected());

      // This line runs after the one above, so it decides the font selector's final state:
      // disabled when the indicator is off or the default font is checked.
      fontSelector.setDisable(enabled || useDefaultFont.isSelected());
    });
    // OK is enabled from the start, so the unchanged info can be confirmed.
    okButton.setDisable(false);
  }

  public IndicatorInfo getInfo() {
    return infoProperty.get();
  }
}
