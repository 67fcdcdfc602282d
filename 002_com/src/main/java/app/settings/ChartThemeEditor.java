/*
 * Edits one CustomChartTheme in a validated dialog. The form shows a name field, a light/dark
 * selector and fourteen color buttons, each filled from the theme's current values. Every key
 * press in the name field and every light/dark switch calls refresh, which enables OK only when
 * the name is non-empty and the form differs from the theme. Switching light/dark first moves
 * colors still at the old type's defaults to the new type's defaults. Only OK copies the form back
 * into the theme, and it registers the theme with ChartTheme only when it started without a name.
 */
package app.settings;

import app.ui3.ColorMenuButton;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;

public class ChartThemeEditor extends ValidatedDialog
{
  private TextField nameField;
  private ComboBox themeCombo;
  private ColorMenuButton backgroundField, gridLineField, majorGridLineField, axisLineField, axisLine2Field,
      axisTextField, crossHairField, zoomFillField, zoomLineField, textForegroundField, textBackgroundField,
      textBorderField, shapeFillField, domHistogramField;
  /**
   * The theme under edit; in this class only the OK handler writes to it, so until then hasChanges
   * can compare the form against its stored values.
   */
  private CustomChartTheme theme;

  public ChartThemeEditor(CustomChartTheme theme)
  {
    super(false);
    this.theme = theme;
    // An empty name marks a new theme; the same flag later decides whether OK registers it.
    boolean newTheme = Util.isEmpty(theme.getName());

    setTitle(format(newTheme ? "TITLE_NEW_CHART_THEME" : "TITLE_EDIT_CHART_THEME"));
    setTopMessage(newTheme ? "MSG_NEW_CHART_THEME" : "MSG_EDIT_CHART_THEME", 500);
    setIcon(newTheme ? Icon.PLUS : Icon.PENCIL);

    setBottomButtons(createOkButton(), createDefaultCancelButton());

    nameField = new TextField();
    nameField.setText(this.theme.getName());
    nameField.setPromptText(format("LBL_ENTER_NAME"));

    // Collects every registered theme name for the unique-name check.
    List list = new ArrayList();
    List themes = ChartTheme.getThemes();
    for(Iterator i = themes.iterator(); i.hasNext();)
    {
      ChartTheme t = (ChartTheme)i.next();
      list.add(t.getName());
    }
    // Drops this theme's own name, so an edited theme does not clash with itself. For a new theme
    // the name is empty, so no real theme name is removed.
    list.remove(theme.getName());

    setRequired(nameField);
    addUniqueValidator(nameField, list, "LBL_CHART_THEME_EXISTS");

    // The raw values are the keys "LIGHT" and "DARK", preselected from the theme's dark flag; the
    // converter below only changes the text shown for each key.
    themeCombo = createComboBox(Util.list(new String[] {"LIGHT", "DARK"}), this.theme.isDark() ? "DARK" : "LIGHT");
    createComboBox(themeCombo, v->
    {
      return "LIGHT".equals(v) ? format("LBL_LIGHT_THEME") : format("LBL_DARK_THEME");
    });

    backgroundField = createColorButton(this.theme.getBackGround());
    gridLineField = createColorButton(this.theme.getGridLine());
    majorGridLineField = createColorButton(this.theme.getMajorGridLine());
    axisLineField = createColorButton(this.theme.getAxisLine());
    axisLine2Field = createColorButton(this.theme.getAxisLine2());
    axisTextField = createColorButton(this.theme.getAxisText());
    crossHairField = createColorButton(this.theme.getCrossHair());
    zoomFillField = createColorButton(this.theme.getZoomFill());
    zoomLineField = createColorButton(this.theme.getZoomLine());
    textForegroundField = createColorButton(this.theme.getTextForeground());
    textBackgroundField = createColorButton(this.theme.getTextBackground());
    textBorderField = createColorButton(this.theme.getTextBorder());
    shapeFillField = createColorButton(this.theme.getShapeFill());
    domHistogramField = createColorButton(this.theme.getDOMHistogram());

    // The color update must run before refresh, so that hasChanges sees the swapped defaults.
    themeCombo.setOnAction(e->{updateColorsForTheme(); refresh();});

    // Writes the trimmed name, the dark flag and every color back into the theme in one pass, then
    // closes the dialog.
    okButton.setOnAction(e -> {
      theme.setName(Util.trim(nameField.getText()));
      theme.setDark(isDarkSelected());
      theme.setBackground(backgroundField.getAwtColor());
      theme.setGridLine(gridLineField.getAwtColor());
      theme.setMajorGridLine(majorGridLineField.getAwtColor());
      theme.setAxisLine(axisLineField.getAwtColor());
      theme.setAxisLine2(axisLine2Field.getAwtColor());
      theme.setAxisText(axisTextField.getAwtColor());
      theme.setCrossHair(crossHairField.getAwtColor());
      theme.setZoomFill(zoomFillField.getAwtColor());
      theme.setZoomLine(zoomLineField.getAwtColor());
      theme.setTextForeground(textForegroundField.getAwtColor());
      theme.setTextBackground(textBackgroundField.getAwtColor());
      theme.setTextBorder(textBorderField.getAwtColor());
      theme.setShapeFill(shapeFillField.getAwtColor());
      theme.setDOMHistogram(domHistogramField.getAwtColor());

      // Only a theme that started without a name is added to the registry; an edited theme is
      // already registered and is changed in place.
      if (newTheme) ChartTheme.register(theme);

      setBusy(false);
      close();
    });

    // Put the fields together into a grid/table
    GridPane form = createGrid();
    int rows = 0;
    // Lets the name field span the label/button/label/button columns of the color rows below.
    GridPane.setColumnSpan(nameField, 5);

    form.addRow(rows++, createLabel("LBL_NAME"), nameField);
    form.addRow(rows++, createLabel("LBL_THEME"), themeCombo);
    form.addRow(rows++, createLabel("LBL_BACKGROUND"), backgroundField, createLabel("LBL_ZOOM_FILL"), zoomFillField);
    form.addRow(rows++, createLabel("LBL_GRID_LINE"), gridLineField, createLabel("LBL_ZOOM_LINE"), zoomLineField);
    form.addRow(rows++, createLabel("LBL_MAJOR_GRID_LINE"), majorGridLineField, createLabel("LBL_TEXT_FOREGROUND"), textForegroundField);
    form.addRow(rows++, createLabel("LBL_AXIS_LINE"), axisLineField, createLabel("LBL_TEXT_BACKGROUND"), textBackgroundField);
    form.addRow(rows++, createLabel("LBL_AXIS_LINE2"), axisLine2Field, createLabel("LBL_TEXT_BORDER"), textBorderField);
    form.addRow(rows++, createLabel("LBL_AXIS_TEXT"), axisTextField, createLabel("LBL_SHAPE_FILL"), shapeFillField);
    form.addRow(rows++, createLabel("LBL_CROSS_HAIR"), crossHairField, createLabel("LBL_DOM_HISTOGRAM"), domHistogramField);
    setCenterNode(form);

    // Enter triggers OK, which does nothing while the button is disabled, because Button.fire
    // ignores a disabled button. The refresh after it updates the OK state for the new text.
    nameField.setOnKeyReleased(e->{
      if (e.getCode().equals(KeyCode.ENTER)) okButton.fire();
      refresh();
    });
    // A new theme starts with focus on the name; an existing theme's name cannot be changed, so
    // only colors and the dark flag are editable.
    if (Util.isEmpty(this.theme.getName()))
      nameField.requestFocus();
    else
      nameField.setEditable(false);

    // Sets the starting OK state. For an unchanged existing theme hasChanges is false, so OK
    // begins disabled.
    refresh();
  }

  private boolean isDarkSelected()
  {
    return Util.compare(themeCombo.getValue(), "DARK");
  }

  // Colors still at the defaults of the previous theme type switch to the defaults of the selected one
  private void updateColorsForTheme()
  {
    // "light" is given the type that was selected before the switch and "dark" the type now
    // selected. For example, after switching LIGHT to DARK, isDarkSelected is true, so "light"
    // holds light defaults and "dark" holds dark defaults. This relies on the combo having only
    // two values.
    CustomChartTheme light = new CustomChartTheme();
    light.setDark(!isDarkSelected());

    CustomChartTheme dark = new CustomChartTheme();
    dark.setDark(isDarkSelected());

    // Each color is replaced only if it still equals the old type's default. A color the user
    // picked by hand stays as it is.
    if (Util.compare(backgroundField.getAwtColor(), light.getBackGround()))
      backgroundField.setAwtColor(dark.getBackGround());

    if (Util.compare(gridLineField.getAwtColor(), light.getGridLine()))
      gridLineField.setAwtColor(dark.getGridLine());

    if (Util.compare(majorGridLineField.getAwtColor(), light.getMajorGridLine()))
      majorGridLineField.setAwtColor(dark.getMajorGridLine());

    if (Util.compare(axisLineField.getAwtColor(), light.getAxisLine()))
      axisLineField.setAwtColor(dark.getAxisLine());

    if (Util.compare(axisLine2Field.getAwtColor(), light.getAxisLine2()))
      axisLine2Field.setAwtColor(dark.getAxisLine2());

    if (Util.compare(axisTextField.getAwtColor(), light.getAxisText()))
      axisTextField.setAwtColor(dark.getAxisText());

    if (Util.compare(crossHairField.getAwtColor(), light.getCrossHair()))
      crossHairField.setAwtColor(dark.getCrossHair());

    if (Util.compare(zoomFillField.getAwtColor(), light.getZoomFill()))
      zoomFillField.setAwtColor(dark.getZoomFill());

    if (Util.compare(zoomLineField.getAwtColor(), light.getZoomLine()))
      zoomLineField.setAwtColor(dark.getZoomLine());

    if (Util.compare(textForegroundField.getAwtColor(), light.getTextForeground()))
      textForegroundField.setAwtColor(dark.getTextForeground());

    if (Util.compare(textBackgroundField.getAwtColor(), light.getTextBackground()))
      textBackgroundField.setAwtColor(dark.getTextBackground());

    if (Util.compare(textBorderField.getAwtColor(), light.getTextBorder()))
      textBorderField.setAwtColor(dark.getTextBorder());

    if (Util.compare(shapeFillField.getAwtColor(), light.getShapeFill()))
      shapeFillField.setAwtColor(dark.getShapeFill());

    if (Util.compare(domHistogramField.getAwtColor(), light.getDOMHistogram()))
      domHistogramField.setAwtColor(dark.getDOMHistogram());
  }

  @Override
  public void refresh()
  {
    // OK stays disabled while the name is empty or the form matches the stored theme.
    okButton.setDisable(Util.isEmpty(nameField.getText()) || !hasChanges());
  }

  private boolean hasChanges()
  {
    // The name is compared after trimming, as it is stored by OK. Any single difference in name,
    // dark flag or any of the fourteen colors counts as a change.
    return !Util.compare(theme.getName(), Util.trim(nameField.getText())) ||
        isDarkSelected() != theme.isDark() ||
        !Util.compare(backgroundField.getAwtColor(), theme.getBackGround()) ||
        !Util.compare(gridLineField.getAwtColor(), theme.getGridLine()) ||
        !Util.compare(majorGridLineField.getAwtColor(), theme.getMajorGridLine()) ||
        !Util.compare(axisLineField.getAwtColor(), theme.getAxisLine()) ||
        !Util.compare(axisLine2Field.getAwtColor(), theme.getAxisLine2()) ||
        !Util.compare(axisTextField.getAwtColor(), theme.getAxisText()) ||
        !Util.compare(crossHairField.getAwtColor(), theme.getCrossHair()) ||
        !Util.compare(zoomFillField.getAwtColor(), theme.getZoomFill()) ||
        !Util.compare(zoomLineField.getAwtColor(), theme.getZoomLine()) ||
        !Util.compare(textForegroundField.getAwtColor(), theme.getTextForeground()) ||
        !Util.compare(textBackgroundField.getAwtColor(), theme.getTextBackground()) ||
        !Util.compare(textBorderField.getAwtColor(), theme.getTextBorder()) ||
        !Util.compare(shapeFillField.getAwtColor(), theme.getShapeFill()) ||
        !Util.compare(domHistogramField.getAwtColor(), theme.getDOMHistogram());
  }

}
