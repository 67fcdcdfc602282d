/*
 * Holds quote display settings whose keys are described by one BsDisplayDefinition shared by all
 * instances. Most flags are read from the stored values on every call, while bsGreen and
 * showActiveContract are cached in fields that onChange refreshes.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums.Size;

public class QuoteSettings extends Settings
{
  @Override protected Definition getDefinition() { return def; }
  
  public Size getBSSize() { return (Size)get("bsSize"); }
  public boolean isBSGreen() { return bsGreen; }
  public boolean isBSPrice() { return is("bsPrice"); }
  public boolean isBSSpread() { return is("bsSpread"); }
  public boolean isBSRoll() { return is("bsRoll"); }
  public boolean isShowActiveContract() { return showActiveContract; }
  
  @Override protected void onChange(String key, Object old, Object newVal)
  {
    switch(key)
    {
      case "bsGreen": bsGreen = is(key); break;
      case "showActiveContract": showActiveContract = is(key); break;
    }
  }
  
  /**
   * Both cached flags stay false until onChange reports a change for their key.
   */
  private boolean bsGreen = false;
  private boolean showActiveContract = false;
  private static Definition def = new BsDisplayDefinition();
}
