/*
 * Holds an instrument's symbol, description, price and two raw lists; the constructor takes
 * description before symbol.
 */
package app.ib;

import java.util.List;

public class InstrumentState  {
  String symbol;
  String description;
  double price;
  List legs;
  List items;

  InstrumentState(String description, String symbol, double price, List legs, List items) {
     this.symbol = symbol;
     this.price = price;
     this.description = description;
     this.legs = legs;
     this.items = items;
  }
}
