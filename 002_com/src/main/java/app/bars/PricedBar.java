/*
 * Bar interface whose default methods answer every price question from the plain open, high, low
 * and close, so an implementation without separate quotes reports the same value for bid, ask and
 * midpoint. Classes with real bid/ask data override the eight bid and ask getters and
 * hasExtendedPrices, and the get…Price methods then pick a side by BarData. The …For methods
 * ignore the bar type by default and route through those selectors.
 */
package app.bars;

import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.Enums.BarData;

public interface PricedBar extends Identifiable, Bar {

  PricedBar copy();

  void setStartTime(long barTimeWarp);

  default boolean hasExtendedPrices() {
    return false;
  }

  default PricedBar getSource() {
    return null;
  }

  default void setExtendedPrices(boolean use) {}

  default void copyFrom(PricedBar bar) {}

  /**
   * Delegates to copy, so cloning never goes through Object.clone.
   */
  default Object clone() {
    return copy();
  }

  /**
   * Average of the bid close and the ask close.
   */
  default float getCloseMidpoint() {
    // Example: bid close 1.10 and ask close 1.12 give 1.11.
    return (getBidClose() + getAskClose()) / 2f;
  }

  default float getBidOpen() {
    return getOpen();
  }

  default float getAskOpen() {
    return getOpen();
  }

  default float getBidHigh() {
    return getHigh();
  }

  default float getAskHigh() {
    return getHigh();
  }

  default float getBidLow() {
    return getLow();
  }

  default float getAskLow() {
    return getLow();
  }

  default float getBidClose() {
    return getClose();
  }

  default float getAskClose() {
    return getClose();
  }

  default float openFor(BarData input, BarType barType) {
    return getOpenPrice(input);
  }

  default float highFor(BarData input, BarType barType) {
    return getHighPrice(input);
  }

  default float lowFor(BarData input, BarType barType) {
    return getLowPrice(input);
  }

  default float closeFor(BarData input, BarType barType) {
    return getClosePrice(input);
  }

  /**
   * Returns the mid-price (average of the high and low) for the given bar data.
   */
  default float getMidPriceFor(BarData input, BarType barType) {
    // Example: high 10 and low 8 give 9; with BarData.ASK the ask high and low are used instead.
    return (highFor(input, barType) + lowFor(input, barType)) / 2f;
  }

  default float getOpenPrice(BarData input) {
    // Null is handled like PRICE here, so the PRICE case below is never reached, but it keeps the
    // switch expression covering every constant.
    if (input == null || input == BarData.PRICE) {
      return getOpen();
    }
    return switch (input) {
      case BID -> getBidOpen();
      case ASK -> getAskOpen();
      // The midpoint averages the bid and ask opens; with the default getters both equal getOpen,
      // so it returns the plain open.
      case MIDPOINT -> (getBidOpen() + getAskOpen()) / 2f;
      case PRICE -> getOpen();
    };
  }

  default float getHighPrice(BarData input) {
    if (input == null || input == BarData.PRICE) {
      return getHigh();
    }
    return switch (input) {
      case BID -> getBidHigh();
      case ASK -> getAskHigh();
      case MIDPOINT -> (getBidHigh() + getAskHigh()) / 2f;
      case PRICE -> getHigh();
    };
  }

  default float getLowPrice(BarData input) {
    if (input == null || input == BarData.PRICE) {
      return getLow();
    }
    return switch (input) {
      case BID -> getBidLow();
      case ASK -> getAskLow();
      case MIDPOINT -> (getBidLow() + getAskLow()) / 2f;
      case PRICE -> getLow();
    };
  }

  default float getClosePrice(BarData input) {
    if (input == null || input == BarData.PRICE) {
      return getClose();
    }
    return switch (input) {
      case BID -> getBidClose();
      case ASK -> getAskClose();
      case MIDPOINT -> (getBidClose() + getAskClose()) / 2f;
      case PRICE -> getClose();
    };
  }
}
