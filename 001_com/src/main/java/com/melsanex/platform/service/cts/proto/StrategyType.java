/*
 * Maps each strategy kind to the fixed integer used for it in protobuf messages, and maps integers
 * back to strategy kinds. Each constant passes its number to the constructor, which stores it in
 * the private value field. getNumber reads that field back out. forNumber goes the other way
 * through a switch and returns null for any number with no entry. The value map and the verifier
 * both delegate to forNumber, so looking a number up and checking that it exists always agree on
 * which numbers are known.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.Internal;

/**
 * Implementing Internal.EnumLite lets protobuf lite code get each constant's number through
 * getNumber rather than through the ordinal.
 */
public enum StrategyType
        implements Internal.EnumLite {

    /**
     * Numbers here are not the ordinals: they start at 0 and mostly rise by one, but ordinal and
     * number drift apart after the gap before STRATEGY_TYPE_THREE_WAY.
     */
    STRATEGY_TYPE_NONE(0),
    STRATEGY_TYPE_CALENDAR_SPREAD(1),
    STRATEGY_TYPE_RT_CALENDAR_SPREAD(2),
    STRATEGY_TYPE_INTER_CONTRACT_SPREAD(3),
    STRATEGY_TYPE_BUTTERFLY(4),
    STRATEGY_TYPE_CONDOR(5),
    STRATEGY_TYPE_DOUBLE_BUTTERFLY(6),
    STRATEGY_TYPE_HORIZONTAL(7),
    STRATEGY_TYPE_BUNDLE(8),
    STRATEGY_TYPE_MONTH_VS_PACK(9),
    STRATEGY_TYPE_PACK(10),
    STRATEGY_TYPE_PACK_SPREAD(11),
    STRATEGY_TYPE_PACK_BUTTERFLY(12),
    STRATEGY_TYPE_BUNDLE_SPREAD(13),
    STRATEGY_TYPE_STRIP(14),
    STRATEGY_TYPE_CRACK(15),
    STRATEGY_TYPE_TREASURY_SPREAD(16),
    STRATEGY_TYPE_CRUSH(17),
    /**
     * Number 18 is skipped, so forNumber(18) returns null and the verifier reports 18 as out of
     * range.
     */
    STRATEGY_TYPE_THREE_WAY(19),
    STRATEGY_TYPE_THREE_WAY_STRADDLE_VS_CALL(20),
    STRATEGY_TYPE_THREE_WAY_STRADDLE_VS_PUT(21),
    STRATEGY_TYPE_BOX(22),
    STRATEGY_TYPE_XMAS_TREE(23),
    STRATEGY_TYPE_CONDITIONAL_CURVE(24),
    STRATEGY_TYPE_DOUBLE(25),
    STRATEGY_TYPE_HORIZONTAL_STRADDLE(26),
    STRATEGY_TYPE_IRON_CONDOR(27),
    STRATEGY_TYPE_RATIO_1X2(28),
    STRATEGY_TYPE_RATIO_1X3(29),
    STRATEGY_TYPE_RATIO_2X3(30),
    STRATEGY_TYPE_RISK_REVERSAL(31),
    STRATEGY_TYPE_STRADDLE_STRIP(32),
    STRATEGY_TYPE_STRADDLE(33),
    STRATEGY_TYPE_STRANGLE(34),
    STRATEGY_TYPE_VERTICAL(35),
    STRATEGY_TYPE_JELLY_ROLL(36),
    STRATEGY_TYPE_IRON_BUTTERFLY(37),
    STRATEGY_TYPE_GUTS(38),
    STRATEGY_TYPE_GENERIC(39),
    STRATEGY_TYPE_DIAGONAL(40),
    STRATEGY_TYPE_COVERED_THREE_WAY(41),
    STRATEGY_TYPE_COVERED_THREE_WAY_STRADDLE_VS_CALL(42),
    STRATEGY_TYPE_COVERED_THREE_WAY_STRADDLE_VS_PUT(43),
    STRATEGY_TYPE_COVERED_BOX(44),
    STRATEGY_TYPE_COVERED_XMAS_TREE(45),
    STRATEGY_TYPE_COVERED_CONDITIONAL_CURVE(46),
    STRATEGY_TYPE_COVERED_DOUBLE(47),
    STRATEGY_TYPE_COVERED_HORIZONTAL_STRADDLE(48),
    STRATEGY_TYPE_COVERED_IRON_CONDOR(49),
    STRATEGY_TYPE_COVERED_RATIO_1X2(50),
    STRATEGY_TYPE_COVERED_RATIO_1X3(51),
    STRATEGY_TYPE_COVERED_RATIO_2X3(52),
    STRATEGY_TYPE_COVERED_RISK_REVERSAL(53),
    STRATEGY_TYPE_COVERED_STRADDLE_STRIP(54),
    STRATEGY_TYPE_COVERED_STRADDLE(55),
    STRATEGY_TYPE_COVERED_STRANGLE(56),
    STRATEGY_TYPE_COVERED_VERTICAL(57),
    STRATEGY_TYPE_COVERED_JELLY_ROLL(58),
    STRATEGY_TYPE_COVERED_IRON_BUTTERFLY(59),
    STRATEGY_TYPE_COVERED_GUTS(60),
    STRATEGY_TYPE_COVERED_GENERIC(61),
    STRATEGY_TYPE_COVERED_DIAGONAL(62),
    STRATEGY_TYPE_COVERED_BUTTERFLY(63),
    STRATEGY_TYPE_COVERED_CONDOR(64),
    STRATEGY_TYPE_COVERED_HORIZONTAL(65),
    STRATEGY_TYPE_COVERED_STRIP(66),
    STRATEGY_TYPE_COVERED_OPTION(67),
    STRATEGY_TYPE_BALANCED_STRIP(68),
    STRATEGY_TYPE_UNBALANCED_STRIP(69),
    STRATEGY_TYPE_INTER_CONTRACT_STRIP(70),
    STRATEGY_TYPE_INVOICE_SWAP(71),
    STRATEGY_TYPE_INTEREST_RATE_SWAP(72),
    STRATEGY_TYPE_AVERAGE_PRICE_STRIP(73),
    STRATEGY_TYPE_TREASURY_TAIL(74),
    STRATEGY_TYPE_AVERAGE_PRICE_STRIP_SPREAD(75),
    STRATEGY_TYPE_INVOICE_SWAP_CALENDAR(76),
    STRATEGY_TYPE_INVOICE_SWAP_SWITCHES(77),
    STRATEGY_TYPE_VOLATILITY_QUOTED_OPTION(78),
    STRATEGY_TYPE_FX_SPOT(79),
    STRATEGY_TYPE_AVERAGE_PRICE_BUNDLE(80),
    STRATEGY_TYPE_FIXED_PRICE_RATIO_SPREAD(81),
    STRATEGY_TYPE_SA_CBOT_SOYBEAN_SPREAD(82),
    STRATEGY_TYPE_BALANCED_STRIP_BUTTERFLY(83),
    /**
     * STRATEGY_TYPE_ANY and UNRECOGNIZED are both built with -1. forNumber(-1) returns
     * STRATEGY_TYPE_ANY, so no lookup in this type yields UNRECOGNIZED, and getNumber throws for
     * UNRECOGNIZED instead of returning its -1.
     */
    STRATEGY_TYPE_ANY(-1), UNRECOGNIZED(-1),;

    /**
     * Each _VALUE constant repeats the number given to the matching enum constant as a
     * compile-time int, usable in switch labels. A number changed in one place must also be
     * changed here and in the forNumber switch, or the three will disagree.
     */
    public static final int STRATEGY_TYPE_NONE_VALUE = 0;
    public static final int STRATEGY_TYPE_CALENDAR_SPREAD_VALUE = 1;
    public static final int STRATEGY_TYPE_RT_CALENDAR_SPREAD_VALUE = 2;
    public static final int STRATEGY_TYPE_INTER_CONTRACT_SPREAD_VALUE = 3;
    public static final int STRATEGY_TYPE_BUTTERFLY_VALUE = 4;
    public static final int STRATEGY_TYPE_CONDOR_VALUE = 5;
    public static final int STRATEGY_TYPE_DOUBLE_BUTTERFLY_VALUE = 6;
    public static final int STRATEGY_TYPE_HORIZONTAL_VALUE = 7;
    public static final int STRATEGY_TYPE_BUNDLE_VALUE = 8;
    public static final int STRATEGY_TYPE_MONTH_VS_PACK_VALUE = 9;
    public static final int STRATEGY_TYPE_PACK_VALUE = 10;
    public static final int STRATEGY_TYPE_PACK_SPREAD_VALUE = 11;
    public static final int STRATEGY_TYPE_PACK_BUTTERFLY_VALUE = 12;
    public static final int STRATEGY_TYPE_BUNDLE_SPREAD_VALUE = 13;
    public static final int STRATEGY_TYPE_STRIP_VALUE = 14;
    public static final int STRATEGY_TYPE_CRACK_VALUE = 15;
    public static final int STRATEGY_TYPE_TREASURY_SPREAD_VALUE = 16;
    public static final int STRATEGY_TYPE_CRUSH_VALUE = 17;
    public static final int STRATEGY_TYPE_THREE_WAY_VALUE = 19;
    public static final int STRATEGY_TYPE_THREE_WAY_STRADDLE_VS_CALL_VALUE = 20;
    public static final int STRATEGY_TYPE_THREE_WAY_STRADDLE_VS_PUT_VALUE = 21;
    public static final int STRATEGY_TYPE_BOX_VALUE = 22;
    public static final int STRATEGY_TYPE_XMAS_TREE_VALUE = 23;
    public static final int STRATEGY_TYPE_CONDITIONAL_CURVE_VALUE = 24;
    public static final int STRATEGY_TYPE_DOUBLE_VALUE = 25;
    public static final int STRATEGY_TYPE_HORIZONTAL_STRADDLE_VALUE = 26;
    public static final int STRATEGY_TYPE_IRON_CONDOR_VALUE = 27;
    public static final int STRATEGY_TYPE_RATIO_1X2_VALUE = 28;
    public static final int STRATEGY_TYPE_RATIO_1X3_VALUE = 29;
    public static final int STRATEGY_TYPE_RATIO_2X3_VALUE = 30;
    public static final int STRATEGY_TYPE_RISK_REVERSAL_VALUE = 31;
    public static final int STRATEGY_TYPE_STRADDLE_STRIP_VALUE = 32;
    public static final int STRATEGY_TYPE_STRADDLE_VALUE = 33;
    public static final int STRATEGY_TYPE_STRANGLE_VALUE = 34;
    public static final int STRATEGY_TYPE_VERTICAL_VALUE = 35;
    public static final int STRATEGY_TYPE_JELLY_ROLL_VALUE = 36;
    public static final int STRATEGY_TYPE_IRON_BUTTERFLY_VALUE = 37;
    public static final int STRATEGY_TYPE_GUTS_VALUE = 38;
    public static final int STRATEGY_TYPE_GENERIC_VALUE = 39;
    public static final int STRATEGY_TYPE_DIAGONAL_VALUE = 40;
    public static final int STRATEGY_TYPE_COVERED_THREE_WAY_VALUE = 41;
    public static final int STRATEGY_TYPE_COVERED_THREE_WAY_STRADDLE_VS_CALL_VALUE = 42;
    public static final int STRATEGY_TYPE_COVERED_THREE_WAY_STRADDLE_VS_PUT_VALUE = 43;
    public static final int STRATEGY_TYPE_COVERED_BOX_VALUE = 44;
    public static final int STRATEGY_TYPE_COVERED_XMAS_TREE_VALUE = 45;
    public static final int STRATEGY_TYPE_COVERED_CONDITIONAL_CURVE_VALUE = 46;
    public static final int STRATEGY_TYPE_COVERED_DOUBLE_VALUE = 47;
    public static final int STRATEGY_TYPE_COVERED_HORIZONTAL_STRADDLE_VALUE = 48;
    public static final int STRATEGY_TYPE_COVERED_IRON_CONDOR_VALUE = 49;
    public static final int STRATEGY_TYPE_COVERED_RATIO_1X2_VALUE = 50;
    public static final int STRATEGY_TYPE_COVERED_RATIO_1X3_VALUE = 51;
    public static final int STRATEGY_TYPE_COVERED_RATIO_2X3_VALUE = 52;
    public static final int STRATEGY_TYPE_COVERED_RISK_REVERSAL_VALUE = 53;
    public static final int STRATEGY_TYPE_COVERED_STRADDLE_STRIP_VALUE = 54;
    public static final int STRATEGY_TYPE_COVERED_STRADDLE_VALUE = 55;
    public static final int STRATEGY_TYPE_COVERED_STRANGLE_VALUE = 56;
    public static final int STRATEGY_TYPE_COVERED_VERTICAL_VALUE = 57;
    public static final int STRATEGY_TYPE_COVERED_JELLY_ROLL_VALUE = 58;
    public static final int STRATEGY_TYPE_COVERED_IRON_BUTTERFLY_VALUE = 59;
    public static final int STRATEGY_TYPE_COVERED_GUTS_VALUE = 60;
    public static final int STRATEGY_TYPE_COVERED_GENERIC_VALUE = 61;
    public static final int STRATEGY_TYPE_COVERED_DIAGONAL_VALUE = 62;
    public static final int STRATEGY_TYPE_COVERED_BUTTERFLY_VALUE = 63;
    public static final int STRATEGY_TYPE_COVERED_CONDOR_VALUE = 64;
    public static final int STRATEGY_TYPE_COVERED_HORIZONTAL_VALUE = 65;
    public static final int STRATEGY_TYPE_COVERED_STRIP_VALUE = 66;
    public static final int STRATEGY_TYPE_COVERED_OPTION_VALUE = 67;
    public static final int STRATEGY_TYPE_BALANCED_STRIP_VALUE = 68;
    public static final int STRATEGY_TYPE_UNBALANCED_STRIP_VALUE = 69;
    public static final int STRATEGY_TYPE_INTER_CONTRACT_STRIP_VALUE = 70;
    public static final int STRATEGY_TYPE_INVOICE_SWAP_VALUE = 71;
    public static final int STRATEGY_TYPE_INTEREST_RATE_SWAP_VALUE = 72;
    public static final int STRATEGY_TYPE_AVERAGE_PRICE_STRIP_VALUE = 73;
    public static final int STRATEGY_TYPE_TREASURY_TAIL_VALUE = 74;
    public static final int STRATEGY_TYPE_AVERAGE_PRICE_STRIP_SPREAD_VALUE = 75;
    public static final int STRATEGY_TYPE_INVOICE_SWAP_CALENDAR_VALUE = 76;
    public static final int STRATEGY_TYPE_INVOICE_SWAP_SWITCHES_VALUE = 77;
    public static final int STRATEGY_TYPE_VOLATILITY_QUOTED_OPTION_VALUE = 78;
    public static final int STRATEGY_TYPE_FX_SPOT_VALUE = 79;
    public static final int STRATEGY_TYPE_AVERAGE_PRICE_BUNDLE_VALUE = 80;
    public static final int STRATEGY_TYPE_FIXED_PRICE_RATIO_SPREAD_VALUE = 81;
    public static final int STRATEGY_TYPE_SA_CBOT_SOYBEAN_SPREAD_VALUE = 82;
    public static final int STRATEGY_TYPE_BALANCED_STRIP_BUTTERFLY_VALUE = 83;
    /**
     * -1 is also the stored number of UNRECOGNIZED, but only STRATEGY_TYPE_ANY gets a named int
     * constant for it.
     */
    public static final int STRATEGY_TYPE_ANY_VALUE = -1;


    /**
     * Returns the number fixed by the constructor, for example 4 for STRATEGY_TYPE_BUTTERFLY or -1
     * for STRATEGY_TYPE_ANY; this is the number protobuf uses for the field.
     */
    @Override
    public final int getNumber() {
        // UNRECOGNIZED stores the same -1 as STRATEGY_TYPE_ANY, so it is refused with
        // IllegalArgumentException rather than handing out a number that would read back as
        // STRATEGY_TYPE_ANY.
        if (this == UNRECOGNIZED) {
            throw new java.lang.IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }


    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static StrategyType valueOf(int value) {
        // Gives the same result as forNumber, including null for unknown numbers. The int
        // parameter keeps this overload apart from the implicit valueOf(String), which finds
        // constants by name, not number.
        return forNumber(value);
    }


    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static StrategyType forNumber(int value) {
        // A switch over literal numbers handles the uneven numbering, which includes -1 and has no
        // 18. For example, forNumber(83) gives STRATEGY_TYPE_BALANCED_STRIP_BUTTERFLY, while 18,
        // 84 and -2 all fall through to default.
        switch (value) {
            // -1 resolves to STRATEGY_TYPE_ANY, never to UNRECOGNIZED.
            case -1: return STRATEGY_TYPE_ANY;
            case 0: return STRATEGY_TYPE_NONE;
            case 1: return STRATEGY_TYPE_CALENDAR_SPREAD;
            case 2: return STRATEGY_TYPE_RT_CALENDAR_SPREAD;
            case 3: return STRATEGY_TYPE_INTER_CONTRACT_SPREAD;
            case 4: return STRATEGY_TYPE_BUTTERFLY;
            case 5: return STRATEGY_TYPE_CONDOR;
            case 6: return STRATEGY_TYPE_DOUBLE_BUTTERFLY;
            case 7: return STRATEGY_TYPE_HORIZONTAL;
            case 8: return STRATEGY_TYPE_BUNDLE;
            case 9: return STRATEGY_TYPE_MONTH_VS_PACK;
            case 10: return STRATEGY_TYPE_PACK;
            case 11: return STRATEGY_TYPE_PACK_SPREAD;
            case 12: return STRATEGY_TYPE_PACK_BUTTERFLY;
            case 13: return STRATEGY_TYPE_BUNDLE_SPREAD;
            case 14: return STRATEGY_TYPE_STRIP;
            case 15: return STRATEGY_TYPE_CRACK;
            case 16: return STRATEGY_TYPE_TREASURY_SPREAD;
            case 17: return STRATEGY_TYPE_CRUSH;
            case 19: return STRATEGY_TYPE_THREE_WAY;
            case 20: return STRATEGY_TYPE_THREE_WAY_STRADDLE_VS_CALL;
            case 21: return STRATEGY_TYPE_THREE_WAY_STRADDLE_VS_PUT;
            case 22: return STRATEGY_TYPE_BOX;
            case 23: return STRATEGY_TYPE_XMAS_TREE;
            case 24: return STRATEGY_TYPE_CONDITIONAL_CURVE;
            case 25: return STRATEGY_TYPE_DOUBLE;
            case 26: return STRATEGY_TYPE_HORIZONTAL_STRADDLE;
            case 27: return STRATEGY_TYPE_IRON_CONDOR;
            case 28: return STRATEGY_TYPE_RATIO_1X2;
            case 29: return STRATEGY_TYPE_RATIO_1X3;
            case 30: return STRATEGY_TYPE_RATIO_2X3;
            case 31: return STRATEGY_TYPE_RISK_REVERSAL;
            case 32: return STRATEGY_TYPE_STRADDLE_STRIP;
            case 33: return STRATEGY_TYPE_STRADDLE;
            case 34: return STRATEGY_TYPE_STRANGLE;
            case 35: return STRATEGY_TYPE_VERTICAL;
            case 36: return STRATEGY_TYPE_JELLY_ROLL;
            case 37: return STRATEGY_TYPE_IRON_BUTTERFLY;
            case 38: return STRATEGY_TYPE_GUTS;
            case 39: return STRATEGY_TYPE_GENERIC;
            case 40: return STRATEGY_TYPE_DIAGONAL;
            case 41: return STRATEGY_TYPE_COVERED_THREE_WAY;
            case 42: return STRATEGY_TYPE_COVERED_THREE_WAY_STRADDLE_VS_CALL;
            case 43: return STRATEGY_TYPE_COVERED_THREE_WAY_STRADDLE_VS_PUT;
            case 44: return STRATEGY_TYPE_COVERED_BOX;
            case 45: return STRATEGY_TYPE_COVERED_XMAS_TREE;
            case 46: return STRATEGY_TYPE_COVERED_CONDITIONAL_CURVE;
            case 47: return STRATEGY_TYPE_COVERED_DOUBLE;
            case 48: return STRATEGY_TYPE_COVERED_HORIZONTAL_STRADDLE;
            case 49: return STRATEGY_TYPE_COVERED_IRON_CONDOR;
            case 50: return STRATEGY_TYPE_COVERED_RATIO_1X2;
            case 51: return STRATEGY_TYPE_COVERED_RATIO_1X3;
            case 52: return STRATEGY_TYPE_COVERED_RATIO_2X3;
            case 53: return STRATEGY_TYPE_COVERED_RISK_REVERSAL;
            case 54: return STRATEGY_TYPE_COVERED_STRADDLE_STRIP;
            case 55: return STRATEGY_TYPE_COVERED_STRADDLE;
            case 56: return STRATEGY_TYPE_COVERED_STRANGLE;
            case 57: return STRATEGY_TYPE_COVERED_VERTICAL;
            case 58: return STRATEGY_TYPE_COVERED_JELLY_ROLL;
            case 59: return STRATEGY_TYPE_COVERED_IRON_BUTTERFLY;
            case 60: return STRATEGY_TYPE_COVERED_GUTS;
            case 61: return STRATEGY_TYPE_COVERED_GENERIC;
            case 62: return STRATEGY_TYPE_COVERED_DIAGONAL;
            case 63: return STRATEGY_TYPE_COVERED_BUTTERFLY;
            case 64: return STRATEGY_TYPE_COVERED_CONDOR;
            case 65: return STRATEGY_TYPE_COVERED_HORIZONTAL;
            case 66: return STRATEGY_TYPE_COVERED_STRIP;
            case 67: return STRATEGY_TYPE_COVERED_OPTION;
            case 68: return STRATEGY_TYPE_BALANCED_STRIP;
            case 69: return STRATEGY_TYPE_UNBALANCED_STRIP;
            case 70: return STRATEGY_TYPE_INTER_CONTRACT_STRIP;
            case 71: return STRATEGY_TYPE_INVOICE_SWAP;
            case 72: return STRATEGY_TYPE_INTEREST_RATE_SWAP;
            case 73: return STRATEGY_TYPE_AVERAGE_PRICE_STRIP;
            case 74: return STRATEGY_TYPE_TREASURY_TAIL;
            case 75: return STRATEGY_TYPE_AVERAGE_PRICE_STRIP_SPREAD;
            case 76: return STRATEGY_TYPE_INVOICE_SWAP_CALENDAR;
            case 77: return STRATEGY_TYPE_INVOICE_SWAP_SWITCHES;
            case 78: return STRATEGY_TYPE_VOLATILITY_QUOTED_OPTION;
            case 79: return STRATEGY_TYPE_FX_SPOT;
            case 80: return STRATEGY_TYPE_AVERAGE_PRICE_BUNDLE;
            case 81: return STRATEGY_TYPE_FIXED_PRICE_RATIO_SPREAD;
            case 82: return STRATEGY_TYPE_SA_CBOT_SOYBEAN_SPREAD;
            case 83: return STRATEGY_TYPE_BALANCED_STRIP_BUTTERFLY;
            // Unknown numbers give null rather than UNRECOGNIZED, so callers must check the
            // result. The verifier below treats this null as out of range.
            default: return null;
        }
    }

    /**
     * Gives the protobuf runtime a number-to-constant lookup; the same map instance is returned on
     * every call.
     */
    public static Internal.EnumLiteMap<StrategyType> internalGetValueMap() {
        return internalValueMap;
    }
    /**
     * Built once when the class initializes. findValueByNumber only delegates to forNumber, so it
     * returns null for the same unknown numbers.
     */
    private static final Internal.EnumLiteMap<
            StrategyType> internalValueMap =
            new Internal.EnumLiteMap<StrategyType>() {
                public StrategyType findValueByNumber(int number) {
                    return StrategyType.forNumber(number);
                }
            };

    /**
     * Returns the single shared verifier that protobuf code can use to test whether a number
     * belongs to this enum without fetching the constant.
     */
    public static Internal.EnumVerifier
    internalGetVerifier() {
        return StrategyTypeVerifier.INSTANCE;
    }

    /**
     * Holds no state, so one INSTANCE serves every caller and every thread.
     */
    private static final class StrategyTypeVerifier implements com.google.protobuf.Internal.EnumVerifier {
        static final com.google.protobuf.Internal.EnumVerifier INSTANCE = new StrategyTypeVerifier();
        @Override
        public boolean isInRange(int number) {
            // True exactly when forNumber finds a constant: -1 through 17 and 19 through 83 are in
            // range, while 18, 84 and anything below -1 are not.
            return StrategyType.forNumber(number) != null;
        }
    }

    /**
     * Protobuf number for this constant, set once by the constructor and never changed.
     * UNRECOGNIZED holds -1 here, but getNumber never returns it.
     */
    private final int value;

    /**
     * Enum constructors can only be called by the constant declarations above, so each constant
     * receives its number exactly once, during class initialization.
     */
    private StrategyType(int value) {
        this.value = value;
    }
}
