/*
 * Declares the marker's settings: the FigureModel entries, plus degree and waveType typed by their
 * enum classes, and font and fontColor with null defaults.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

import java.awt.Color;
import java.awt.Font;

class EWMarkerDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("degree", Enums.WaveDegree.class);
    map("waveType", Enums.WaveType.class);
    map("font", (Font)null);
    map("fontColor", (Color)null);
  }
}
