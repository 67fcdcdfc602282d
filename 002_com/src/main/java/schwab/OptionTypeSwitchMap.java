/*
 * Gives each OptionType constant a case number by its ordinal: PUT becomes 1, CALL becomes 2, and
 * any other constant stays 0.
 */
package schwab;

import com.melsanex.platform.common.Enums;

class OptionTypeSwitchMap {

    static final int[] optionTypeMap = new int[Enums.OptionType.values().length];
    static { /* Switch map for OptionType */
      try {
        optionTypeMap[Enums.OptionType.PUT.ordinal()] = 1;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        optionTypeMap[Enums.OptionType.CALL.ordinal()] = 2;
      }
      catch (NoSuchFieldError ex) {
      }
    }
}
