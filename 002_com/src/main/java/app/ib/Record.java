package app.ib;

import java.util.ArrayList;
import java.util.List;

/**
 * One set of option parameters that a security definition request returns: the trading class,
 * its expirations (as TWS writes them) and its strikes.
 */
class Record {
  String symbol;
  List legs = new ArrayList();
  List items = new ArrayList();
}
