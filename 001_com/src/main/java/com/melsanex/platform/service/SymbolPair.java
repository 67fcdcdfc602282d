package com.melsanex.platform.service;

/**
 * Groups a symbol with its exchange as one value.
 */
class SymbolPair
{
  String symbol;
  String exchange;

  SymbolPair(String symbol, String exchange)
  {
    this.symbol = symbol;
    this.exchange = exchange;
  }
}
