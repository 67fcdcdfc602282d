/*
 * Builds the properties dialog for a guide line. Each control is seeded from the model's
 * GuideInfo, using fallback colors that depend on the theme where a stored color is null, and is
 * then placed in its own grid row. The OK handler reads every control back into a new GuideInfo.
 * It carries over the value, id, label, tag style and enabled flag from the old info, stores the
 * result in the model, notifies listeners and closes the dialog. A disable rule greys out
 * dependent controls according to the indicator, line and tag check boxes.
 */
package app.ui.settings;

import com.melsanex.common.CommonColors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.ui.util.BaseDialog;
import com.melsanex.platform.ui.util.ColorChooser;
import com.melsanex.platform.ui.util.DashChooser;
import com.melsanex.platform.ui.util.FontChooser;
import com.melsanex.platform.ui.util.PaddingProvider;
import com.melsanex.platform.ui.util.WidthChooser;

import java.awt.Color;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class GuideDialog extends BaseDialog {
    public GuideDialog(GuideModel model, GuideDescriptor descriptor) {
        super(false);
        setIcon(Icon.PENCIL);
        setTitle(translate("TITLE_SDK_GUIDE_PROPERTIES", descriptor.getLabel()));
        GuideInfo info = model.getInfo();
        boolean dark = model.getChartTheme().isDark();
        CheckBox indicatorBox = createCheckBox("LBL_SHOW_INDICATOR", info.isShowIndicator());
        CheckBox showLineBox = createCheckBox("LBL_ENABLED", info.isShowLine());
        Color c = info.getLineColor();
        // A null stored color means none was chosen. The chooser then shows white on a dark chart
        // and black on a light one, so the default line stays visible.
        if (c == null) c = dark ? CommonColors.WHITE : CommonColors.BLACK;
        ColorChooser lineColorSelector = createColorChooser(c);
        c = info.getLabelColor();
        // The label background fallback is the reverse of the line fallback (black on dark, white
        // on light), so it contrasts with the default line color.
        if (c == null) c = dark ? CommonColors.BLACK : CommonColors.WHITE;
        ColorChooser bgColorSelector = createColorChooser(c);
        c = info.getTextColor();
        // Text color falls back to black whatever the theme is.
        if (c == null) c = CommonColors.BLACK;
        ColorChooser textColorSelector = createColorChooser(c);
        WidthChooser lineWidthSelector = createWidthChooser(info.getWidth());
        DashChooser lineDashSelector = createDashChooser(info.getDash());
        CheckBox lastBarBox = createCheckBox("LBL_EXT_LAST_BAR", info.isExtLastBar());

        // The outline color is resolved through IndicatorHome.getOutlineColor(info) instead of a
        // local null fallback like the other colors.
        ColorChooser outlineColorChooser = createColorChooser(IndicatorHome.getOutlineColor(info));
        CheckBox outlineBox = createCheckBox("LBL_ENABLED", info.isOutlineEnabled());
        CheckBox fontBox = createCheckBox("LBL_USE_DEFAULT", info.isUseDefaultFont());
        FontChooser fontButton = createFontChooser(info.getFont());
        CheckBox topBox = createCheckBox("LBL_ON_TOP", info.isTop());
        CheckBox displayTagBox = createCheckBox("LBL_SHOW_TAG", info.isShowTag());
        TextField tagField = createTextField(info.getTag(), 150, false);
        ComboBox<Position> tagAlignBox = createComboBox(Position.leftCenterRight(), info.getTagAlign());
        // This box is ticked only when a background color is stored. On OK, an unticked box writes
        // null.
        CheckBox tagBgBox = createCheckBox("LBL_ENABLED", info.getTagBgColor() != null);
        c = info.getTagTextColor();
        if (c == null) c = dark ? CommonColors.WHITE : CommonColors.BLACK;
        ColorChooser tagTextColorSelector = createColorChooser(c);
        c = info.getTagBgColor();
        if (c == null) c = dark ? CommonColors.BLACK : CommonColors.WHITE;
        ColorChooser tagBgColorSelector = createColorChooser(c);

        // Create the content panel
        GridPane pane = createGridPane();
        pane.setPadding(((PaddingProvider) this).createPadding(10, 100, 0, 15));
        // Row index, incremented by each addRow so rows stack in the order written below.
        // Inserting a row needs no renumbering.
        int i=0;
        setContentPane(pane);
        pane.addRow(i++, createLabel("LBL_LINE_WIDTH"), lineWidthSelector);
        pane.addRow(i++, createLabel("LBL_LINE_STYLE"), lineDashSelector);
        pane.addRow(i++, createLabel("LBL_LINE_COLOR"), lineColorSelector);
        pane.addRow(i++, createSpacerLabel(""), showLineBox);
        pane.addRow(i++, createSpacerLabel(""), lastBarBox);
        pane.addRow(i++, createLabel("LBL_LABEL_COLOR"), bgColorSelector);
        pane.addRow(i++, createLabel("LBL_TEXT_COLOR"), textColorSelector);

        pane.addRow(i++, createLabel("LBL_OUTLINE_COLOR"), createBox(outlineColorChooser, outlineBox));
        pane.addRow(i++, createLabel("LBL_FONT"), createBox(fontButton, fontBox));
        pane.addRow(i++, createSpacerLabel(""), indicatorBox);

        pane.addRow(i++, createLabel("LBL_TAG"), tagField);
        pane.addRow(i++, createLabel("LBL_TAG_ALIGN"), tagAlignBox);
        pane.addRow(i++, createLabel("LBL_TAG_TEXT_COLOR"), tagTextColorSelector);
        pane.addRow(i++, createLabel("LBL_TAG_BG_COLOR"), createBox(tagBgColorSelector, tagBgBox));
        pane.addRow(i++, createSpacerLabel(""), displayTagBox);

        pane.addRow(i++, createSpacerLabel(""), topBox);

        ButtonBase button = createButton(false, (EventHandler<ActionEvent>)(event) -> {
            // The font is null when the default-font box is ticked. The tag style is null when the
            // old info uses the default tag style. Value, id, label and enabled flag are copied
            // unchanged from the original info.
            GuideInfo ninfo = (GuideInfo) new GuideInfo(info.getValue(), info.getId(), showLineBox.isSelected(),
                    lineWidthSelector.getWidth(), lineDashSelector.getDash(), lineColorSelector.getColor(),
                    displayTagBox.isSelected(), CommonUtils.trimText(tagField.getText()), info.isUseDefaultTagStyle() ? null : info.getTagStyle(),
                    indicatorBox.isSelected(), info.getLabel(),
                    fontBox.isSelected() ? null : fontButton.getFont(),
                    outlineBox.isSelected(), outlineColorChooser.getColor(), textColorSelector.getColor(),
                    bgColorSelector.getColor(), topBox.isSelected(), info.isEnabled()).setTagAlign(tagAlignBox.getValue());
            ninfo = (GuideInfo) ninfo.setExtLastBar(lastBarBox.isSelected());
            // The tag text color is written only when it differs from the stored one. If nothing
            // was stored, the chooser shows the non-null fallback, so the comparison fails and
            // that fallback is written.
            if (!CommonUtils.areEqual(tagTextColorSelector.getColor(), info.getTagTextColor())) ninfo = (GuideInfo) ninfo.setTagTextColor(tagTextColorSelector.getColor());
            // An unticked background box yields null, which clears any stored background.
            Color tagBg = tagBgBox.isSelected() ? tagBgColorSelector.getColor() : null;
            if (!CommonUtils.areEqual(tagBg, info.getTagBgColor())) ninfo = (GuideInfo) ninfo.setTagBgColor(tagBg);
            // The model is updated before notifyChanged so that listeners read the new info.
            model.setInfo(ninfo);
            model.notifyChanged();
            dismiss(false);
        });
        setButtons(button, createCancelButton());
        addDisableRule(() -> {
            // disabled is true while the indicator is hidden, because label, text and outline
            // settings apply only to the indicator.
            boolean disabled = !indicatorBox.isSelected();
            bgColorSelector.setDisable(disabled);
            textColorSelector.setDisable(disabled);
            outlineBox.setDisable(disabled);
            outlineColorChooser.setDisable(disabled || !outlineBox.isSelected());
            lineColorSelector.setDisable(!showLineBox.isSelected());
            lineWidthSelector.setDisable(!showLineBox.isSelected());
            lineDashSelector.setDisable(!showLineBox.isSelected());
            lastBarBox.setDisable(!showLineBox.isSelected());
            // Font settings serve both the indicator and the tag, so they are disabled only when
            // both are off. For example, with the indicator off and the tag shown, the font box
            // stays enabled, and the font button is enabled unless the default font is ticked.
            fontBox.setDisable(disabled && !displayTagBox.isSelected());
            fontButton.setDisable(fontBox.isSelected() || (disabled && !displayTagBox.isSelected()));
            tagField.setDisable(!displayTagBox.isSelected());
            tagAlignBox.setDisable(!displayTagBox.isSelected());
            tagTextColorSelector.setDisable(!displayTagBox.isSelected());
            tagBgBox.setDisable(!displayTagBox.isSelected());
            tagBgColorSelector.setDisable(!displayTagBox.isSelected() || !tagBgBox.isSelected());
        });
        okButton.setDisable(false);
    }
}
