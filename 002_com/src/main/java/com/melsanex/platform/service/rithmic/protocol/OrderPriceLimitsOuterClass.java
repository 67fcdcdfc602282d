package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class OrderPriceLimitsOuterClass {
    private OrderPriceLimitsOuterClass() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public interface OrderPriceLimitsOrBuilder extends
            MessageLiteOrBuilder {
        boolean hasTemplateId();
        int getTemplateId();

        boolean hasSymbol();
        String getSymbol();
        ByteString
        getSymbolBytes();

        boolean hasExchange();
        String getExchange();
        ByteString
        getExchangeBytes();

        boolean hasPresenceBits();
        int getPresenceBits();

        boolean hasClearBits();
        int getClearBits();

        boolean hasIsSnapshot();
        boolean getIsSnapshot();

        boolean hasHighPriceLimit();
        double getHighPriceLimit();

        boolean hasLowPriceLimit();
        double getLowPriceLimit();

        boolean hasSsboe();
        int getSsboe();

        boolean hasUsecs();
        int getUsecs();
    }

    /**
     * Protobuf type {@code OrderPriceLimits}
     */
    public static final class OrderPriceLimits extends
            GeneratedMessageLite<OrderPriceLimits, OrderPriceLimits.Builder> implements
                OrderPriceLimitsOrBuilder {
        private OrderPriceLimits() {
            symbol_ = "";
            exchange_ = "";
        }
        // one bit per field, set while that field holds a value
        private int bitField0_;
        public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
        private int templateId_;
        @Override
        public boolean hasTemplateId() {
            return ((bitField0_ & 0x00000001) != 0);
        }
        @Override
        public int getTemplateId() {
            return templateId_;
        }
        final void setTemplateId(int value) {
            bitField0_ |= 0x00000001;
            templateId_ = value;
        }
        final void clearTemplateId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            templateId_ = 0;
        }

        public static final int SYMBOL_FIELD_NUMBER = 110100;
        private String symbol_;
        @Override
        public boolean hasSymbol() {
            return ((bitField0_ & 0x00000002) != 0);
        }
        @Override
        public String getSymbol() {
            return symbol_;
        }
        @Override
        public ByteString
        getSymbolBytes() {
            return ByteString.copyFromUtf8(symbol_);
        }
        final void setSymbol(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            symbol_ = value;
        }
        final void clearSymbol() {
            bitField0_ = (bitField0_ & ~0x00000002);
            symbol_ = getDefaultInstance().getSymbol();
        }
        final void setSymbolBytes(
                ByteString value) {
            symbol_ = value.toStringUtf8();
            bitField0_ |= 0x00000002;
        }

        public static final int EXCHANGE_FIELD_NUMBER = 110101;
        private String exchange_;
        @Override
        public boolean hasExchange() {
            return ((bitField0_ & 0x00000004) != 0);
        }
        @Override
        public String getExchange() {
            return exchange_;
        }
        @Override
        public ByteString
        getExchangeBytes() {
            return ByteString.copyFromUtf8(exchange_);
        }
        final void setExchange(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000004;
            exchange_ = value;
        }
        final void clearExchange() {
            bitField0_ = (bitField0_ & ~0x00000004);
            exchange_ = getDefaultInstance().getExchange();
        }
        final void setExchangeBytes(
                ByteString value) {
            exchange_ = value.toStringUtf8();
            bitField0_ |= 0x00000004;
        }

        public static final int PRESENCE_BITS_FIELD_NUMBER = 149138;
        private int presenceBits_;
        @Override
        public boolean hasPresenceBits() {
            return ((bitField0_ & 0x00000008) != 0);
        }
        @Override
        public int getPresenceBits() {
            return presenceBits_;
        }
        final void setPresenceBits(int value) {
            bitField0_ |= 0x00000008;
            presenceBits_ = value;
        }
        final void clearPresenceBits() {
            bitField0_ = (bitField0_ & ~0x00000008);
            presenceBits_ = 0;
        }

        public static final int CLEAR_BITS_FIELD_NUMBER = 154571;
        private int clearBits_;
        @Override
        public boolean hasClearBits() {
            return ((bitField0_ & 0x00000010) != 0);
        }
        @Override
        public int getClearBits() {
            return clearBits_;
        }
        final void setClearBits(int value) {
            bitField0_ |= 0x00000010;
            clearBits_ = value;
        }
        final void clearClearBits() {
            bitField0_ = (bitField0_ & ~0x00000010);
            clearBits_ = 0;
        }

        public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
        private boolean isSnapshot_;
        @Override
        public boolean hasIsSnapshot() {
            return ((bitField0_ & 0x00000020) != 0);
        }
        @Override
        public boolean getIsSnapshot() {
            return isSnapshot_;
        }
        final void setIsSnapshot(boolean value) {
            bitField0_ |= 0x00000020;
            isSnapshot_ = value;
        }
        final void clearIsSnapshot() {
            bitField0_ = (bitField0_ & ~0x00000020);
            isSnapshot_ = false;
        }

        public static final int HIGH_PRICE_LIMIT_FIELD_NUMBER = 154079;
        private double highPriceLimit_;
        @Override
        public boolean hasHighPriceLimit() {
            return ((bitField0_ & 0x00000040) != 0);
        }
        @Override
        public double getHighPriceLimit() {
            return highPriceLimit_;
        }
        final void setHighPriceLimit(double value) {
            bitField0_ |= 0x00000040;
            highPriceLimit_ = value;
        }
        final void clearHighPriceLimit() {
            bitField0_ = (bitField0_ & ~0x00000040);
            highPriceLimit_ = 0D;
        }

        public static final int LOW_PRICE_LIMIT_FIELD_NUMBER = 154101;
        private double lowPriceLimit_;
        @Override
        public boolean hasLowPriceLimit() {
            return ((bitField0_ & 0x00000080) != 0);
        }
        @Override
        public double getLowPriceLimit() {
            return lowPriceLimit_;
        }
        final void setLowPriceLimit(double value) {
            bitField0_ |= 0x00000080;
            lowPriceLimit_ = value;
        }
        final void clearLowPriceLimit() {
            bitField0_ = (bitField0_ & ~0x00000080);
            lowPriceLimit_ = 0D;
        }

        public static final int SSBOE_FIELD_NUMBER = 150100;
        private int ssboe_;
        @Override
        public boolean hasSsboe() {
            return ((bitField0_ & 0x00000100) != 0);
        }
        @Override
        public int getSsboe() {
            return ssboe_;
        }
        final void setSsboe(int value) {
            bitField0_ |= 0x00000100;
            ssboe_ = value;
        }
        final void clearSsboe() {
            bitField0_ = (bitField0_ & ~0x00000100);
            ssboe_ = 0;
        }

        public static final int USECS_FIELD_NUMBER = 150101;
        private int usecs_;
        @Override
        public boolean hasUsecs() {
            return ((bitField0_ & 0x00000200) != 0);
        }
        @Override
        public int getUsecs() {
            return usecs_;
        }
        final void setUsecs(int value) {
            bitField0_ |= 0x00000200;
            usecs_ = value;
        }
        final void clearUsecs() {
            bitField0_ = (bitField0_ & ~0x00000200);
            usecs_ = 0;
        }

        public static OrderPriceLimits parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static OrderPriceLimits parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static OrderPriceLimits parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static OrderPriceLimits parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static OrderPriceLimits parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static OrderPriceLimits parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static OrderPriceLimits parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static OrderPriceLimits parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static OrderPriceLimits parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static OrderPriceLimits parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static OrderPriceLimits parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static OrderPriceLimits parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(OrderPriceLimits prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code OrderPriceLimits}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        OrderPriceLimits, Builder> implements
                    OrderPriceLimitsOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public boolean hasTemplateId() {
                return instance.hasTemplateId();
            }
            @Override
            public int getTemplateId() {
                return instance.getTemplateId();
            }
            public Builder setTemplateId(int value) {
                copyOnWrite();
                instance.setTemplateId(value);
                return this;
            }


            public Builder clearTemplateId() {
                copyOnWrite();
                instance.clearTemplateId();
                return this;
            }


            @Override
            public boolean hasSymbol() {
                return instance.hasSymbol();
            }
            @Override
            public String getSymbol() {
                return instance.getSymbol();
            }
            @Override
            public ByteString
            getSymbolBytes() {
                return instance.getSymbolBytes();
            }


            public Builder clearSymbol() {
                copyOnWrite();
                instance.clearSymbol();
                return this;
            }


            @Override
            public boolean hasExchange() {
                return instance.hasExchange();
            }
            @Override
            public String getExchange() {
                return instance.getExchange();
            }
            @Override
            public ByteString
            getExchangeBytes() {
                return instance.getExchangeBytes();
            }


            public Builder clearExchange() {
                copyOnWrite();
                instance.clearExchange();
                return this;
            }


            @Override
            public boolean hasPresenceBits() {
                return instance.hasPresenceBits();
            }
            @Override
            public int getPresenceBits() {
                return instance.getPresenceBits();
            }


            public Builder clearPresenceBits() {
                copyOnWrite();
                instance.clearPresenceBits();
                return this;
            }


            @Override
            public boolean hasClearBits() {
                return instance.hasClearBits();
            }
            @Override
            public int getClearBits() {
                return instance.getClearBits();
            }


            public Builder clearClearBits() {
                copyOnWrite();
                instance.clearClearBits();
                return this;
            }


            @Override
            public boolean hasIsSnapshot() {
                return instance.hasIsSnapshot();
            }
            @Override
            public boolean getIsSnapshot() {
                return instance.getIsSnapshot();
            }


            public Builder clearIsSnapshot() {
                copyOnWrite();
                instance.clearIsSnapshot();
                return this;
            }


            @Override
            public boolean hasHighPriceLimit() {
                return instance.hasHighPriceLimit();
            }
            @Override
            public double getHighPriceLimit() {
                return instance.getHighPriceLimit();
            }


            public Builder clearHighPriceLimit() {
                copyOnWrite();
                instance.clearHighPriceLimit();
                return this;
            }


            @Override
            public boolean hasLowPriceLimit() {
                return instance.hasLowPriceLimit();
            }
            @Override
            public double getLowPriceLimit() {
                return instance.getLowPriceLimit();
            }


            public Builder clearLowPriceLimit() {
                copyOnWrite();
                instance.clearLowPriceLimit();
                return this;
            }


            @Override
            public boolean hasSsboe() {
                return instance.hasSsboe();
            }
            @Override
            public int getSsboe() {
                return instance.getSsboe();
            }


            public Builder clearSsboe() {
                copyOnWrite();
                instance.clearSsboe();
                return this;
            }


            @Override
            public boolean hasUsecs() {
                return instance.hasUsecs();
            }
            @Override
            public int getUsecs() {
                return instance.getUsecs();
            }


            public Builder clearUsecs() {
                copyOnWrite();
                instance.clearUsecs();
                return this;
            }
        }
        private byte memoizedIsInitialized = 2;
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new OrderPriceLimits();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "bitField0_",
                            "symbol_",
                            "exchange_",
                            "isSnapshot_",
                            "presenceBits_",
                            "ssboe_",
                            "usecs_",
                            "highPriceLimit_",
                            "lowPriceLimit_",
                            "templateId_",
                            "clearBits_",
                    };
                    String info =
                            "\u0001\n\u0000\u0001\uee14\r\ufbcb\u0012\n\u0000\u0000\u0001\uee14\r\u1008\u0001\uee15\r"
                                    +
                                            "\u1008\u0002\uee29\r\u1007\u0005\ue692\u0012\u100b\u0003\uea54\u0012\u1004\b" +
                                            "\uea55\u0012\u1004\t\uf9df\u0012\u1000\u0006\uf9f5\u0012\u1000\u0007\ufb63\u0012\u1504\u0000\ufbcb\u0012" +
                                            "\u100b\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<OrderPriceLimits> parser = PARSER;
                    if (parser == null) {
                        synchronized (OrderPriceLimits.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<OrderPriceLimits>(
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


        static final OrderPriceLimits DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new OrderPriceLimits();
            GeneratedMessageLite.registerDefaultInstance(
                    OrderPriceLimits.class, DEFAULT_INSTANCE);
        }

        public static OrderPriceLimits getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<OrderPriceLimits> PARSER;
        public static Parser<OrderPriceLimits> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
