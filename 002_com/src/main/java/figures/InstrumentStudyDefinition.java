/*
 * Declares the settings keys and defaults for instrument overlay studies on top of the generic
 * figure definition.
 */
package figures;

import com.melsanex.common.ColorConstants;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.Color;

class InstrumentStudyDefinition extends Settings.Definition {
  

  @Override
  protected void doMapping() {
    // The generic figure mappings are copied first, so these entries add to them.
    copyFrom((new FigureModel()).getDefinition());
    map("barType", BarType.LINE);
    map("barInput", Enums.BarInput.CLOSE);
    map("showAxis", true);
    map("barUpdates", true);
    map("showLabel", Boolean.valueOf(false));
    map("showLegend", true);
    map("lockShift", true);
    map("inverted", Boolean.valueOf(false));
    map("shift", Integer.valueOf(0));
    map("barColor", ColorConstants.STEEL_BLUE);
    // The second bar colour and the instrument both default to null, so a study holds no
    // instrument until one is stored.
    map("barColor2", (Color)null);
    map("instr", (MWInstrument)null);
  }
}
