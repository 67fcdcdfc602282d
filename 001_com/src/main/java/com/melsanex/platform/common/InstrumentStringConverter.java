package com.melsanex.platform.common;

import com.melsanex.platform.databean.MWInstrument;

import javafx.util.StringConverter;

import com.melsanex.common.CommonUtils;

/**
 * Text shown and parsed with the instrument's own number formatting.
 */
class InstrumentStringConverter extends StringConverter {
  final MWInstrument instrument;
  
  InstrumentStringConverter(MWInstrument instrument) {
    this.instrument = instrument;
  }

  @Override
  public String toString(Object value) {
    return instrument.formatValue(CommonUtils.toDouble(value));
  }

  /**
   * Parsing is left entirely to the instrument.
   */
  public Double parseValue(String value) {
    return instrument.parseDouble(value);
  }

  @Override
  public Object fromString(String value) {
    return parseValue(value);
  }
}
