/*
 * Elliott wave tool with id triple_combo and a WWave icon, fixed to the TRIPLE_COMBO wave type.
 */
package app.wave;

import app.icons.PathIcon;

import com.melsanex.platform.common.Enums;

public class TripleComboWave extends ElliottWaveBase {
  public TripleComboWave() {
    super("triple_combo", "CMP_TRIPLE_COMBO", PathIcon.WWave);
  }

  @Override
  Enums.Wave getWave() {
    return Enums.Wave.TRIPLE_COMBO;
  }
}
