/*
 * Identifies an instrument menu action by a "SYMBOL:"-prefixed key. The instrument is resolved
 * lazily from the rest of the key and cached, and equality and hashing go by the key.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.InstrumentUtil;
import com.melsanex.platform.databean.MWInstrument;

public class InstrumentActionId implements ActionUtil.ActionItem
{
  private String key;
  private MWInstrument instrument;

  /**
   * Null-safe test for the prefix that the constructor requires.
   */
  public static boolean isSymbolId(String key)
  {
    if (CommonUtil.isNullOrEmpty(key)) return false;
    return key.startsWith("SYMBOL:");
  }

  public InstrumentActionId(String key)
  {
    if (!key.startsWith("SYMBOL:")) throw new IllegalArgumentException("Key must start with SYMBOL:");
    this.key = key;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == null) return false;
    try
    {
      // Any ActionItem with the same id counts as equal; a non-ActionItem fails the cast, which is
      // caught, giving false.
      return CommonUtil.areEqual(getId(), ((ActionUtil.ActionItem)o).getId());
    }
    catch (Exception e) {}
    return false;
  }

  @Override
  public int hashCode()
  {
    return getId().hashCode();
  }

  public MWInstrument getInstrument()
  {
    if (instrument != null) return instrument;
    // 7 is the length of "SYMBOL:", so only the instrument part is parsed.
    String k = key.substring(7);
    MWInstrument inst = InstrumentUtil.parseInstrument(k);
    // An expired contract may resolve to another instrument. Null means no usable instrument, so
    // nothing is cached and the next call tries again.
    MWInstrument resolved = MWInstrument.resolveExpiredContract(inst);
    if (resolved == null)
    {
      CommonUtil.logger.warning("InstrumentActionId::getInstrument() unable to resolve: " + k);
      return null;
    }
    // The key is rewritten so getId names the resolved instrument rather than the expired one.
    if (inst != resolved) key = ("SYMBOL:" + resolved.getKey());
    instrument = resolved;
    return resolved;
  }

  @Override
  public String getId(){ return key; }

  @Override
  public String getName()
  {
    MWInstrument inst = getInstrument();
    // "UNKNOWN" is shown when resolution fails.
    return (inst == null) ? "UNKNOWN" : inst.getSymbolDisplay();
  }

  @Override
  public boolean isAllowed()
  {
    return true;
  }

  @Override
  public Object getCategory()
  {
    return Enums.ActionCategory.SYMBOL;
  }
}
