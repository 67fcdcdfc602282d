/*
 * Builds channel defaults by copying RatioBase's definition, then adding horizontal and showRange
 * off and rangeAlign MIDDLE.
 */
package figures;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.Settings;

class FibChannelDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    
    map("horizontal", false);
    map("showRange", false);
    map("rangeAlign", Align.MIDDLE);
  }
}
