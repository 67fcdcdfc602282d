/*
 * Elliott wave tool with id triangle and a WaveDouble icon, fixed to the TRIANGLE wave type.
 */
package app.wave;

import app.icons.PathIcon;

import com.melsanex.platform.common.Enums;

public class TriangleWave extends ElliottWaveBase {
  public TriangleWave() {
    super("triangle", "CMP_TRIANGLE", PathIcon.WaveDouble);
  }

  @Override
  Enums.Wave getWave() {
    return Enums.Wave.TRIANGLE;
  }
}
