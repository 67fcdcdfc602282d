package com.melsanex.platform.common;

import java.util.ArrayList;

public
  enum Enums$ScanType
{
  ELLIOTT_WAVE, HARMONIC, STUDY;

  @Override public String toString() { return label; }
  /**
   * Reads the feature flags on each call.
   */
  public boolean isSupported()
  {
    if (this == ELLIOTT_WAVE && !AccountFeatures.isElliottWaveScanSupported())
      return false;
    else if (this == HARMONIC && !AccountFeatures.isHarmonicScanSupported())
      return false;
    else if (this == STUDY && !AccountFeatures.isStudyScanSupported())
      return false;
    return true;
  }

  /**
   * Built on the first call and cached. Later changes to the feature flags are not reflected,
   * unlike isSupported(). All callers get the same array.
   */
  public static Enums$ScanType[] getValidTypes()
  {
    if (types != null)
      return types;
    ArrayList<Enums$ScanType> list = new ArrayList();
    if (AccountFeatures.isElliottWaveScanSupported())
      list.add(ELLIOTT_WAVE);
    if (AccountFeatures.isHarmonicScanSupported())
      list.add(HARMONIC);
    if (AccountFeatures.isStudyScanSupported())
      list.add(STUDY);
    types = list.toArray(new Enums$ScanType[0]);
    return types;
  }

  /**
   * Stays null until the first getValidTypes() call.
   */
  private static Enums$ScanType[] types = null;
  private String label = Enums.localize("SCAN_"+name());
}
