/*
 * Elliott wave tool with id impulse and a ZigzagSpike icon, fixed to the IMPULSE wave type.
 */
package app.wave;

import app.icons.PathIcon;

import com.melsanex.platform.common.Enums;

public class ImpulseWave extends ElliottWaveBase {
  public ImpulseWave() {
    super("impulse", "CMP_IMPULSE", PathIcon.ZigzagSpike);
  }

  @Override
  Enums.Wave getWave() {
    return Enums.Wave.IMPULSE;
  }
}
