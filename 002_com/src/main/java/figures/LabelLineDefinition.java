/*
 * Extends the generic figure definition with a default width of 100 and a top-left label location.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

class LabelLineDefinition extends Settings.Definition {

  
  @Override
  protected void doMapping() {
    copyFrom((new FigureModel()).getDefinition());
    map("width", Integer.valueOf(100));
    map("labelLoc", Enums.Location.TOP_LEFT);
  }
}
