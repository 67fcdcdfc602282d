/*
 * Wraps one contract's exchange and contract identifiers, description and instrument type, read
 * from a JSON object, with the type converted by CtsDelegate.toInstrumentType.
 */
package app.cts;

import com.melsanex.platform.common.Enums;

import org.json.JSONObject;

class ContractDetails2 {
  String exchangeId;
  String contractId;
  String description;
  Enums.InstrumentType instrumentType;

  ContractDetails2(JSONObject json) {
    this.exchangeId = json.str("exchangeID");
    this.contractId = json.str("contractID");
    this.description = json.str("description");
    this.instrumentType = CtsDelegate.toInstrumentType(json.str("contractType"));
  }
}
