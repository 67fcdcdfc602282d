package com.melsanex.platform.sdk.common;

/**
 * Enumeration of known services
 */
public enum Enums$Service 
{
   /**
    * The second argument marks whether the service is a broker; data-only feeds such as GOOGLE,
    * FENLABEX or ELDERIO pass false.
    */
   IB("Interactive Brokers", true), 
   PFG("PFGBEST", true), 
   FXCM("FXCM", true), 
   FOREX("GAIN FX", true), 
   TDA("TD Ameritrade", true), 
   DBFX("Deutsche Bank FX", true), 
   MIRUS("Mirus Futures", true), 
   DEEP_DISCOUNT("Deep Discount Trading", true), 
   STAGE5("Stage Five Trading Corp", true), 
   EMINI_FUTURES("Emini Futures Broker", true), 
   TF4L("Trade Futures 4 Less", true), 
   TOP_STEP("Top Step Trader", true),
   TRADE_PRO_FUTURES("Trade Pro Futures", true),
   AMP("AMP Global Clearing", true),
   DORMAN("Dorman Trading", true),
   DAW("DAW Trading", true),
   DT("Discount Trading", true),
   OPTIMUS("Optimus Trading Group", true),
   ZENFIRE("Zen-Fire", true),
   RITHMIC("Rithmic", true),
   TRANSACT("TransAct Futures", true),
   DITTO_TRADE("Ditto Trade", true),
   ATC("ATC Brokers", true),
   GOOGLE("Google/Yahoo", false), 
   BARCHART("BarChart", false),
   BRIVATO("brivaTo", false), 
   FENLABEX("FenlaBex", false), 
   ESIGNAL("eSignal", false),
   TRADE_STATION("TradeStation", true),
   STOCKWATCH("StockWatch", false),
   CQG("CQG", true),
   EDGE_CLEAR("EdgeClear", true),
   MB_TRADING("MB Trading", true),
   TRADEKING("TradeKing", true),
   OEC("OEC", true),
   EVVETIA("Evvetia", true),
   TELMERIO("Telmerio", true),
   SOLNOFEN("Solnofen", true),
   ELDERIO("EldeRio", false),
   MONEYNET("Money.Net", false),
   DIRECTFX("DirectFX", true),
   DRIVE_WEALTH("DriveWealth", true),
   SAXO_BANK("Saxo Bank", true),
   CRYPTO_COMPARE("Crypto Compare", false),
   COINIGY("Coinigy", false),
   COINBASE("Coinbase", true),
   BINANCE("Binance", true),
   BINANCE_FUTURES("Binance Futures", true),
   KRAKEN("Kraken", true),
   KRAKEN_FUTURES("Kraken Futures", true),
   BITSTAMP("Bitstamp", true),
   TRUEDATA("TrueData", false),
   GLOBAL_DATA_FEEDS("Global Data Feeds", false);
   
   private String label;
   private boolean broker;
   
   Enums$Service(String name, boolean broker)
   {
      // This display text is returned by both getName and toString, so neither gives the
      // constant's identifier; use name() for that.
      label = name;
      this.broker = broker;
   }
   
   public String getName()
   {
      return label;
   }
   
   /**
    * Comes from the constructor flag and cannot change after construction.
    */
   public boolean isBroker()
   {
      return broker;
   }
   
   @Override
   public String toString() 
   {
      return label;
   }
}
