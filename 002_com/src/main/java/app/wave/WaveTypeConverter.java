/*
 * Converts wave types to and from text for a settings choice. The text depends on the degree
 * currently stored in the shared holder.
 */
package app.wave;

import settings.EnumSettingDescriptor;
import settings.EnumStringConverter;

import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.Enums;

class WaveTypeConverter implements EnumStringConverter
{
  final ResultHolder holder;

  WaveTypeConverter(ElliottMarkerDescriptor d, ResultHolder holder)
  {
    this.holder = holder;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Enum from(String value)
  {
    return EnumSettingDescriptor.fromString3(Enums.WaveType.class, value);
  }

  @Override
  @SuppressWarnings("unchecked")
  public String toText(Enum value)
  {
    if (value == null) return null;
    // A null value gives null text. Otherwise the label changes whenever the descriptor's degree
    // dependency updates the holder.
    return ((Enums.WaveType)value).getText((Enums.WaveDegree)holder.getValue());
  }
}
