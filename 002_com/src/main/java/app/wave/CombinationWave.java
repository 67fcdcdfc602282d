/*
 * Elliott wave tool with id combination and name key CMP_DOUBLE_COMBO, fixed to the COMBINATION
 * wave type.
 */
package app.wave;

import app.icons.PathIcon;

import com.melsanex.platform.common.Enums;

public class CombinationWave extends ElliottWaveBase {
  public CombinationWave() {
    super("combination", "CMP_DOUBLE_COMBO", PathIcon.VShape);
  }

  @Override
  Enums.Wave getWave() {
    return Enums.Wave.COMBINATION;
  }
}
