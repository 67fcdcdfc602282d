/*
 * A combo box offering 2, 4, 6, 8 or 10 lines, each shown through the localized ACTION_LINES text
 * with its count.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;

import javafx.scene.control.ComboBox;

public class LineCountComboBox extends ComboBox implements Refreshable {

  public LineCountComboBox(int startingVal) {
    getItems().setAll(Util.list(2, 4, 6, 8, 10));
    setCellFormatter(this, (v) -> getString("ACTION_LINES", (Integer)v));
    setValue(startingVal);
  }
}
