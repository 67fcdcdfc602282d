/*
 * Elliott wave tool with id correction and name key CMP_ABC_CORRECTION, fixed to the CORRECTION
 * wave type.
 */
package app.wave;

import app.icons.PathIcon;

import com.melsanex.platform.common.Enums;

public class CorrectionWave extends ElliottWaveBase {
  public CorrectionWave() {
    super("correction", "CMP_ABC_CORRECTION", PathIcon.CrossAlt);
  }

  @Override
  Enums.Wave getWave() {
    return Enums.Wave.CORRECTION;
  }
}
