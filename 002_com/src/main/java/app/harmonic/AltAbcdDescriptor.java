/*
 * ABCD tool variant whose ALT_ABCD pattern becomes the default pattern choice and the handler's
 * search target.
 */
package app.harmonic;

import com.melsanex.platform.common.Enums;

public class AltAbcdDescriptor extends AbcdDescriptor {

  public AltAbcdDescriptor() {
    super("alt_abcd", "CMP_ALT_ABCD");
  }

  @Override
  public Enums.HarmonicPattern getPattern() {
    return Enums.HarmonicPattern.ALT_ABCD;
  }

}
