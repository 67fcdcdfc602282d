/*
 * Builds one instrument record from a JSON object. It copies the symbol in upper case, the type,
 * tick size, contract size and tradeable flag, then maps the type string to a platform instrument
 * type.
 */
package app.kraken;

import com.melsanex.platform.common.Enums;

import org.json.JSONObject;

class InstrumentInfo
{
  String symbol, type;
  double tickSize;
  float contractSize;
  boolean tradeable;
  Enums.InstrumentType instrumentType = Enums.InstrumentType.CRYPTO_CURRENCY;

  InstrumentInfo(JSONObject obj)
  {
    symbol = obj.str("symbol").toUpperCase();
    type = obj.str("type");
    tickSize = obj.getDouble("tickSize");
    contractSize = obj.getFloat("contractSize");
    tradeable = obj.is("tradeable");
    // Only these two type strings select futures types. Any other string falls back to
    // CRYPTO_CURRENCY, which is also the field's starting value.
    switch(type)
    {
      case "flexible_futures":
        instrumentType = Enums.InstrumentType.CRYPTO_MCFUT;
        break;
      case "futures_inverse":
        instrumentType = Enums.InstrumentType.CRYPTO_SCFUT;
        break;
      default:
        instrumentType = Enums.InstrumentType.CRYPTO_CURRENCY;
        break;
    }
  }
}
