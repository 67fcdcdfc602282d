/*
 * Builds the properties dialog for a price bar plot. Controls are created once from the model's
 * PriceBarInfo with fallback defaults. A layout runnable rebuilds the grid from scratch whenever
 * the bar type or color policy changes, showing only the rows that the type and the descriptor's
 * supported features call for. A disable rule greys out controls according to the display,
 * auto-width and tag boxes. The OK handler turns every control value into a new PriceBarInfo,
 * encoding automatic choices as sentinel values, and sets it on the model's info property.
 */
package app.ui.settings;

import com.melsanex.common.CommonColors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.ui.util.BaseDialog;
import com.melsanex.platform.ui.util.ColorChooser;
import com.melsanex.platform.ui.util.ColorSelector;
import com.melsanex.platform.ui.util.DashChooser;
import com.melsanex.platform.ui.util.FontChooser;
import com.melsanex.platform.ui.util.WidthChooser;

import app.font.AppConfig;

import java.awt.Color;
import java.awt.Font;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class PriceBarDialog extends BaseDialog {
    public PriceBarDialog(PriceBarModel model, PriceBarDescriptor descriptor) {
        super(true);
        setIcon(Icon.PENCIL);
        setTitle(translate("TITLE_PRICE_BAR_PROPERTIES", descriptor.getLabel()));
        GridPane pane = createGridPane();
        setContentPane(pane);

        PriceBarInfo info = model.getInfo();

        ChartTheme theme = model.getChartTheme();
        PriceBarTypeBox barTypeBox = new PriceBarTypeBox(info.getType());
        ComboBox<BarInput> inputBox = createComboBox(new Object[] {BarInput.OPEN, BarInput.CLOSE, BarInput.MIDPOINT, BarInput.HIGH, BarInput.LOW}, info.getBarInput());
        CheckBox enabledBox = createCheckBox("LBL_DISPLAY", info.isEnabled());
        Integer width = info.getFixedWidth();
        // A null fixed width means automatic width. The spinner still needs a number, so it starts
        // at 2 and the auto box is ticked.
        if (width == null) width = 2;
        Spinner<Integer> widthSpinner = createSpinner(width, 1, 99, 1);
        CheckBox autoBox = createCheckBox("LBL_AUTO_WIDTH", info.getFixedWidth() == null);
        // A zero or negative stored count falls back to 20 for the spinner (range 1 to 999). On
        // OK, 0 is written when show all is ticked.
        int maxPoints = info.getMaxPoints() <= 0 ? 20 : info.getMaxPoints();
        Spinner<Integer> maxPointsSpinner = createSpinner(maxPoints, 1, 999, 1);
        CheckBox showAllBox = createCheckBox("LBL_SHOW_ALL", info.isShowAllPoints());
        // Sets the initial state here, because the listener below fires only on later changes.
        // This spinner is kept in step by that listener, not by the disable rule.
        maxPointsSpinner.setDisable(showAllBox.isSelected());
        showAllBox.selectedProperty().addListener((ChangeListener<Boolean>)(o, ov, nv) -> { maxPointsSpinner.setDisable(nv); });

        ChartTheme ct = model.getChartTheme();
        ColorSelector lineColorSelector = createColorSelector(info.getLineColor(), model.getChartTheme().isDark() ? CommonColors.WHITE : CommonColors.BLACK);
        // The second color defaults to the theme's red line color.
        ColorSelector lineColor2Selector = createColorSelector(info.getLineColor2(), ct.RED_LINE);
        ComboBox<ColorPolicy> colorPolicyBox = createComboBox(descriptor.getColorPolicies(), info.getColorPolicy());
        // A null gradient center shows 0.0 and ticks the automatic box.
        TextField centerField = createTextField(info.getGradientCenter() == null ? 0.0 : info.getGradientCenter().doubleValue(), false);
        CheckBox gradientAutoBox = createCheckBox("LBL_AUTOMATIC", info.getGradientCenter() == null);
        WidthChooser lineWidthChooser = createWidthChooser(info.getLineWidth());
        DashChooser lineDashChooser = createDashChooser(info.getLineDash());
        Font font = info.getTagFont();
        if (font == null) font = AppConfig.getDefaultFont();
        FontChooser fontChooser = createFontChooser(font);
        CheckBox defFontCheckBox = createCheckBox("LBL_USE_DEFAULT", info.getTagFont() == null);
        CheckBox displayTagBox = createCheckBox("LBL_SHOW_TAG", info.isShowTag());
        CheckBox showTagValueBox = createCheckBox("LBL_SHOW_TAG_VALUE", info.isShowTagValue());
        CheckBox tagForeBox = createCheckBox("LBL_TAG_USE_PATH_COLOR", info.getTagTextColor() == null);
        CheckBox tagBackBox = createCheckBox("LBL_ENABLED", info.getTagBgColor() != null);
        TextField tagField = createTextField(CommonUtils.toDisplayText(info.getTag()), 150, false);

        boolean dark = theme.isDark();

        Color tc = info.getTagTextColor();
        // Without a stored tag text color, the chooser starts at the line color, matching the
        // path-color box that is ticked in that case.
        if (tc == null) tc = info.getLineColor();
        ColorChooser tagTextColorSelector = createColorChooser(tc);
        Color bc = info.getTagBgColor();
        if (bc == null) bc = dark ? CommonColors.BLACK : CommonColors.WHITE;
        ColorChooser tagBgColorSelector = createColorChooser(bc);

        Runnable layout = () -> {
            int i=0;
            // Clears every row first, because the same nodes are added again on each run and a
            // JavaFX parent rejects duplicate children.
            pane.getChildren().clear();
            PriceBarType type = barTypeBox.getSelectedType();

            pane.addRow(i++, createLabel("LBL_BAR_TYPE"), barTypeBox);

            // The input row appears only for bar types that need an input.
            if (type.requiresInput())
                pane.addRow(i++, createLabel("LBL_INPUT"), inputBox);

            if (type.isLine()) {
                String c1Label = "LBL_LINE_COLOR";
                String c2Label = "LBL_DOWN_COLOR";
                ColorPolicy policy = ColorPolicy.SOLID;
                // Labels and rows follow the policy. GRADIENT shows top and bottom colors plus the
                // center row; SOLID shows one color row; PRICE_BAR shows no color rows; a null
                // policy is treated as SOLID. Without policy support, only one color row appears,
                // labelled as the line color.
                if (descriptor.isSupportsColorPolicy()) {
                    policy = colorPolicyBox.getValue() == null ? ColorPolicy.SOLID : colorPolicyBox.getValue();
                    switch (policy) {
                        case SOLID -> c1Label = "LBL_COLOR";
                        case GRADIENT -> { c1Label = "LBL_TOP_COLOR"; c2Label = "LBL_BOTTOM_COLOR"; }
                        case HIGHER_LOWER -> { c1Label = "LBL_UP_COLOR"; c2Label = "LBL_DOWN_COLOR"; }
                        case POSITIVE_NEGATIVE -> { c1Label = "LBL_POSITIVE_COLOR"; c2Label = "LBL_NEGATIVE_COLOR"; }
                    }
                    pane.addRow(i++, createLabel("LBL_COLOR_POLICY"), colorPolicyBox);
                    if (policy != ColorPolicy.PRICE_BAR) {
                        pane.addRow(i++, createLabel(c1Label), lineColorSelector);
                        if (policy != ColorPolicy.SOLID) {
                            pane.addRow(i++, createLabel(c2Label), lineColor2Selector);
                            if (policy == ColorPolicy.GRADIENT)
                                pane.addRow(i++, createLabel("LBL_GRADIENT_CENTER"), createBox(centerField, gradientAutoBox));
                        }
                    }
                }
                else
                    pane.addRow(i++, createLabel(c1Label), lineColorSelector);

                pane.addRow(i++, createLabel("LBL_LINE_WIDTH"), lineWidthChooser);
                pane.addRow(i++, createLabel("LBL_LINE_STYLE"), lineDashChooser);
            }
            else pane.addRow(i++, createLabel("LBL_BAR_WIDTH_SHORT"), createBox(widthSpinner, autoBox));

            if (descriptor.isSupportsMaxPoints())
                pane.addRow(i++, createLabel("LBL_MAX_POINTS"), createBox(maxPointsSpinner, showAllBox));

            if (descriptor.isSupportsTag()) {
                pane.addRow(i++, createSpacerLabel(""), displayTagBox);
                pane.addRow(i++, createLabel("LBL_TAG"), createBox(tagField, showTagValueBox));
                pane.addRow(i++, createLabel("LBL_TAG_TEXT_COLOR"), createBox(tagTextColorSelector, tagForeBox));
                pane.addRow(i++, createLabel("LBL_TAG_BG_COLOR"), createBox(tagBgColorSelector, tagBackBox));
                pane.addRow(i++, createLabel("LBL_FONT"), createBox(fontChooser, defFontCheckBox));
            }

            if (descriptor.isSupportsDisable())
                pane.add(enabledBox, 1, i++);
            layoutContent();
        };
        // Changing the policy changes which color rows exist, so the grid is rebuilt and
        // refreshLayout is called on the combo box.
        colorPolicyBox.valueProperty().addListener((InvalidationListener)(o) ->{
            layout.run();
            refreshLayout(colorPolicyBox);
        });

        addDisableRule(() -> {
            // Unticking display disables every control except the display box itself. The tag
            // controls further down also need the tag box ticked.
            boolean disable = !enabledBox.isSelected();
            barTypeBox.setDisable(disable);
            inputBox.setDisable(disable);
            colorPolicyBox.setDisable(disable);
            lineColorSelector.setDisable(disable);
            lineColor2Selector.setDisable(disable);
            lineWidthChooser.setDisable(disable);
            lineDashChooser.setDisable(disable);
            autoBox.setDisable(disable);
            // The width spinner is also off while automatic width is ticked.
            widthSpinner.setDisable(disable || autoBox.isSelected());
            displayTagBox.setDisable(disable);
            disable = disable || !displayTagBox.isSelected();
            fontChooser.setDisable(disable || defFontCheckBox.isSelected());
            defFontCheckBox.setDisable(disable);
            showTagValueBox.setDisable(disable);
            tagForeBox.setDisable(disable);
            tagBackBox.setDisable(disable);
            tagField.setDisable(disable);
            // The text color chooser is off while the path color is used. The background chooser
            // is off unless a background is enabled.
            tagTextColorSelector.setDisable(disable || tagForeBox.isSelected());
            tagBgColorSelector.setDisable(disable || !tagBackBox.isSelected());
        });

        ButtonBase okButton = createButton((EventHandler<ActionEvent>) (e) -> {
            Double gc = null;
            // The center is read only for the gradient policy when automatic is unticked.
            // Otherwise, or when the text is blank, gc stays null and NaN is stored.
            if (colorPolicyBox.getValue() == ColorPolicy.GRADIENT && !gradientAutoBox.isSelected()) {
                String text = CommonUtils.trimText(centerField.getText());
                gc = CommonUtils.isBlank(text) ? null : CommonUtils.parseDouble(text);
            }

            // Sentinels: 0 max points means show all, -1 width means automatic, and a NaN center
            // means an automatic gradient. A null font, text color or background in the TextStyle
            // means the default font, the path color and no background.
            PriceBarInfo ninfo = new PriceBarInfo(barTypeBox.getSelectedType(), inputBox.getValue(),
                    lineColorSelector.getColor(),
                    lineColor2Selector.getColor(), null, null, colorPolicyBox.getValue(), gc == null? Double.NaN : gc, lineWidthChooser.getWidth(),
                    lineDashChooser.getDash(), showAllBox.isSelected() ? 0 : CommonUtils.toInt(maxPointsSpinner.getValue()), true, 0,
                    autoBox.isSelected() ? -1 : CommonUtils.toInt(widthSpinner.getValue()),
                    displayTagBox.isSelected(), showTagValueBox.isSelected(), tagField.getText(),
                    new TextStyle(defFontCheckBox.isSelected() ? null : fontChooser.getFont(),
                            tagForeBox.isSelected() ? null : tagTextColorSelector.getColor(),
                            tagBackBox.isSelected() ? tagBgColorSelector.getColor() : null), enabledBox.isSelected());
            // Setting the property notifies its listeners, so the plot can pick up the new info.
            model.infoProperty().set(ninfo);
            dismiss(false);
        });
        setButtons(okButton, createCancelButton());
        // A bar type change alters which rows apply, so the grid is rebuilt.
        barTypeBox.selectedTypeProperty().addListener((ChangeListener<PriceBarType>)(o, ov, nv) -> layout.run());
        // Builds the first layout once all listeners are in place.
        layout.run();
    }
}
