package com.melsanex.platform.databean;

import com.melsanex.common.util.Identifiable;

/**
 * Price derived from another instrument: optionally inverted, raised to a power, then scaled.
 */
public class MWInstrument$Dependency implements Identifiable {
  public MWInstrument$Dependency(MWInstrument instr, double multiplier, double exponent, boolean inverted) {
    this.instr = instr;
    this.multiplier = multiplier;
    this.inverted = inverted;
    this.exponent = exponent;
  }

  /**
   * Order matters: invert first, then the exponent, then the multiplier. Example: price 2,
   * inverted, exponent 2, multiplier 3 gives 3*(0.5^2)=0.75. An exponent of 0 is treated like 1,
   * not as x^0. A price of 0 with inversion gives Infinity.
   */
  public float adjust(float price) {
    if (inverted) price = 1 / price;
    if (exponent != 0 && exponent != 1) price = (float)Math.pow(price, exponent);
    if (multiplier == 1) return price;
    else return (float)(price * multiplier);
  }

  @Override
  public String toString() {
    var str = instr.getSymbolDisplay();
    if (inverted) str = "(1 / "+str + ")";
    if (exponent != 0 && exponent != 1) str = "("+str + "^" + exponent+ ")";
    // A multiplier of 0 is left out of the text, though adjust would still multiply by it.
    if (multiplier != 0 && multiplier != 1) str = multiplier+"*"+str;
    return str;
  }

  @Override
  public MWInstrument$Dependency clone() {
    try {
      return (MWInstrument$Dependency)super.clone();
    } catch (Exception ex) {
      return null;
    }
  }

  public MWInstrument instr;
  public double multiplier;
  public double exponent;
  public boolean inverted = false;
}
