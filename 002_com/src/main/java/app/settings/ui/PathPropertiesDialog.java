/*
 * Edits one path's drawing settings as a PathInfo held in pathInfoProperty. The constructor reads
 * the panel's PathInfo and chart theme, seeds every control with fallbacks for null values, wires
 * the listeners, and installs an OK handler that builds a complete new PathInfo from the controls.
 * layoutRows rebuilds the whole grid from the descriptor's support flags and the chosen color
 * policy. updateEnabledStates greys out controls that other choices make irrelevant, and most
 * listeners call both methods. Point type and point size are written into the property as soon as
 * they change, while every other field changes only on OK.
 */
package app.settings.ui;

import app.cloud.AppSettings;
import app.ui3.ColorMenuButton;
import app.ui3.FontSelector2;
import app.ui3.LineDashMenuButton;
import app.ui3.LineWidthMenuButton;
import app.ui3.PointTypeSelector;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;

import java.awt.Color;
import java.awt.Font;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Dialog used to edit Path Properties
 */
public class PathPropertiesDialog extends ValidatedDialog {

  /**
   * Decides which rows layoutRows shows; its support flags are read again on each rebuild.
   */
  private PathDescriptor descriptor;
  /**
   * Holds the PathInfo the dialog currently reports: the panel's value at first, replaced by
   * applyChanges on point edits and by the OK handler.
   */
  private ObjectProperty pathInfoProperty = new SimpleObjectProperty();
  private ColorMenuButton colorChooser;
  /**
   * Its role follows the policy: bottom, down or negative color. The third and fourth choosers
   * appear only for POSITIVE_NEGATIVE, as second pickers in the top and bottom rows.
   */
  private ColorMenuButton color2Chooser;
  private ColorMenuButton color3Chooser;
  private ColorMenuButton color4Chooser;
  private LineWidthMenuButton lineWidthChooser;
  private LineDashMenuButton dashChooser;
  private ComboBox pointSizeBox;
  private ComboBox colorPolicyBox;
  private ComboBox shadeTypeBox;
  private PointTypeSelector pointTypeChooser;
  private Spinner maxPointsSpinner, fixedWidthSpinner;
  private TextField gradientCenterField;
  private CheckBox gradientCenterAutoBox;

  private CheckBox showAllBox, enabledBox, showPointsBox, showPathBox, showAsBarsBox, autoWidthBox;
  private CheckBox continuousBox;

  private FontSelector2 tagFontChooser;

  private CheckBox showTagBox, showTagValueBox, tagBgColorEnabledBox, tagTextUsePathColorBox, useDefaultFontBox;
  private ColorMenuButton tagTextColorChooser, tagBgColorChooser;
  private TextField tagField;

  public PathPropertiesDialog(PathSettingsPanel panel, PathDescriptor descriptor) {
    super(false);
    setIcon(Icon.PENCIL);
    setTitle(translate("TITLE_PATH_PROPERTIES", descriptor.getLabel()));

    this.descriptor = descriptor;
    PathInfo pathInfo = panel.getPathInfo();
    ChartTheme theme = panel.getChartTheme();

    pathInfoProperty.set(pathInfo);

    colorChooser = createColorChooser(pathInfo.getColor());
    // With no second color stored, the theme's red line color is offered.
    color2Chooser = createColorChooser(pathInfo.getColor2() == null ? theme.RED_LINE : pathInfo.getColor2());
    // A missing third color falls back to the primary color.
    color3Chooser = createColorChooser(pathInfo.getColor3() == null ? pathInfo.getColor() : pathInfo.getColor3());
    // Reads from color2Chooser, so it must be created after that chooser; a missing fourth color
    // takes whatever the second chooser holds, stored value or theme red.
    color4Chooser = createColorChooser(pathInfo.getColor4() == null ? color2Chooser.getAwtColor() : pathInfo.getColor4());
    colorPolicyBox = createComboBox(descriptor.getColorPolicies(), pathInfo.getColorPolicy());
    // A policy change can add or remove color rows, so the grid is rebuilt first, then enabled
    // states and focus are restored on the combo.
    colorPolicyBox.valueProperty().addListener(observable -> {
      layoutRows();
      refreshFor(colorPolicyBox);
    });

    shadeTypeBox = createComboBox(descriptor.getShadeTypes(), pathInfo.getShadeType());

    // A null gradient center shows 0 in the field and checks the automatic box; the field text is
    // then ignored on OK.
    gradientCenterField = createNumberField(pathInfo.getGradientCenter() == null ? 0 : pathInfo.getGradientCenter(), false);
    gradientCenterAutoBox = createCheckBox("LBL_AUTOMATIC", (pathInfo.getGradientCenter() == null));

    pointSizeBox = createComboBox(Size.values(), pathInfo.getPointSize());
    // Point size is pushed into the property at once rather than on OK, then the dialog is resized
    // to its content.
    pointSizeBox.valueProperty().addListener((observable, oldValue, newValue) -> {
      applyChanges();
      updateEnabledStates();
      fitSceneSize();
    });

    pointTypeChooser = new PointTypeSelector(pathInfo.getPointType());
    // Same immediate write as point size, without a resize.
    pointTypeChooser.typeProperty().addListener((observable, oldValue, newValue) -> {
      applyChanges();
      updateEnabledStates();
    });

    lineWidthChooser = createLineWidthButton(pathInfo.getStrokeWidth());

    dashChooser = createDashChooser(pathInfo.getDash());

    continuousBox = createCheckBox("LBL_CONTINUOUS", pathInfo.isContinuous());

    // A stored maximum of zero or less shows 20; the spinner runs from 1 to 999 in steps of 1.
    maxPointsSpinner = createSpinner((pathInfo.getMaxPoints() <= 0) ? 20 : pathInfo.getMaxPoints(), 1, 999, 1);

    showAllBox = createCheckBox("LBL_SHOW_ALL", pathInfo.isShowAllPoints());
    // Has no text of its own: layoutRows places it beside the LBL_DISPLAY label.
    enabledBox = createCheckBox("", pathInfo.isEnabled());
    showPointsBox = createCheckBox("LBL_SHOW_POINTS", pathInfo.isShowPoints());
    showPathBox = createCheckBox("LBL_SHOW_PATH", pathInfo.isShowPath());
    // Labelled by the LBL_SHOW_AS_BARS label in its grid row.
    showAsBarsBox = createCheckBox("", pathInfo.isShowAsBars());
    // A null fixed width means automatic width: the spinner shows 2, within a range of 1 to 99,
    // and the auto box is checked.
    fixedWidthSpinner = createSpinner((pathInfo.getFixedWidth() == null) ? 2 : pathInfo.getFixedWidth(), 1, 99, 1);
    autoWidthBox = createCheckBox("LBL_AUTO_WIDTH", (pathInfo.getFixedWidth() == null));

    Font font = pathInfo.getTagFont();
    // The font chooser needs a font even when none is stored, so the indicator font from
    // AppSettings is shown and the use-default box is checked.
    if (font == null) font = AppSettings.getIndicatorFont();
    tagFontChooser = createFontChooser(font);
    useDefaultFontBox = createCheckBox("LBL_USE_DEFAULT", pathInfo.getTagFont() == null);
    showTagBox = createCheckBox("LBL_SHOW_TAG", pathInfo.isShowTag());
    showTagValueBox = createCheckBox("LBL_SHOW_TAG_VALUE", pathInfo.isShowTagValue());
    // A null tag text color means the tag uses the path color, so this box starts checked exactly
    // then.
    tagTextUsePathColorBox = createCheckBox("LBL_TAG_USE_PATH_COLOR", pathInfo.getTagTextColor() == null);
    // A stored background color is what marks the tag background as enabled.
    tagBgColorEnabledBox = createCheckBox("LBL_ENABLED", pathInfo.getTagBgColor() != null);
    tagField = createTextField(Util.toString(pathInfo.getTag()), 150, false);

    boolean dark = theme.isDark();
    Color tc = pathInfo.getTagTextColor();
    if (tc == null) tc = pathInfo.getColor();
    tagTextColorChooser = createColorChooser(tc);  // tag text color defaults to the path color
    tc = pathInfo.getTagBgColor(); // Dark theme defaults to a black background, light theme to white
    if (tc == null) tc = (dark) ? X11Colors.BLACK : X11Colors.WHITE;
    tagBgColorChooser = createColorChooser(tc);

    // Add action handlers
    showPointsBox.setOnAction((e) -> {
      // Points and path work as a pair in which one stays checked: checking points clears path and
      // bars, and unchecking points checks path. For example, with points on and path off, one
      // click gives points off and path on.
      if (showPointsBox.isSelected()) {
        showPathBox.setSelected(false);
        showAsBarsBox.setSelected(false);
      } else showPathBox.setSelected(true);
      layoutRows();
      updateEnabledStates();
    });
    // Mirrors the points handler: checking path clears points and bars, and unchecking it checks
    // points.
    showPathBox.setOnAction((e) -> {
      if (showPathBox.isSelected()) {
        showPointsBox.setSelected(false);
        showAsBarsBox.setSelected(false);
      } else showPointsBox.setSelected(true);
      layoutRows();
      updateEnabledStates();
    });
    // Bars leave the points and path boxes as they are; updateEnabledStates disables them while
    // bars are on.
    showAsBarsBox.setOnAction((e) -> {
      layoutRows();
      updateEnabledStates();
    });
    // Rebuilds and refreshes so the width spinner follows the auto box.
    autoWidthBox.setOnAction((e) -> {
      layoutRows();
      updateEnabledStates();
    });

    setBottomButtons(createOkButtonHandled((e) -> {
      // The gradient center is kept only for the GRADIENT policy with automatic off. Otherwise, or
      // when the trimmed field is empty, null is stored, which the constructor reads back as
      // automatic.
      Double gc = null;
      if (colorPolicyBox.getValue() == ColorPolicy.GRADIENT && gradientCenterAutoBox.isSelected() == false) {
        String t = Util.trim(gradientCenterField.getText());
        if (Util.isEmpty(t)) gc = null;
        else gc = Util.toDouble(t);
      }
      // Every field comes from the controls except the bar center, which is copied from the
      // PathInfo the dialog opened with. Unchecked options become marker values: show all writes 0
      // max points, and auto width writes a null width. Use-default font, use-path-color and a
      // disabled background each write null.
      PathInfo pi = new PathInfo(colorChooser.getAwtColor(), color2Chooser.getAwtColor(), color3Chooser.getAwtColor(), color4Chooser.getAwtColor(),
          (ColorPolicy) colorPolicyBox.getValue(), gc, (ShadeType) shadeTypeBox.getValue(),
          lineWidthChooser.getLineWidth(), dashChooser.getDash2(), showPathBox.isSelected(),
          showPointsBox.isSelected(), pointTypeChooser.getType(), (Size) pointSizeBox.getValue(),
          (showAllBox.isSelected() ? 0 : Util.toInt(maxPointsSpinner.getValue())), showAllBox.isSelected(),
          enabledBox.isSelected(), continuousBox.isSelected(), showAsBarsBox.isSelected(), pathInfo.getBarCenter(),
          (autoWidthBox.isSelected()) ? null : Util.toInt(fixedWidthSpinner.getValue()),
          showTagBox.isSelected(), showTagValueBox.isSelected(),
          tagField.getText(), useDefaultFontBox.isSelected() ? null : tagFontChooser.getFont(),
          tagTextUsePathColorBox.isSelected() ? null : tagTextColorChooser.getAwtColor(),
          tagBgColorEnabledBox.isSelected() ? tagBgColorChooser.getAwtColor() : null);
      // Publishes the result before closing, so getPathInfo returns it after the dialog ends.
      pathInfoProperty.set(pi);
      forceClose(false);
    }), createDefaultCancelButton());

    // Builds the first grid only once all controls and handlers exist.
    layoutRows();
  }

  /**
   * Builds a fresh grid on each call and replaces the dialog's center with it; rows are numbered
   * with a running counter, so rows left out leave no gaps.
   */
  private void layoutRows() {
    GridPane gp = createGridPane();
    gp.setPadding(createInsets(10, 15, 0, 15));
    int row = 0;

    if (descriptor.isSupportsColor()) {
      String topLbl = "LBL_COLOR", botLbl = "LBL_DOWN_COLOR";
      // Without color policy support, the color section behaves as SOLID and shows one color row.
      ColorPolicy policy = ColorPolicy.SOLID;
      if (descriptor.isSupportsColorPolicy()) {
        policy = (colorPolicyBox.getValue() == null) ? ColorPolicy.SOLID : (ColorPolicy) colorPolicyBox.getValue();

        // Policies not listed keep LBL_COLOR and LBL_DOWN_COLOR and still get two color rows
        // below.
        switch (policy) {
          case SOLID:
          case PRICE_BAR:
            topLbl = "LBL_COLOR";
            break;
          case GRADIENT:
            topLbl = "LBL_TOP_COLOR";
            botLbl = "LBL_BOTTOM_COLOR";
            break;
          case HIGHER_LOWER:
            topLbl = "LBL_UP_COLOR";
            botLbl = "LBL_DOWN_COLOR";
            break;
          case POSITIVE_NEGATIVE:
            topLbl = "LBL_POSITIVE_COLOR";
            botLbl = "LBL_NEGATIVE_COLOR";
            break;
          default:
            break;
        }
      }

      if (descriptor.isSupportsColorPolicy()) gp.addRow(row++, createLabel("LBL_COLOR_POLICY"), colorPolicyBox);
      // PRICE_BAR shows no color rows and SOLID shows one; every other policy adds a second row,
      // and GRADIENT a third for the center. For example, POSITIVE_NEGATIVE gives a positive row
      // with the first and third choosers and a negative row with the second and fourth.
      if (policy != ColorPolicy.PRICE_BAR) {
        gp.addRow(row++, createLabel(topLbl), (policy == ColorPolicy.POSITIVE_NEGATIVE) ? createRowBox(colorChooser, color3Chooser) : colorChooser);
        if (policy != ColorPolicy.SOLID) {
          gp.addRow(row++, createLabel(botLbl), (policy == ColorPolicy.POSITIVE_NEGATIVE) ? createRowBox(color2Chooser, color4Chooser) : color2Chooser);
          if (policy == ColorPolicy.GRADIENT) {
            gp.addRow(row++, createLabel("LBL_GRADIENT_CENTER"), createRowBox(gradientCenterField, gradientCenterAutoBox));
          }
        }
      }
    }

    // This row follows the show-path flag of the PathInfo in the property, not the current state
    // of the show path box.
    if (getPathInfo().isShowPath()) {
      gp.addRow(row++, createTextLabel(""), continuousBox);
    }
    if (descriptor.isSupportsShowPoints()) {
      gp.addRow(row++, createLabel("LBL_POINTS"), createRowBox(pointSizeBox, pointTypeChooser, showPointsBox));
    }

    gp.addRow(row++, createLabel("LBL_LINE"), createRowBox(lineWidthChooser, dashChooser, showPathBox));
    if (descriptor.isSupportsShadeType()) {
      // Shade type is offered only while the line is drawn.
      if (showPathBox.isSelected()) gp.addRow(row++, createLabel("LBL_SHADE_TYPE"), shadeTypeBox);
    }
    if (descriptor.isSupportsShowAsBars()) {
      gp.addRow(row++, createLabel("LBL_SHOW_AS_BARS"), showAsBarsBox);
      // The width row is laid out whenever bars are supported; updateEnabledStates disables it
      // while bars are off.
      gp.addRow(row++, createLabel("LBL_BAR_WIDTH_SHORT"), createRowBox(fixedWidthSpinner, autoWidthBox));
    }
    if (descriptor.isSupportsMaxPoints()) {
      gp.addRow(row++, createLabel("LBL_SHOW_BARS"), createRowBox(maxPointsSpinner, showAllBox));
    }
    if (descriptor.isSupportsTag()) {
      gp.addRow(row++, createTextLabel(""), showTagBox);
      gp.addRow(row++, createLabel("LBL_TAG"), createRowBox(tagField, showTagValueBox));
      gp.addRow(row++, createLabel("LBL_TAG_TEXT_COLOR"), createRowBox(tagTextColorChooser, tagTextUsePathColorBox));
      gp.addRow(row++, createLabel("LBL_TAG_BG_COLOR"), createRowBox(tagBgColorChooser, tagBgColorEnabledBox));
      gp.addRow(row++, createLabel("LBL_FONT"), createRowBox(tagFontChooser, useDefaultFontBox));
    }
    if (descriptor.isSupportsDisable()) {
      gp.addRow(row++, createLabel("LBL_DISPLAY"), enabledBox);
    }

    // Refits after the swap so the dialog grows or shrinks with the row count.
    setCenterNode(gp);
    fitSceneSize();
  }

  @Override
  public void updateEnabledStates() {
    // Uses the same SOLID fallback as layoutRows for an empty policy combo.
    ColorPolicy policy = (colorPolicyBox.getValue() == null) ? ColorPolicy.SOLID : (ColorPolicy) colorPolicyBox.getValue();
    // The display box gates the primary color, line and point controls; the second color depends
    // only on the policy.
    colorChooser.setDisable(!enabledBox.isSelected());
    color2Chooser.setDisable(policy == ColorPolicy.SOLID);
    gradientCenterField.setDisable(gradientCenterAutoBox.isSelected() || policy != ColorPolicy.GRADIENT);
    lineWidthChooser.setDisable(!enabledBox.isSelected() || !showPathBox.isSelected());
    dashChooser.setDisable(!enabledBox.isSelected() || !showPathBox.isSelected());
    pointSizeBox.setDisable(!enabledBox.isSelected() || !showPointsBox.isSelected());
    pointTypeChooser.setDisable(!enabledBox.isSelected() || !showPointsBox.isSelected());
    showAllBox.setDisable(!enabledBox.isSelected());
    maxPointsSpinner.setDisable(showAllBox.isSelected() || !enabledBox.isSelected());
    // Both are reset first so that turning bars off gives these boxes back; the block below
    // disables them again while bars are on.
    showPointsBox.setDisable(false);
    showPathBox.setDisable(false);
    if (descriptor.isSupportsShowAsBars()) {
      // Drawing as bars overrides the line and point settings, even when display is on.
      if (showAsBarsBox.isSelected()) {
        dashChooser.setDisable(true);
        lineWidthChooser.setDisable(true);
        showPathBox.setDisable(true);
        showPointsBox.setDisable(true);
        pointTypeChooser.setDisable(true);
        pointSizeBox.setDisable(true);
      }
    }
    autoWidthBox.setDisable(!showAsBarsBox.isSelected());
    fixedWidthSpinner.setDisable(!showAsBarsBox.isSelected() || autoWidthBox.isSelected());
    // All tag controls depend on show tag; the font, text color and background choosers also need
    // their own box in the right state.
    tagFontChooser.setDisable(!showTagBox.isSelected() || useDefaultFontBox.isSelected());
    useDefaultFontBox.setDisable(!showTagBox.isSelected());
    showTagValueBox.setDisable(!showTagBox.isSelected());
    tagTextUsePathColorBox.setDisable(!showTagBox.isSelected());
    tagBgColorEnabledBox.setDisable(!showTagBox.isSelected());
    tagField.setDisable(!showTagBox.isSelected());
    tagTextColorChooser.setDisable(!showTagBox.isSelected() || tagTextUsePathColorBox.isSelected());
    tagBgColorChooser.setDisable(!showTagBox.isSelected() || !tagBgColorEnabledBox.isSelected());
  }

  /** After the grid was rebuilt around the control: the states follow the new choice and the control keeps the focus. */
  private void refreshFor(javafx.scene.control.Control control) {
    updateEnabledStates();
    // Focus is requested only when the control sits in a scene.
    if (control.getScene() != null) control.requestFocus();
  }

  /** Puts the chosen point type and size into the path being edited at once, so getPathInfo() shows them before OK. */
  private void applyChanges() {
    // The base is the property's current value, not the other controls, so only point type and
    // size change here; every other field keeps what the property already held.
    PathInfo pi = getPathInfo();
    pathInfoProperty.set(new PathInfo(pi.getColor(), pi.getColor2(), pi.getColor3(), pi.getColor4(), pi.getColorPolicy(), pi.getGradientCenter(),
        pi.getShadeType(), pi.getStrokeWidth(), pi.getDash(), pi.isShowPath(), pi.isShowPoints(), pointTypeChooser.getType(),
        (Size) pointSizeBox.getValue(), pi.getMaxPoints(), pi.isShowAllPoints(), pi.isEnabled(), pi.isContinuous(), pi.isShowAsBars(),
        pi.getBarCenter(), pi.getFixedWidth(), pi.isShowTag(), pi.isShowTagValue(), pi.getTag(), pi.getTagFont(), pi.getTagTextColor(),
        pi.getTagBgColor()));
  }

  /**
   * Before OK, this may differ from the panel's value only in point type and size.
   */
  public PathInfo getPathInfo() {
    return (PathInfo) pathInfoProperty.get();
  }

}
