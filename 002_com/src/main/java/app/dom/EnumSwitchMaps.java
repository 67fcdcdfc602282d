/*
 * Maps the ordinals of TPRMethod and OrderCursor to small case numbers starting at 1, so code that
 * switches on these enums can index an int array. Any ordinal without an entry keeps the default
 * 0.
 */
package app.dom;

import com.melsanex.platform.common.Enums;

// Ordinal lookup tables for switches over OrderCursor and TPRMethod.
class EnumSwitchMaps {
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$OrderCursor;
    /**
     * The array is sized from values() when the class initialises, so its length always matches
     * the number of TPRMethod constants.
     */
    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$TPRMethod = new int[Enums.TPRMethod.values().length];

    static {
        // Each store has its own try block. If a constant is missing, the resulting
        // NoSuchFieldError skips only that entry and leaves it 0, instead of failing class
        // initialisation.
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TPRMethod[Enums.TPRMethod.ROUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TPRMethod[Enums.TPRMethod.UP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TPRMethod[Enums.TPRMethod.DOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$TPRMethod[Enums.TPRMethod.UP_DOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // This array is created inside the static block. Only SELL_MKT and BUY_MKT get entries (1
        // and 2), so every other cursor maps to 0.
        $SwitchMap$com$melsanex$platform$common$Enums$OrderCursor = new int[Enums.OrderCursor.values().length];
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderCursor[Enums.OrderCursor.SELL_MKT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$melsanex$platform$common$Enums$OrderCursor[Enums.OrderCursor.BUY_MKT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }

    /**
     * An empty package-private constructor; the class is used only through its static arrays.
     */
    EnumSwitchMaps() {
    }
}
