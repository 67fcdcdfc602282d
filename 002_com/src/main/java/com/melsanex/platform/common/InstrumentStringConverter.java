package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;

import javafx.util.StringConverter;

/**
 * Converts between values and text using the given instrument's own formatting and parsing rules.
 */
class InstrumentStringConverter extends StringConverter
{
  final MWInstrument instrument;

  InstrumentStringConverter(MWInstrument instrument)
  {
    this.instrument = instrument;
  }

  @Override
  public String toString(Object obj)
  {
    // Any object is first turned into a double, so numbers of any boxed type format the same way.
    return instrument.formatValue(Util.toDouble(obj));
  }

  public Double parseValue(String str) {
    // The parse result comes straight from the instrument, so what an unparseable string yields is
    // whatever parseDouble returns.
    return instrument.parseDouble(str);
  }

  @Override
  public Object fromString(String str)
  {
    return parseValue(str);
  }
}
