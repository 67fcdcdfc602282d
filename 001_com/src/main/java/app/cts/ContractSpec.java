/*
 * Reads a contract's exchange, contract and market identifiers, tick value and real decimal count
 * from the named fields of a JSON object.
 */
package app.cts;

import org.json.JSONObject;

class ContractSpec {
  String exchangeId;
  String contractId;
  String marketId;
  double tickSize;
  double tickValue;
  int realDecimals;

  ContractSpec(JSONObject json) {
    this.exchangeId = json.str("exchangeID");
    this.contractId = json.str("contractID");
    this.marketId = json.str("marketID");
    this.tickValue = json.getDouble("tickValue");
    this.realDecimals = json.getInt("realDecimals");
  }
}
