/*
 * Combo-box entry for one comparison operand. It holds either a study's value descriptor with that
 * study's settings, or a price-bar input, set by the matching constructor, and the other fields
 * stay null. toString gives the shown text: the descriptor's label, else the bar input's string
 * form, or "null" when neither is set.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

public class ValueItem
{
  private ValueDescriptor descriptor;
  private BarInput barInput;
  private Settings settings;

  public ValueItem(ValueDescriptor desc, Settings settings)
  {
    this.descriptor = desc;
    this.settings = settings;
  }

  public ValueItem(BarInput input)
  {
    barInput = input;
  }

  public ValueDescriptor getDescriptor()
  {
    return descriptor;
  }

  public Settings getSettings()
  {
    return settings;
  }

  public BarInput getBarInput()
  {
    return barInput;
  }

  @Override
  public String toString()
  {
    if (descriptor != null) return descriptor.getLabel();
    return barInput+"";
  }
}
