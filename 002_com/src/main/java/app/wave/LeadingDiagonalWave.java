/*
 * Elliott wave tool with id leading_diagonal, sharing the SpikeLine icon with the ending diagonal,
 * fixed to LEADING_DIAGONAL.
 */
package app.wave;

import app.icons.PathIcon;

import com.melsanex.platform.common.Enums;

public class LeadingDiagonalWave extends ElliottWaveBase {
  public LeadingDiagonalWave() {
    super("leading_diagonal", "CMP_LEADING_DIAGONAL", PathIcon.SpikeLine);
  }

  @Override
  Enums.Wave getWave() {
    return Enums.Wave.LEADING_DIAGONAL;
  }
}
