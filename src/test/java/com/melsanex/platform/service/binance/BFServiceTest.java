package com.melsanex.platform.service.binance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Futures exchange-info entries read into contract rules, and the price rule that order placement applies. */
class BFServiceTest {

  private static final String BTCUSDT = "{\"symbol\":\"BTCUSDT\",\"contractType\":\"PERPETUAL\",\"status\":\"TRADING\","
      + "\"deliveryDate\":4133404800000,\"orderTypes\":[\"LIMIT\",\"MARKET\",\"STOP\",\"TAKE_PROFIT\"],"
      + "\"filters\":[{\"filterType\":\"PRICE_FILTER\",\"minPrice\":\"0.10\",\"maxPrice\":\"1000\",\"tickSize\":\"0.10\"},"
      + "{\"filterType\":\"PRICE_FILTER\",\"minPrice\":\"1000\",\"maxPrice\":\"100000\",\"tickSize\":\"5\"},"
      + "{\"filterType\":\"LOT_SIZE\",\"minQty\":\"0.001\",\"maxQty\":\"1000\",\"stepSize\":\"0.001\"},"
      + "{\"filterType\":\"MIN_NOTIONAL\",\"notional\":\"5\",\"avgPriceMins\":3}]}";

  BFService service = new BFService();

  @SuppressWarnings("unchecked")
  private static Map<String, ContractInfo> usdF() throws Exception {
    Field f = BFService.class.getDeclaredField("usdFInstruments");
    f.setAccessible(true);
    return (Map<String, ContractInfo>) f.get(null);
  }

  @AfterEach
  void tearDown() throws Exception { usdF().remove("BTCUSDT"); }

  @Test
  void exchangeInfoEntryGivesContractRules() {
    ContractInfo info = service.parseSymbolInfo(new JSONObject(BTCUSDT));
    assertEquals("BTCUSDT", info.symbol);
    assertEquals(4_133_404_800_000L, info.expiry);
    assertEquals(3, info.precision);
    // Each price filter covers [minPrice, maxPrice) with its own tick.
    PriceLevel low = (PriceLevel) info.pairs.get(0), high = (PriceLevel) info.pairs.get(1);
    assertEquals(0.10f, low.quantity);
    assertEquals(1000f, low.price);
    assertEquals(0.10, low.timestamp, 1e-9);
    assertEquals(5.0, high.timestamp, 1e-9);
    assertEquals(0.001f, info.settings.minQty);
    assertEquals(1000f, info.settings.maxQty);
    assertEquals(0.001f, info.settings.stepSize);
    // STOP is a stop-limit; TAKE_PROFIT is a limit, listed once.
    assertEquals(List.of(Enums.OrderType.LMT, Enums.OrderType.MKT, Enums.OrderType.STPLMT), info.markets);
  }

  @Test
  void orderPricesAreRoundedToTheTickOfTheirRange() throws Exception {
    // As loadSymbols files the USD-M exchange info.
    usdF().put("BTCUSDT", service.parseSymbolInfo(new JSONObject(BTCUSDT)));
    MWInstrument ins = new MWInstrument("BTC/USDT", Enums.InstrumentType.CRYPTO_CURRENCY, "BINANCE", "USDT",
        ConnectionID.get("Binance futures test", "bf-test", service.getServiceType()));
    String usdF = "USDF-null";  // no API key set
    assertEquals(100.0f, service.roundPriceFor(usdF, ins, 100.04f), 1e-4);
    assertEquals(42_005f, service.roundPriceFor(usdF, ins, 42_003f));
    // Outside every range, and for an account that is not USD-M, the price is sent as given.
    assertEquals(150_001f, service.roundPriceFor(usdF, ins, 150_001f));
    assertEquals(100.04f, service.roundPriceFor("COINF-null", ins, 100.04f));
  }

  @Test
  @SuppressWarnings("unchecked")
  void signedParamsEndWithHexHmacOfTheQueryString() throws Exception {
    Field secret = BFService.class.getDeclaredField("secretKey");
    secret.setAccessible(true);
    secret.set(service, "made-up-test-secret");
    Map<String, String> params = new java.util.LinkedHashMap<>();
    params.put("symbol", "BTCUSDT");
    params.put("side", "BUY");
    params.put("type", "LIMIT");
    java.lang.reflect.Method m = BFService.class.getDeclaredMethod("withSignature", Map.class);
    m.setAccessible(true);
    Map<String, String> signed = (Map<String, String>) m.invoke(service, params);
    // The caller's map is left as it was; the copy gains recvWindow, timestamp and then the signature.
    assertEquals(3, params.size());
    assertEquals(List.of("symbol", "side", "type", "recvWindow", "timestamp", "signature"), List.copyOf(signed.keySet()));
    assertEquals("60000", signed.get("recvWindow"));
    String query = "symbol=BTCUSDT&side=BUY&type=LIMIT&recvWindow=60000&timestamp=" + signed.get("timestamp");
    javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
    mac.init(new javax.crypto.spec.SecretKeySpec(
        "made-up-test-secret".getBytes(), "HmacSHA256"));
    assertEquals(java.util.HexFormat.of().formatHex(mac.doFinal(query.getBytes())), signed.get("signature"));
  }
}
