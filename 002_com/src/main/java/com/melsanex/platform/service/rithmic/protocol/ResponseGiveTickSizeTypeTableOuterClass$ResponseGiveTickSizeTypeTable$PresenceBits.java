/*
 * Names the four flag numbers 1, 2, 4 and 8 used with the tick-size-type table message, and maps
 * between those numbers and enum constants as protobuf lite needs. Each number is a distinct power
 * of two, so several can be combined into one int with bitwise OR. forNumber is the single lookup
 * that valueOf, the value map and the verifier all call.
 */
package com.melsanex.platform.service.rithmic.protocol;

      /**
       * Implements EnumLite so the protobuf lite runtime can read each constant's number through
       * getNumber.
       */
      public enum ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$PresenceBits
          implements com.google.protobuf.Internal.EnumLite {
        /**
         * <code>TICK_SIZE_FIRST_PRICE = 1;</code>
         */
        TICK_SIZE_FIRST_PRICE(1),
        /**
         * <code>TICK_SIZE_LAST_PRICE = 2;</code>
         */
        TICK_SIZE_LAST_PRICE(2),
        /**
         * <code>TICK_SIZE_FP_OPERATOR = 4;</code>
         */
        TICK_SIZE_FP_OPERATOR(4),
        /**
         * <code>TICK_SIZE_LP_OPERATOR = 8;</code>
         */
        TICK_SIZE_LP_OPERATOR(8),
        ;

        /**
         * <code>TICK_SIZE_FIRST_PRICE = 1;</code>
         */
        public static final int TICK_SIZE_FIRST_PRICE_VALUE = 1;
        /**
         * <code>TICK_SIZE_LAST_PRICE = 2;</code>
         */
        public static final int TICK_SIZE_LAST_PRICE_VALUE = 2;
        /**
         * <code>TICK_SIZE_FP_OPERATOR = 4;</code>
         */
        public static final int TICK_SIZE_FP_OPERATOR_VALUE = 4;
        /**
         * <code>TICK_SIZE_LP_OPERATOR = 8;</code>
         */
        public static final int TICK_SIZE_LP_OPERATOR_VALUE = 8;


        /**
         * Returns the number given to the constructor; for example, TICK_SIZE_FP_OPERATOR returns
         * 4.
         */
        public final int getNumber() {
          return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$PresenceBits valueOf(int value) {
          return forNumber(value);
        }

        /**
         * Maps only exact single flag numbers, so a combined mask is not a constant: forNumber(3),
         * which is 1 | 2, returns null, just as forNumber(0) does.
         */
        public static ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$PresenceBits forNumber(int value) {
          switch (value) {
            case 1: return TICK_SIZE_FIRST_PRICE;
            case 2: return TICK_SIZE_LAST_PRICE;
            case 4: return TICK_SIZE_FP_OPERATOR;
            case 8: return TICK_SIZE_LP_OPERATOR;
            default: return null;
          }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$PresenceBits>
            internalGetValueMap() {
          return internalValueMap;
        }
        /**
         * Passes lookups from the protobuf runtime to forNumber, so unknown numbers give null here
         * as well.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
            ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$PresenceBits> internalValueMap =
              new com.google.protobuf.Internal.EnumLiteMap<ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$PresenceBits>() {
                public ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$PresenceBits findValueByNumber(int number) {
                  return ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$PresenceBits.forNumber(number);
                }
              };

        public static com.google.protobuf.Internal.EnumVerifier 
            internalGetVerifier() {
          return GiveTickSizeTypeTablePresenceVerifier.INSTANCE;
        }

        /**
         * Treats a number as in range exactly when forNumber finds a constant for it, so 8 passes
         * and 16 fails.
         */
        private static final class GiveTickSizeTypeTablePresenceVerifier implements 
             com.google.protobuf.Internal.EnumVerifier { 
                static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new GiveTickSizeTypeTablePresenceVerifier();
                @java.lang.Override
                public boolean isInRange(int number) {
                  return ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$PresenceBits.forNumber(number) != null;
                }
              };

        /**
         * Holds the number set once in the constructor and read back by getNumber.
         */
        private final int value;

        private ResponseGiveTickSizeTypeTableOuterClass$ResponseGiveTickSizeTypeTable$PresenceBits(int value) {
          this.value = value;
        }
      }
