/*
 * Elliott wave tool with id ending_diagonal and the SpikeLine icon, fixed to the ENDING_DIAGONAL
 * wave type.
 */
package app.wave;

import app.icons.PathIcon;

import com.melsanex.platform.common.Enums;

public class EndingDiagonalWave extends ElliottWaveBase {
  public EndingDiagonalWave() {
    super("ending_diagonal", "CMP_ENDING_DIAGONAL", PathIcon.SpikeLine);
  }

  @Override
  Enums.Wave getWave() {
    return Enums.Wave.ENDING_DIAGONAL;
  }
}
