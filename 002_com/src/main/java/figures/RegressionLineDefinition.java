/*
 * Regression settings are RatioBase's defaults plus a LINE type, CLOSE input and a 1.0 multiplier,
 * which createDefaultRenderer maps to C68.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.Enums.BarInput;

class RegressionLineDefinition extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());

    map("regressionType", Enums.RegressionType.LINE);
    map("input", BarInput.CLOSE);
    map("stdDev", 1.0);
  }
}
