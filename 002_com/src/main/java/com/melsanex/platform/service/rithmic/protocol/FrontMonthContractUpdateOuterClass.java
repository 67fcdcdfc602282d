package com.melsanex.platform.service.rithmic.protocol;

public final class FrontMonthContractUpdateOuterClass {
    private FrontMonthContractUpdateOuterClass() {
    }

    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    public interface FrontMonthContractUpdateOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>optional int32 template_id = 154467;</code>
         *
         * @return Whether the templateId field is set.
         */
        boolean hasTemplateId();

        /**
         * <code>optional int32 template_id = 154467;</code>
         *
         * @return The templateId.
         */
        int getTemplateId();

        /**
         * <code>optional string symbol = 110100;</code>
         *
         * @return Whether the symbol field is set.
         */
        boolean hasSymbol();

        /**
         * <code>optional string symbol = 110100;</code>
         *
         * @return The symbol.
         */
        String getSymbol();

        /**
         * <code>optional string symbol = 110100;</code>
         *
         * @return The bytes for symbol.
         */
        com.google.protobuf.ByteString
        getSymbolBytes();

        /**
         * <code>optional string exchange = 110101;</code>
         *
         * @return Whether the exchange field is set.
         */
        boolean hasExchange();

        /**
         * <code>optional string exchange = 110101;</code>
         *
         * @return The exchange.
         */
        String getExchange();

        /**
         * <code>optional string exchange = 110101;</code>
         *
         * @return The bytes for exchange.
         */
        com.google.protobuf.ByteString
        getExchangeBytes();

        /**
         * <code>optional bool is_front_month_symbol = 149166;</code>
         *
         * @return Whether the isFrontMonthSymbol field is set.
         */
        boolean hasIsFrontMonthSymbol();

        /**
         * <code>optional bool is_front_month_symbol = 149166;</code>
         *
         * @return The isFrontMonthSymbol.
         */
        boolean getIsFrontMonthSymbol();

        /**
         * <code>optional string symbol_name = 100003;</code>
         *
         * @return Whether the symbolName field is set.
         */
        boolean hasSymbolName();

        /**
         * <code>optional string symbol_name = 100003;</code>
         *
         * @return The symbolName.
         */
        String getSymbolName();

        /**
         * <code>optional string symbol_name = 100003;</code>
         *
         * @return The bytes for symbolName.
         */
        com.google.protobuf.ByteString
        getSymbolNameBytes();

        /**
         * <code>optional string trading_symbol = 157095;</code>
         *
         * @return Whether the tradingSymbol field is set.
         */
        boolean hasTradingSymbol();

        /**
         * <code>optional string trading_symbol = 157095;</code>
         *
         * @return The tradingSymbol.
         */
        String getTradingSymbol();

        /**
         * <code>optional string trading_symbol = 157095;</code>
         *
         * @return The bytes for tradingSymbol.
         */
        com.google.protobuf.ByteString
        getTradingSymbolBytes();

        /**
         * <code>optional string trading_exchange = 157096;</code>
         *
         * @return Whether the tradingExchange field is set.
         */
        boolean hasTradingExchange();

        /**
         * <code>optional string trading_exchange = 157096;</code>
         *
         * @return The tradingExchange.
         */
        String getTradingExchange();

        /**
         * <code>optional string trading_exchange = 157096;</code>
         *
         * @return The bytes for tradingExchange.
         */
        com.google.protobuf.ByteString
        getTradingExchangeBytes();
    }

    public static final class FrontMonthContractUpdate extends
            com.google.protobuf.GeneratedMessageLite<
                    FrontMonthContractUpdate, FrontMonthContractUpdate.Builder> implements
            FrontMonthContractUpdateOrBuilder {
        private FrontMonthContractUpdate() {
            symbol_ = "";
            exchange_ = "";
            symbolName_ = "";
            tradingSymbol_ = "";
            tradingExchange_ = "";
        }

        private int bitField0_;
        public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
        private int templateId_;

        /**
         * <code>optional int32 template_id = 154467;</code>
         *
         * @return Whether the templateId field is set.
         */
        @Override
        public boolean hasTemplateId() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>optional int32 template_id = 154467;</code>
         *
         * @return The templateId.
         */
        @Override
        public int getTemplateId() {
            return templateId_;
        }

        /**
         * <code>optional int32 template_id = 154467;</code>
         *
         * @param value The templateId to set.
         */
        final void setTemplateId(int value) {
            bitField0_ |= 0x00000001;
            templateId_ = value;
        }

        /**
         * <code>optional int32 template_id = 154467;</code>
         */
        final void clearTemplateId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            templateId_ = 0;
        }

        public static final int SYMBOL_FIELD_NUMBER = 110100;
        private String symbol_;

        /**
         * <code>optional string symbol = 110100;</code>
         *
         * @return Whether the symbol field is set.
         */
        @Override
        public boolean hasSymbol() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * <code>optional string symbol = 110100;</code>
         *
         * @return The symbol.
         */
        @Override
        public String getSymbol() {
            return symbol_;
        }

        /**
         * <code>optional string symbol = 110100;</code>
         *
         * @return The bytes for symbol.
         */
        @Override
        public com.google.protobuf.ByteString
        getSymbolBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
        }

        /**
         * <code>optional string symbol = 110100;</code>
         *
         * @param value The symbol to set.
         */
        final void setSymbol(
                String value) {
            value.getClass();
            bitField0_ |= 0x00000002;
            symbol_ = value;
        }

        /**
         * <code>optional string symbol = 110100;</code>
         */
        final void clearSymbol() {
            bitField0_ = (bitField0_ & ~0x00000002);
            symbol_ = getDefaultInstance().getSymbol();
        }

        /**
         * <code>optional string symbol = 110100;</code>
         *
         * @param value The bytes for symbol to set.
         */
        final void setSymbolBytes(
                com.google.protobuf.ByteString value) {
            symbol_ = value.toStringUtf8();
            bitField0_ |= 0x00000002;
        }

        public static final int EXCHANGE_FIELD_NUMBER = 110101;
        private String exchange_;

        /**
         * <code>optional string exchange = 110101;</code>
         *
         * @return Whether the exchange field is set.
         */
        @Override
        public boolean hasExchange() {
            return ((bitField0_ & 0x00000004) != 0);
        }

        /**
         * <code>optional string exchange = 110101;</code>
         *
         * @return The exchange.
         */
        @Override
        public String getExchange() {
            return exchange_;
        }

        /**
         * <code>optional string exchange = 110101;</code>
         *
         * @return The bytes for exchange.
         */
        @Override
        public com.google.protobuf.ByteString
        getExchangeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
        }

        /**
         * <code>optional string exchange = 110101;</code>
         *
         * @param value The exchange to set.
         */
        final void setExchange(
                String value) {
            value.getClass();
            bitField0_ |= 0x00000004;
            exchange_ = value;
        }

        /**
         * <code>optional string exchange = 110101;</code>
         */
        final void clearExchange() {
            bitField0_ = (bitField0_ & ~0x00000004);
            exchange_ = getDefaultInstance().getExchange();
        }

        /**
         * <code>optional string exchange = 110101;</code>
         *
         * @param value The bytes for exchange to set.
         */
        final void setExchangeBytes(
                com.google.protobuf.ByteString value) {
            exchange_ = value.toStringUtf8();
            bitField0_ |= 0x00000004;
        }

        public static final int IS_FRONT_MONTH_SYMBOL_FIELD_NUMBER = 149166;
        private boolean isFrontMonthSymbol_;

        /**
         * <code>optional bool is_front_month_symbol = 149166;</code>
         *
         * @return Whether the isFrontMonthSymbol field is set.
         */
        @Override
        public boolean hasIsFrontMonthSymbol() {
            return ((bitField0_ & 0x00000008) != 0);
        }

        /**
         * <code>optional bool is_front_month_symbol = 149166;</code>
         *
         * @return The isFrontMonthSymbol.
         */
        @Override
        public boolean getIsFrontMonthSymbol() {
            return isFrontMonthSymbol_;
        }

        /**
         * <code>optional bool is_front_month_symbol = 149166;</code>
         *
         * @param value The isFrontMonthSymbol to set.
         */
        final void setIsFrontMonthSymbol(boolean value) {
            bitField0_ |= 0x00000008;
            isFrontMonthSymbol_ = value;
        }

        /**
         * <code>optional bool is_front_month_symbol = 149166;</code>
         */
        final void clearIsFrontMonthSymbol() {
            bitField0_ = (bitField0_ & ~0x00000008);
            isFrontMonthSymbol_ = false;
        }

        public static final int SYMBOL_NAME_FIELD_NUMBER = 100003;
        private String symbolName_;

        /**
         * <code>optional string symbol_name = 100003;</code>
         *
         * @return Whether the symbolName field is set.
         */
        @Override
        public boolean hasSymbolName() {
            return ((bitField0_ & 0x00000010) != 0);
        }

        /**
         * <code>optional string symbol_name = 100003;</code>
         *
         * @return The symbolName.
         */
        @Override
        public String getSymbolName() {
            return symbolName_;
        }

        /**
         * <code>optional string symbol_name = 100003;</code>
         *
         * @return The bytes for symbolName.
         */
        @Override
        public com.google.protobuf.ByteString
        getSymbolNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(symbolName_);
        }

        /**
         * <code>optional string symbol_name = 100003;</code>
         *
         * @param value The symbolName to set.
         */
        final void setSymbolName(
                String value) {
            value.getClass();
            bitField0_ |= 0x00000010;
            symbolName_ = value;
        }

        /**
         * <code>optional string symbol_name = 100003;</code>
         */
        final void clearSymbolName() {
            bitField0_ = (bitField0_ & ~0x00000010);
            symbolName_ = getDefaultInstance().getSymbolName();
        }

        /**
         * <code>optional string symbol_name = 100003;</code>
         *
         * @param value The bytes for symbolName to set.
         */
        final void setSymbolNameBytes(
                com.google.protobuf.ByteString value) {
            symbolName_ = value.toStringUtf8();
            bitField0_ |= 0x00000010;
        }

        public static final int TRADING_SYMBOL_FIELD_NUMBER = 157095;
        private String tradingSymbol_;

        /**
         * <code>optional string trading_symbol = 157095;</code>
         *
         * @return Whether the tradingSymbol field is set.
         */
        @Override
        public boolean hasTradingSymbol() {
            return ((bitField0_ & 0x00000020) != 0);
        }

        /**
         * <code>optional string trading_symbol = 157095;</code>
         *
         * @return The tradingSymbol.
         */
        @Override
        public String getTradingSymbol() {
            return tradingSymbol_;
        }

        /**
         * <code>optional string trading_symbol = 157095;</code>
         *
         * @return The bytes for tradingSymbol.
         */
        @Override
        public com.google.protobuf.ByteString
        getTradingSymbolBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(tradingSymbol_);
        }

        /**
         * <code>optional string trading_symbol = 157095;</code>
         *
         * @param value The tradingSymbol to set.
         */
        final void setTradingSymbol(
                String value) {
            value.getClass();
            bitField0_ |= 0x00000020;
            tradingSymbol_ = value;
        }

        /**
         * <code>optional string trading_symbol = 157095;</code>
         */
        final void clearTradingSymbol() {
            bitField0_ = (bitField0_ & ~0x00000020);
            tradingSymbol_ = getDefaultInstance().getTradingSymbol();
        }

        /**
         * <code>optional string trading_symbol = 157095;</code>
         *
         * @param value The bytes for tradingSymbol to set.
         */
        final void setTradingSymbolBytes(
                com.google.protobuf.ByteString value) {
            tradingSymbol_ = value.toStringUtf8();
            bitField0_ |= 0x00000020;
        }

        public static final int TRADING_EXCHANGE_FIELD_NUMBER = 157096;
        private String tradingExchange_;

        /**
         * <code>optional string trading_exchange = 157096;</code>
         *
         * @return Whether the tradingExchange field is set.
         */
        @Override
        public boolean hasTradingExchange() {
            return ((bitField0_ & 0x00000040) != 0);
        }

        /**
         * <code>optional string trading_exchange = 157096;</code>
         *
         * @return The tradingExchange.
         */
        @Override
        public String getTradingExchange() {
            return tradingExchange_;
        }

        /**
         * <code>optional string trading_exchange = 157096;</code>
         *
         * @return The bytes for tradingExchange.
         */
        @Override
        public com.google.protobuf.ByteString
        getTradingExchangeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(tradingExchange_);
        }

        /**
         * <code>optional string trading_exchange = 157096;</code>
         *
         * @param value The tradingExchange to set.
         */
        final void setTradingExchange(
                String value) {
            value.getClass();
            bitField0_ |= 0x00000040;
            tradingExchange_ = value;
        }

        /**
         * <code>optional string trading_exchange = 157096;</code>
         */
        final void clearTradingExchange() {
            bitField0_ = (bitField0_ & ~0x00000040);
            tradingExchange_ = getDefaultInstance().getTradingExchange();
        }

        /**
         * <code>optional string trading_exchange = 157096;</code>
         *
         * @param value The bytes for tradingExchange to set.
         */
        final void setTradingExchangeBytes(
                com.google.protobuf.ByteString value) {
            tradingExchange_ = value.toStringUtf8();
            bitField0_ |= 0x00000040;
        }

        public static FrontMonthContractUpdate parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static FrontMonthContractUpdate parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FrontMonthContractUpdate parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static FrontMonthContractUpdate parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FrontMonthContractUpdate parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static FrontMonthContractUpdate parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FrontMonthContractUpdate parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static FrontMonthContractUpdate parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FrontMonthContractUpdate parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FrontMonthContractUpdate parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FrontMonthContractUpdate parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static FrontMonthContractUpdate parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FrontMonthContractUpdate.Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static FrontMonthContractUpdate.Builder newBuilder(FrontMonthContractUpdate prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        FrontMonthContractUpdate, Builder> implements
                FrontMonthContractUpdateOrBuilder {
            Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>optional int32 template_id = 154467;</code>
             *
             * @return Whether the templateId field is set.
             */
            @Override
            public boolean hasTemplateId() {
                return instance.hasTemplateId();
            }

            /**
             * <code>optional int32 template_id = 154467;</code>
             *
             * @return The templateId.
             */
            @Override
            public int getTemplateId() {
                return instance.getTemplateId();
            }

            /**
             * <code>optional int32 template_id = 154467;</code>
             *
             * @param value The templateId to set.
             * @return This builder for chaining.
             */
            public Builder setTemplateId(int value) {
                copyOnWrite();
                instance.setTemplateId(value);
                return this;
            }

            /**
             * <code>optional int32 template_id = 154467;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTemplateId() {
                copyOnWrite();
                instance.clearTemplateId();
                return this;
            }

            /**
             * <code>optional string symbol = 110100;</code>
             *
             * @return Whether the symbol field is set.
             */
            @Override
            public boolean hasSymbol() {
                return instance.hasSymbol();
            }

            /**
             * <code>optional string symbol = 110100;</code>
             *
             * @return The symbol.
             */
            @Override
            public String getSymbol() {
                return instance.getSymbol();
            }

            /**
             * <code>optional string symbol = 110100;</code>
             *
             * @return The bytes for symbol.
             */
            @Override
            public com.google.protobuf.ByteString
            getSymbolBytes() {
                return instance.getSymbolBytes();
            }

            /**
             * <code>optional string symbol = 110100;</code>
             *
             * @param value The symbol to set.
             * @return This builder for chaining.
             */
            public Builder setSymbol(
                    String value) {
                copyOnWrite();
                instance.setSymbol(value);
                return this;
            }

            /**
             * <code>optional string symbol = 110100;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSymbol() {
                copyOnWrite();
                instance.clearSymbol();
                return this;
            }

            /**
             * <code>optional string symbol = 110100;</code>
             *
             * @param value The bytes for symbol to set.
             * @return This builder for chaining.
             */
            public Builder setSymbolBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSymbolBytes(value);
                return this;
            }

            /**
             * <code>optional string exchange = 110101;</code>
             *
             * @return Whether the exchange field is set.
             */
            @Override
            public boolean hasExchange() {
                return instance.hasExchange();
            }

            /**
             * <code>optional string exchange = 110101;</code>
             *
             * @return The exchange.
             */
            @Override
            public String getExchange() {
                return instance.getExchange();
            }

            /**
             * <code>optional string exchange = 110101;</code>
             *
             * @return The bytes for exchange.
             */
            @Override
            public com.google.protobuf.ByteString
            getExchangeBytes() {
                return instance.getExchangeBytes();
            }

            /**
             * <code>optional string exchange = 110101;</code>
             *
             * @param value The exchange to set.
             * @return This builder for chaining.
             */
            public Builder setExchange(
                    String value) {
                copyOnWrite();
                instance.setExchange(value);
                return this;
            }

            /**
             * <code>optional string exchange = 110101;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearExchange() {
                copyOnWrite();
                instance.clearExchange();
                return this;
            }

            /**
             * <code>optional string exchange = 110101;</code>
             *
             * @param value The bytes for exchange to set.
             * @return This builder for chaining.
             */
            public Builder setExchangeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setExchangeBytes(value);
                return this;
            }

            /**
             * <code>optional bool is_front_month_symbol = 149166;</code>
             *
             * @return Whether the isFrontMonthSymbol field is set.
             */
            @Override
            public boolean hasIsFrontMonthSymbol() {
                return instance.hasIsFrontMonthSymbol();
            }

            /**
             * <code>optional bool is_front_month_symbol = 149166;</code>
             *
             * @return The isFrontMonthSymbol.
             */
            @Override
            public boolean getIsFrontMonthSymbol() {
                return instance.getIsFrontMonthSymbol();
            }

            /**
             * <code>optional bool is_front_month_symbol = 149166;</code>
             *
             * @param value The isFrontMonthSymbol to set.
             * @return This builder for chaining.
             */
            public Builder setIsFrontMonthSymbol(boolean value) {
                copyOnWrite();
                instance.setIsFrontMonthSymbol(value);
                return this;
            }

            /**
             * <code>optional bool is_front_month_symbol = 149166;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearIsFrontMonthSymbol() {
                copyOnWrite();
                instance.clearIsFrontMonthSymbol();
                return this;
            }

            /**
             * <code>optional string symbol_name = 100003;</code>
             *
             * @return Whether the symbolName field is set.
             */
            @Override
            public boolean hasSymbolName() {
                return instance.hasSymbolName();
            }

            /**
             * <code>optional string symbol_name = 100003;</code>
             *
             * @return The symbolName.
             */
            @Override
            public String getSymbolName() {
                return instance.getSymbolName();
            }

            /**
             * <code>optional string symbol_name = 100003;</code>
             *
             * @return The bytes for symbolName.
             */
            @Override
            public com.google.protobuf.ByteString
            getSymbolNameBytes() {
                return instance.getSymbolNameBytes();
            }

            /**
             * <code>optional string symbol_name = 100003;</code>
             *
             * @param value The symbolName to set.
             * @return This builder for chaining.
             */
            public Builder setSymbolName(
                    String value) {
                copyOnWrite();
                instance.setSymbolName(value);
                return this;
            }

            /**
             * <code>optional string symbol_name = 100003;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSymbolName() {
                copyOnWrite();
                instance.clearSymbolName();
                return this;
            }

            /**
             * <code>optional string symbol_name = 100003;</code>
             *
             * @param value The bytes for symbolName to set.
             * @return This builder for chaining.
             */
            public Builder setSymbolNameBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSymbolNameBytes(value);
                return this;
            }

            /**
             * <code>optional string trading_symbol = 157095;</code>
             *
             * @return Whether the tradingSymbol field is set.
             */
            @Override
            public boolean hasTradingSymbol() {
                return instance.hasTradingSymbol();
            }

            /**
             * <code>optional string trading_symbol = 157095;</code>
             *
             * @return The tradingSymbol.
             */
            @Override
            public String getTradingSymbol() {
                return instance.getTradingSymbol();
            }

            /**
             * <code>optional string trading_symbol = 157095;</code>
             *
             * @return The bytes for tradingSymbol.
             */
            @Override
            public com.google.protobuf.ByteString
            getTradingSymbolBytes() {
                return instance.getTradingSymbolBytes();
            }

            /**
             * <code>optional string trading_symbol = 157095;</code>
             *
             * @param value The tradingSymbol to set.
             * @return This builder for chaining.
             */
            public Builder setTradingSymbol(
                    String value) {
                copyOnWrite();
                instance.setTradingSymbol(value);
                return this;
            }

            /**
             * <code>optional string trading_symbol = 157095;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTradingSymbol() {
                copyOnWrite();
                instance.clearTradingSymbol();
                return this;
            }

            /**
             * <code>optional string trading_symbol = 157095;</code>
             *
             * @param value The bytes for tradingSymbol to set.
             * @return This builder for chaining.
             */
            public Builder setTradingSymbolBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setTradingSymbolBytes(value);
                return this;
            }

            /**
             * <code>optional string trading_exchange = 157096;</code>
             *
             * @return Whether the tradingExchange field is set.
             */
            @Override
            public boolean hasTradingExchange() {
                return instance.hasTradingExchange();
            }

            /**
             * <code>optional string trading_exchange = 157096;</code>
             *
             * @return The tradingExchange.
             */
            @Override
            public String getTradingExchange() {
                return instance.getTradingExchange();
            }

            /**
             * <code>optional string trading_exchange = 157096;</code>
             *
             * @return The bytes for tradingExchange.
             */
            @Override
            public com.google.protobuf.ByteString
            getTradingExchangeBytes() {
                return instance.getTradingExchangeBytes();
            }

            /**
             * <code>optional string trading_exchange = 157096;</code>
             *
             * @param value The tradingExchange to set.
             * @return This builder for chaining.
             */
            public Builder setTradingExchange(
                    String value) {
                copyOnWrite();
                instance.setTradingExchange(value);
                return this;
            }

            /**
             * <code>optional string trading_exchange = 157096;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTradingExchange() {
                copyOnWrite();
                instance.clearTradingExchange();
                return this;
            }

            /**
             * <code>optional string trading_exchange = 157096;</code>
             *
             * @param value The bytes for tradingExchange to set.
             * @return This builder for chaining.
             */
            public Builder setTradingExchangeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setTradingExchangeBytes(value);
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new FrontMonthContractUpdate();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "symbolName_",
                            "symbol_",
                            "exchange_",
                            "isFrontMonthSymbol_",
                            "templateId_",
                            "tradingSymbol_",
                            "tradingExchange_",
                    };
                    String info =
                            "\u0001\u0007\u0000\u0001\ue6a3\f\ue5a8\u0013\u0007\u0000\u0000\u0001\ue6a3\f\u1008\u0004\uee14" +
                                    "\r\u1008\u0001\uee15\r\u1008\u0002\ue6ae\u0012\u1007\u0003\ufb63\u0012\u1504\u0000\ue5a7\u0013" +
                                    "\u1008\u0005\ue5a8\u0013\u1008\u0006";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<FrontMonthContractUpdate> parser = PARSER;
                    if (parser == null) {
                        synchronized (FrontMonthContractUpdate.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<FrontMonthContractUpdate>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return memoizedIsInitialized;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private byte memoizedIsInitialized = 2;
        static final FrontMonthContractUpdate DEFAULT_INSTANCE;

        static {
            FrontMonthContractUpdate defaultInstance = new FrontMonthContractUpdate();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    FrontMonthContractUpdate.class, defaultInstance);
        }

        public static FrontMonthContractUpdate getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<FrontMonthContractUpdate> PARSER;

        public static com.google.protobuf.Parser<FrontMonthContractUpdate> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
