/*
 * Edits a border made of a line width, a color and an on/off flag, shown as a width button, a
 * color button and a check box. The constructor seeds the controls from a BorderInfo or from
 * fallbacks. apply() builds a new BorderInfo from the controls and puts it in the borderInfo
 * property, where callers can read or observe it. refresh() greys out width and color when the box
 * is unticked or the whole control is disabled.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;
import app.ui3.LineWidthMenuButton;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.BorderInfo;

import java.awt.Color;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;

public class BorderInfoEditor extends SettingControl {
  private ColorMenuButton colorPicker;
  private LineWidthMenuButton widthSpinner;
  private CheckBox enabledCheckBox;
  /**
   * Set only when the given border has no color; apply() turns this color back into null, so an
   * untouched border keeps following the theme.
   */
  private Color defaultColor;
  
	public BorderInfoEditor(BorderInfo info) {
    borderInfo.set(info);
		Color color = info == null ? null : info.getColor();
    if(color == null) {
      color = UIUtil.darkTheme ? ColorConstants.WHITE : ColorConstants.BLACK;
      defaultColor = color;
    }
		colorPicker = createColorPicker(color);
    
    // Without a border the width starts at 1 and the box starts unticked.
    widthSpinner = createWidthButton(info == null ? 1f : info.getWidth());
		enabledCheckBox = createCheckBox("LBL_ENABLED", info == null ? false : info.isEnabled());

    getChildren().setAll(widthSpinner, colorPicker, enabledCheckBox);

		refresh();
	}

	public Color getColor() {
		return colorPicker.getAwtColor();
	}

  public void setColor(Color color) {
   colorPicker.setAwtColor(color);
  }
  
  public float getLineWidth() {
   return widthSpinner.getLineWidth();
  }

  public void setLineWidth(float width) {
    widthSpinner.setWidth(width);
  }

  
	public boolean isEnabled() {
		return enabledCheckBox.isSelected();
	}

  public void setEnabled(boolean enabled) {
    enabledCheckBox.setSelected(enabled);
  }
  
  public void setBorderInfo(BorderInfo info) {
    borderInfo.set(info);
  }

	public BorderInfo getBorderInfo() {
    return (BorderInfo)borderInfo.get();
	}
	
	public ObjectProperty borderInfoProperty() {
	  return borderInfo;
	}
	
	@Override
  public void apply() {
    Color color = colorPicker.getAwtColor();
    // the theme's default color is stored as no color
    if(Util.compare(color, defaultColor)) {
      color = null;
    }
	  borderInfo.set(new BorderInfo(widthSpinner.getLineWidth(), color, enabledCheckBox.isSelected()));
  }

  @Override
	public void refresh() {
	  // The check box itself stays usable unless the whole control is disabled, so the border can
	  // be switched back on.
	  boolean enabled = enabledCheckBox.isSelected() && !isDisable();
    widthSpinner.setDisable(!enabled);
    colorPicker.setDisable(!enabled);
    enabledCheckBox.setDisable(isDisable());
	}

	private ObjectProperty borderInfo = new SimpleObjectProperty();
}
