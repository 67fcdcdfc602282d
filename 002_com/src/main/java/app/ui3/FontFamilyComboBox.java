/*
 * A font-family combo box bound to the selected chart figures. Its items are a short list that
 * depends on the platform, followed by every family JavaFX reports. Picking a family rewrites the
 * family in the "font" setting of each bound figure, as one undoable action. When the binding
 * reports a change, refreshFromSettings shows the first figure's family; the updatingFromSettings
 * flag stops that refresh from being written back as a user edit.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.ComboBox;
import javafx.scene.text.Font;

import app.core.ChartActions;
import app.chart.bars.ChartFigure;
import settings.FontSetting;

/** 
 * Font family selection combobox
 
 */
public class FontFamilyComboBox extends ComboBox implements Refreshable
{
  private GraphBinding settingsBinding;
  private boolean updatingFromSettings = false;
 
  /**
   * Constructor
   */
  public FontFamilyComboBox(ObjectProperty marker)
  {
    // The preferred families go at the top of the list. macOS drops Arial Narrow, and Linux uses
    // only SansSerif and Serif.
    String[] f = new String[] { "Arial", "Arial Narrow", "Calibri", "Courier New", "Dialog", "Times New Roman", "Tahoma", "Verdana", "Serif", "Segoe UI" };
    if (Util.isMacOSX()) f = new String[] { "Arial", "Calibri", "Courier New", "Dialog", "Times New Roman", "Tahoma", "Verdana", "Serif", "Segoe UI" };
    if (Util.isLinux()) f = new String[] { "SansSerif", "Serif" };
    List<String> families = new ArrayList<>();
    for(String s : f) families.add(s);
    // All installed families are appended after the preferred ones, so a preferred name can appear
    // twice.
    families.addAll(Font.getFamilies());

    getItems().setAll(families);
    
    setMaxWidth(110);
    // The first preferred family is the initial value before any figure is read.
    setValue(families.get(0));

    // Refreshes are deferred through UIUtil.runLater rather than run inside the binding callback.
    settingsBinding = new GraphBinding(marker, ()->UIUtil.runLater(this::refreshFromSettings));
    valueProperty().addListener((a,o,n)-> {
      // A setValue made by refreshFromSettings must not write back into the figures, or simply
      // selecting a figure would create an undo entry.
      if (updatingFromSettings) return;
      ChartActions.executeWithUndo(settingsBinding.getMarkers(), figure-> {        
        String family = (String)getValue();
        SettingsBase settings = figure.getStyle().getSettings();
        // Figures without a "font" setting are left unchanged.
        if (!settings.has("font")) return;
        FontSetting fs = (FontSetting)settings.get("font");
        java.awt.Font font = fs.getFont();
        // Only the family attribute is replaced, so the fractional size, e.g. 10.5, and the other
        // attributes are kept.
        font = font.deriveFont(java.util.Collections.singletonMap(java.awt.font.TextAttribute.FAMILY, family));
        settings.set("font", fs.withFont(font));
      });
    });
 }
  
  /** Destroy the binding */
  @Override
  public void destroy() { settingsBinding.destroy(); }
  
  /** Refresh this combo box from settings */
  private void refreshFromSettings()
  {
    // A callback can arrive before the binding field is assigned, so the refresh is skipped while
    // it is null.
    if (settingsBinding == null) return;
    updatingFromSettings = true;
    try {
      List<ChartFigure> markers = settingsBinding.getMarkers();
      // If no selected figure has a font setting, the current value is kept and the box is
      // disabled.
      String value = (String)this.getValue();
      if (!Util.isEmpty(markers)) {
        boolean disable = true;
        for(var f : markers) {
          if (f.getStyle() == null) continue;
          SettingsBase settings = f.getStyle().getSettings();
          if (!settings.has("font")) continue;
          disable = false;
          FontSetting fs = (FontSetting)settings.get("font");
          // The first figure that has a font setting supplies the family; the rest are not
          // checked.
          value = UIUtil.getFontFamily(fs.getFont()); 
          break;
        }
        setDisable(disable);
        setValue(value);
      }
      else setDisable(true); // No markers selected
    }
    finally {
      updatingFromSettings = false;
    }
  }
}
