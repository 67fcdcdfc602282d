package com.melsanex.platform.databean;

/**
 * Told each time the profit and loss of an instrument in an account is computed anew.
 */
@FunctionalInterface
public interface PLListener
{
  public void plUpdate(MWInstrument instr, String acctID, double pl);
}
