/*
 * Three lookup tables turn InstrumentType, OrderType and TIF constants into case numbers by
 * ordinal, and each table is sized to its enum's full length. Listed constants get numbers
 * counting up from 1 in the order written, and every unlisted constant stays 0 because new int
 * arrays start zeroed. Each assignment has its own try, so a constant absent at run time raises a
 * NoSuchFieldError that is caught and skips only that entry.
 */
package talvonex;

import com.melsanex.platform.common.Enums;

class EnumSwitchMaps {

  /**
   * Nine types map to 1 through 9, CASH to 1 and CFD to 9; any other InstrumentType reads 0.
   */
  static final int[] instrumentTypeMap = new int[Enums.InstrumentType.values().length];
  static { /* Switch map for InstrumentType */
    try {
      instrumentTypeMap[Enums.InstrumentType.CASH.ordinal()] = 1;
    }
    catch (NoSuchFieldError ex) {
    }
    try {
      instrumentTypeMap[Enums.InstrumentType.FUTURE.ordinal()] = 2;
    }
    catch (NoSuchFieldError ex) {
    }
    try {
      instrumentTypeMap[Enums.InstrumentType.STOCK.ordinal()] = 3;
    }
    catch (NoSuchFieldError ex) {
    }
    try {
      instrumentTypeMap[Enums.InstrumentType.INDEX.ordinal()] = 4;
    }
    catch (NoSuchFieldError ex) {
    }
    try {
      instrumentTypeMap[Enums.InstrumentType.BOND.ordinal()] = 5;
    }
    catch (NoSuchFieldError ex) {
    }
    try {
      instrumentTypeMap[Enums.InstrumentType.OPTION.ordinal()] = 6;
    }
    catch (NoSuchFieldError ex) {
    }
    try {
      instrumentTypeMap[Enums.InstrumentType.FUTURE_OPTION.ordinal()] = 7;
    }
    catch (NoSuchFieldError ex) {
    }
    try {
      instrumentTypeMap[Enums.InstrumentType.INDEX_OPTION.ordinal()] = 8;
    }
    catch (NoSuchFieldError ex) {
    }
    try {
      instrumentTypeMap[Enums.InstrumentType.CFD.ordinal()] = 9;
    }
    catch (NoSuchFieldError ex) {
    }
  }

    /**
     * Five order types map from MKT as 1 up to MIT as 5, so STPLMT, for example, reads 0.
     */
    static final int[] orderTypeMap = new int[Enums.OrderType.values().length];
    static { /* Switch map for OrderType */
      try {
        orderTypeMap[Enums.OrderType.MKT.ordinal()] = 1;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        orderTypeMap[Enums.OrderType.LMT.ordinal()] = 2;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        orderTypeMap[Enums.OrderType.STP.ordinal()] = 3;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        orderTypeMap[Enums.OrderType.TRAIL.ordinal()] = 4;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        orderTypeMap[Enums.OrderType.MIT.ordinal()] = 5;
      }
      catch (NoSuchFieldError ex) {
      }
    }

    /**
     * DAY maps to 1 through FOK as 5; MOC, XAM and XPM, which the service above offers for stocks,
     * read 0 here.
     */
    static final int[] tifMap = new int[Enums.TIF.values().length];

    static {
      try {
        tifMap[Enums.TIF.DAY.ordinal()] = 1;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        tifMap[Enums.TIF.GTC.ordinal()] = 2;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        tifMap[Enums.TIF.GTD.ordinal()] = 3;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        tifMap[Enums.TIF.IOC.ordinal()] = 4;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        tifMap[Enums.TIF.FOK.ordinal()] = 5;
      }
      catch (NoSuchFieldError ex) {
      }
    }
}
