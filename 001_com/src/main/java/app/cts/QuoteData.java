/*
 * Holds one price quote; the no-argument constructor leaves empty true and price zero.
 */
package app.cts;

class QuoteData {
  boolean empty = true;
  String symbol;
  String exchange;
  double price = 0;

  QuoteData() {}
  QuoteData(String symbol, String exchange, double price) {
    this.empty = false;
    this.symbol = symbol;
    this.exchange = exchange;
    this.price = price;
  }
}
