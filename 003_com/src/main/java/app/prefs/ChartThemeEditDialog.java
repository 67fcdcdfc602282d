/*
 * Edits a CustomChartTheme in a form dialog: a name field, a light/dark selector and fourteen
 * colour pickers, each seeded from the theme. The save button's handler writes every field back
 * into the passed theme object in place and clears the cancelled flag, so callers can check
 * isCancelled(). A theme whose name is empty on entry counts as new and is registered with
 * ChartTheme on save; otherwise it is already known and its name is locked. refresh() keeps the
 * save button disabled until the name is non-empty and some value differs from the theme.
 * Switching light/dark swaps only colours still at the other mode's reference value.
 */
package app.prefs;

import com.melsanex.common.Enums;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;

public class ChartThemeEditDialog extends FormDialog {
  private TextField nameField;
  private ComboBox themeCombo;
  private ColorPickerButton backgroundColor, gridLineColor, majorGridLineColor, axisLineColor, axisLine2Color, axisTextColor,
      crossHairColor, zoomFillColor, zoomLineColor, textForegroundColor, textBackgroundColor,
      textBorderColor, shapeFillColor, domHistogramColor;
  /**
   * The object being edited; the save handler mutates it directly, and isModified() compares each
   * control against it.
   */
  private CustomChartTheme theme;

  public ChartThemeEditDialog(CustomChartTheme theme) {
    super(false);
    this.theme = theme;
    // Newness is decided once here from the incoming name and reused by the title, message, icon
    // and the registration step on save.
    boolean isNew = CommonUtil.isEmpty(theme.getName());
    setTitle(translate(isNew ? "TITLE_NEW_CHART_THEME" : "TITLE_EDIT_CHART_THEME"));
    setTop(isNew ? "MSG_NEW_CHART_THEME" : "MSG_EDIT_CHART_THEME", 500);
    setIcon(isNew ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
    setBottomButtons(createDefaultButton(), createCancelButton());

    nameField = new TextField();
    nameField.setText(this.theme.getName());
    nameField.setPromptText(translate("LBL_ENTER_NAME"));
    List<String> themes = new ArrayList<>();
    for (ChartTheme ctheme : ChartTheme.getThemes()) {
      themes.add(ctheme.getName());
    }
    // Drops the edited theme's own name from the taken names, so an existing theme is not flagged
    // as a duplicate of itself; for a new theme the name is empty and nothing matching is removed.
    themes.remove(theme.getName());
    addRequired(nameField);
    addUniqueValidation(nameField, themes, "LBL_CHART_THEME_EXISTS");

    // The combo holds the raw keys "LIGHT" and "DARK"; the formatter on the next line only changes
    // what is displayed, and isDarkSelected() compares against the raw key.
    themeCombo = createCombo(CommonUtil.listOf("LIGHT", "DARK"), this.theme.isDark() ? "DARK" : "LIGHT");
    setItemFormatter(themeCombo, o -> "LIGHT".equals(o) ? translate("LBL_LIGHT_THEME") : translate("LBL_DARK_THEME"));
    backgroundColor = colorButton(this.theme.getBackGround());
    gridLineColor = colorButton(this.theme.getGridLine());
    majorGridLineColor = colorButton(this.theme.getMajorGridLine());
    axisLineColor = colorButton(this.theme.getAxisLine());
    axisLine2Color = colorButton(this.theme.getAxisLine2());
    axisTextColor = colorButton(this.theme.getAxisText());
    crossHairColor = colorButton(this.theme.getCrossHair());
    zoomFillColor = colorButton(this.theme.getZoomFill());
    zoomLineColor = colorButton(this.theme.getZoomLine());
    textForegroundColor = colorButton(this.theme.getTextForeground());
    textBackgroundColor = colorButton(this.theme.getTextBackground());
    textBorderColor = colorButton(this.theme.getTextBorder());
    shapeFillColor = colorButton(this.theme.getShapeFill());
    domHistogramColor = colorButton(this.theme.getDOMHistogram());

    // Changing mode first remaps default colours, then refresh() re-evaluates whether the save
    // button should be enabled.
    themeCombo.setOnAction(e -> {
      resetColorsForTheme();
      refresh();
    });

    defaultButton.setOnAction(e -> {
      // this.theme and theme are the same object here; the name is trimmed, so "  Night " is
      // stored as "Night".
      this.theme.setName(CommonUtil.trim(nameField.getText()));
      theme.setDark(isDarkSelected());
      theme.setBackground(backgroundColor.getAwtColor());
      theme.setGridLine(gridLineColor.getAwtColor());
      theme.setMajorGridLine(majorGridLineColor.getAwtColor());
      theme.setAxisLine(axisLineColor.getAwtColor());
      theme.setAxisLine2(axisLine2Color.getAwtColor());
      theme.setAxisText(axisTextColor.getAwtColor());
      theme.setCrossHair(crossHairColor.getAwtColor());
      theme.setZoomFill(zoomFillColor.getAwtColor());
      theme.setZoomLine(zoomLineColor.getAwtColor());
      theme.setTextForeground(textForegroundColor.getAwtColor());
      theme.setTextBackground(textBackgroundColor.getAwtColor());
      theme.setTextBorder(textBorderColor.getAwtColor());
      theme.setShapeFill(shapeFillColor.getAwtColor());
      theme.setDOMHistogram(domHistogramColor.getAwtColor());
      // Only new themes are added to the registry; an existing theme was mutated above and needs
      // no registration.
      if (isNew) ChartTheme.register(this.theme);
      // Marks the dialog as confirmed before closing, which ChartThemesDialog reads through
      // isCancelled() to decide whether to reload its table.
      setCancelled(false);
      close();
    });

    GridPane gp = createGridPane();
    int r = 0;
    // Spans the name field over five columns so it lines up with the two label/picker pairs in the
    // rows below.
    GridPane.setColumnSpan(nameField, 5);
    gp.addRow(r++, label("LBL_NAME"), nameField);
    gp.addRow(r++, label("LBL_THEME"), themeCombo);
    gp.addRow(r++, label("LBL_BACKGROUND"), backgroundColor, label("LBL_ZOOM_FILL"), zoomFillColor);
    gp.addRow(r++, label("LBL_GRID_LINE"), gridLineColor, label("LBL_ZOOM_LINE"), zoomLineColor);
    gp.addRow(r++, label("LBL_MAJOR_GRID_LINE"), majorGridLineColor, label("LBL_TEXT_FOREGROUND"), textForegroundColor);
    gp.addRow(r++, label("LBL_AXIS_LINE"), axisLineColor, label("LBL_TEXT_BACKGROUND"), textBackgroundColor);
    gp.addRow(r++, label("LBL_AXIS_LINE2"), axisLine2Color, label("LBL_TEXT_BORDER"), textBorderColor);
    gp.addRow(r++, label("LBL_AXIS_TEXT"), axisTextColor, label("LBL_SHAPE_FILL"), shapeFillColor);
    gp.addRow(r++, label("LBL_CROSS_HAIR"), crossHairColor, label("LBL_DOM_HISTOGRAM"), domHistogramColor);

    setCenter2(gp);

    // refresh() runs on every key release, so the save button tracks the name as it is typed;
    // Enter fires the save button.
    nameField.setOnKeyReleased(e -> {
      if (e.getCode().equals(KeyCode.ENTER)) defaultButton.fire();
      refresh();
    });

    // New themes get focus on the name field; an existing theme's name is read-only, so its
    // registry name stays fixed.
    if (CommonUtil.isEmpty(this.theme.getName())) {
      nameField.requestFocus();
    } else {
      nameField.setEditable(false);
    }

    refresh();
  }

  private boolean isDarkSelected() {
    return CommonUtil.equal(themeCombo.getValue(), "DARK");
  }

  /**
   * Two fresh CustomChartTheme instances, one per mode, serve as reference palettes. Each picker
   * still showing the other mode's reference colour is moved to the selected mode's colour. A
   * colour the user changed is left alone. Example: switching to DARK while the background picker
   * still shows the light reference background replaces it with the dark reference background, but
   * a custom background is kept.
   */
  private void resetColorsForTheme() {
    CustomChartTheme otherTheme = new CustomChartTheme();  // get the opposite theme
    otherTheme.setDark(!isDarkSelected());
    CustomChartTheme thisTheme = new CustomChartTheme();
    thisTheme.setDark(isDarkSelected());
    if (CommonUtil.equal(backgroundColor.getAwtColor(), otherTheme.getBackGround())) backgroundColor.setColor(thisTheme.getBackGround());
    if (CommonUtil.equal(gridLineColor.getAwtColor(), otherTheme.getGridLine())) gridLineColor.setColor(thisTheme.getGridLine());
    if (CommonUtil.equal(majorGridLineColor.getAwtColor(), otherTheme.getMajorGridLine())) majorGridLineColor.setColor(thisTheme.getMajorGridLine());
    if (CommonUtil.equal(axisLineColor.getAwtColor(), otherTheme.getAxisLine())) axisLineColor.setColor(thisTheme.getAxisLine());
    if (CommonUtil.equal(axisLine2Color.getAwtColor(), otherTheme.getAxisLine2())) axisLine2Color.setColor(thisTheme.getAxisLine2());
    if (CommonUtil.equal(axisTextColor.getAwtColor(), otherTheme.getAxisText())) axisTextColor.setColor(thisTheme.getAxisText());
    if (CommonUtil.equal(crossHairColor.getAwtColor(), otherTheme.getCrossHair())) crossHairColor.setColor(thisTheme.getCrossHair());
    if (CommonUtil.equal(zoomFillColor.getAwtColor(), otherTheme.getZoomFill())) zoomFillColor.setColor(thisTheme.getZoomFill());
    if (CommonUtil.equal(zoomLineColor.getAwtColor(), otherTheme.getZoomLine())) zoomLineColor.setColor(thisTheme.getZoomLine());
    if (CommonUtil.equal(textForegroundColor.getAwtColor(), otherTheme.getTextForeground())) textForegroundColor.setColor(thisTheme.getTextForeground());
    if (CommonUtil.equal(textBackgroundColor.getAwtColor(), otherTheme.getTextBackground())) textBackgroundColor.setColor(thisTheme.getTextBackground());
    if (CommonUtil.equal(textBorderColor.getAwtColor(), otherTheme.getTextBorder())) textBorderColor.setColor(thisTheme.getTextBorder());
    if (CommonUtil.equal(shapeFillColor.getAwtColor(), otherTheme.getShapeFill())) shapeFillColor.setColor(thisTheme.getShapeFill());
    if (CommonUtil.equal(domHistogramColor.getAwtColor(), otherTheme.getDOMHistogram())) domHistogramColor.setColor(thisTheme.getDOMHistogram());
  }

  @Override
  public void refresh() {
    // Save stays disabled while the name is empty, or when nothing differs from the stored theme.
    defaultButton.setDisable(CommonUtil.isEmpty(nameField.getText()) || !isModified());
  }

  /**
   * Compares the trimmed name, the dark flag and all fourteen colours against the theme; the first
   * difference short-circuits to true. For a new theme the stored name is empty, so any typed name
   * counts as a change.
   */
  private boolean isModified() {
    return !CommonUtil.equal(theme.getName(), CommonUtil.trim(nameField.getText())) ||
        isDarkSelected() != theme.isDark() ||
        !CommonUtil.equal(backgroundColor.getAwtColor(), theme.getBackGround()) ||
        !CommonUtil.equal(gridLineColor.getAwtColor(), theme.getGridLine()) ||
        !CommonUtil.equal(majorGridLineColor.getAwtColor(), theme.getMajorGridLine()) ||
        !CommonUtil.equal(axisLineColor.getAwtColor(), theme.getAxisLine()) ||
        !CommonUtil.equal(axisLine2Color.getAwtColor(), theme.getAxisLine2()) ||
        !CommonUtil.equal(axisTextColor.getAwtColor(), theme.getAxisText()) ||
        !CommonUtil.equal(crossHairColor.getAwtColor(), theme.getCrossHair()) ||
        !CommonUtil.equal(zoomFillColor.getAwtColor(), theme.getZoomFill()) ||
        !CommonUtil.equal(zoomLineColor.getAwtColor(), theme.getZoomLine()) ||
        !CommonUtil.equal(textForegroundColor.getAwtColor(), theme.getTextForeground()) ||
        !CommonUtil.equal(textBackgroundColor.getAwtColor(), theme.getTextBackground()) ||
        !CommonUtil.equal(textBorderColor.getAwtColor(), theme.getTextBorder()) ||
        !CommonUtil.equal(shapeFillColor.getAwtColor(), theme.getShapeFill()) ||
        !CommonUtil.equal(domHistogramColor.getAwtColor(), theme.getDOMHistogram());
  }
}
