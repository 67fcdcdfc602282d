/*
 * Extends a copy of the volume profile settings definition with a red bid colour, a green ask
 * colour and two flags that start false.
 */
package figures;

import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.common.ColorConstants;

class VolumeProfileDefinition2 extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new VolumeProfileSettings().getDefinition());
    map("bidColor", ColorConstants.RED);
    map("askColor", ColorConstants.GREEN);
    map("showBAVol", false);
    map("useBars", false);
  }
}
