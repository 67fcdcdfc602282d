package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Orderrouting$OrderUpdateMultiMessage extends GeneratedMessageLite<Orderrouting$OrderUpdateMultiMessage, Orderrouting$OrderUpdateMultiMessage$Builder> implements Orderrouting$OrderUpdateMultiMessageOrBuilder {
    private Orderrouting$OrderUpdateMultiMessage() {
    }

    static final Orderrouting$OrderUpdateMultiMessage DEFAULT_INSTANCE;
    private int payloadCase_;
    private Object payload_;
    public static final int ORDER_UPDATE_FIELD_NUMBER = 3;
    public static final int ORDER_UPDATE_FAILED_FIELD_NUMBER = 4;
    public static final int ORDER_UPDATE_STATUS_FIELD_NUMBER = 5;
    public static final int ORDER_UPDATE_TRADE_FIELD_NUMBER = 6;
    public static final int ORDER_UPDATE_TRADE_LEG_FIELD_NUMBER = 7;
    private static volatile Parser<Orderrouting$OrderUpdateMultiMessage> PARSER;

    @Override
    public Orderrouting$OrderUpdateMultiMessage$PayloadCase getPayloadCase() {
        return Orderrouting$OrderUpdateMultiMessage$PayloadCase.forNumber(this.payloadCase_);
    }

    final void clearPayload() {
        this.payloadCase_ = 0;
        this.payload_ = null;
    }

    @Override
    public boolean hasOrderUpdate() {
        return this.payloadCase_ == 3;
    }

    @Override
    public Orderrouting$OrderUpdate getOrderUpdate() {
        if (this.payloadCase_ == 3) {
            return (Orderrouting$OrderUpdate) this.payload_;
        }
        return Orderrouting$OrderUpdate.getDefaultInstance();
    }

    final void setOrderUpdate(Orderrouting$OrderUpdate value) {
        ((Object) value).getClass();
        this.payload_ = value;
        this.payloadCase_ = 3;
    }

    final void mergeOrderUpdate(Orderrouting$OrderUpdate value) {
        ((Object) value).getClass();
        if (this.payloadCase_ == 3 && this.payload_ != Orderrouting$OrderUpdate.getDefaultInstance()) {
            this.payload_ = ((Orderrouting$OrderUpdate$Builder)Orderrouting$OrderUpdate.newBuilder((Orderrouting$OrderUpdate) this.payload_).mergeFrom(value)).buildPartial();
        } else {
            this.payload_ = value;
        }
        this.payloadCase_ = 3;
    }

    final void clearOrderUpdate() {
        if (this.payloadCase_ == 3) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    @Override
    public boolean hasOrderUpdateFailed() {
        return this.payloadCase_ == 4;
    }

    @Override
    public Orderrouting$OrderUpdateFailed getOrderUpdateFailed() {
        if (this.payloadCase_ == 4) {
            return (Orderrouting$OrderUpdateFailed) this.payload_;
        }
        return Orderrouting$OrderUpdateFailed.getDefaultInstance();
    }

    final void setOrderUpdateFailed(Orderrouting$OrderUpdateFailed value) {
        ((Object) value).getClass();
        this.payload_ = value;
        this.payloadCase_ = 4;
    }

    final void mergeOrderUpdateFailed(Orderrouting$OrderUpdateFailed value) {
        ((Object) value).getClass();
        if (this.payloadCase_ == 4 && this.payload_ != Orderrouting$OrderUpdateFailed.getDefaultInstance()) {
            this.payload_ = ((Orderrouting$OrderUpdateFailed$Builder)Orderrouting$OrderUpdateFailed.newBuilder((Orderrouting$OrderUpdateFailed)this.payload_).mergeFrom(value)).buildPartial();
        } else {
            this.payload_ = value;
        }
        this.payloadCase_ = 4;
    }

    final void clearOrderUpdateFailed() {
        if (this.payloadCase_ == 4) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    @Override
    public boolean hasOrderUpdateStatus() {
        return this.payloadCase_ == 5;
    }

    @Override
    public Orderrouting$OrderUpdateStatus getOrderUpdateStatus() {
        if (this.payloadCase_ == 5) {
            return (Orderrouting$OrderUpdateStatus) this.payload_;
        }
        return Orderrouting$OrderUpdateStatus.getDefaultInstance();
    }

    final void setOrderUpdateStatus(Orderrouting$OrderUpdateStatus value) {
        ((Object) value).getClass();
        this.payload_ = value;
        this.payloadCase_ = 5;
    }

    final void mergeOrderUpdateStatus(Orderrouting$OrderUpdateStatus value) {
        ((Object) value).getClass();
        if (this.payloadCase_ == 5 && this.payload_ != Orderrouting$OrderUpdateStatus.getDefaultInstance()) {
            this.payload_ = ((Orderrouting$OrderUpdateStatus$Builder)Orderrouting$OrderUpdateStatus.newBuilder((Orderrouting$OrderUpdateStatus)this.payload_).mergeFrom(value)).buildPartial();
        } else {
            this.payload_ = value;
        }
        this.payloadCase_ = 5;
    }

    final void clearOrderUpdateStatus() {
        if (this.payloadCase_ == 5) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    @Override
    public boolean hasOrderUpdateTrade() {
        return this.payloadCase_ == 6;
    }

    @Override
    public Orderrouting$OrderUpdateTrade getOrderUpdateTrade() {
        if (this.payloadCase_ == 6) {
            return (Orderrouting$OrderUpdateTrade) this.payload_;
        }
        return Orderrouting$OrderUpdateTrade.getDefaultInstance();
    }

    final void setOrderUpdateTrade(Orderrouting$OrderUpdateTrade value) {
        ((Object) value).getClass();
        this.payload_ = value;
        this.payloadCase_ = 6;
    }

    final void mergeOrderUpdateTrade(Orderrouting$OrderUpdateTrade value) {
        ((Object) value).getClass();
        if (this.payloadCase_ == 6 && this.payload_ != Orderrouting$OrderUpdateTrade.getDefaultInstance()) {
            this.payload_ = ((Orderrouting$OrderUpdateTrade$Builder)Orderrouting$OrderUpdateTrade.newBuilder((Orderrouting$OrderUpdateTrade)this.payload_).mergeFrom(value)).buildPartial();
        } else {
            this.payload_ = value;
        }
        this.payloadCase_ = 6;
    }

    final void clearOrderUpdateTrade() {
        if (this.payloadCase_ == 6) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    @Override
    public boolean hasOrderUpdateTradeLeg() {
        return this.payloadCase_ == 7;
    }

    @Override
    public Orderrouting$OrderUpdateTradeLeg getOrderUpdateTradeLeg() {
        if (this.payloadCase_ == 7) {
            return (Orderrouting$OrderUpdateTradeLeg) this.payload_;
        }
        return Orderrouting$OrderUpdateTradeLeg.getDefaultInstance();
    }

    final void setOrderUpdateTradeLeg(Orderrouting$OrderUpdateTradeLeg value) {
        ((Object) value).getClass();
        this.payload_ = value;
        this.payloadCase_ = 7;
    }

    final void mergeOrderUpdateTradeLeg(Orderrouting$OrderUpdateTradeLeg value) {
        ((Object) value).getClass();
        if (this.payloadCase_ == 7 && this.payload_ != Orderrouting$OrderUpdateTradeLeg.getDefaultInstance()) {
            this.payload_ = ((Orderrouting$OrderUpdateTradeLeg$Builder)Orderrouting$OrderUpdateTradeLeg.newBuilder((Orderrouting$OrderUpdateTradeLeg)this.payload_).mergeFrom(value)).buildPartial();
        } else {
            this.payload_ = value;
        }
        this.payloadCase_ = 7;
    }

    final void clearOrderUpdateTradeLeg() {
        if (this.payloadCase_ == 7) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static Orderrouting$OrderUpdateMultiMessage parseFrom(ByteBuffer data) {
        return (Orderrouting$OrderUpdateMultiMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) {
        return (Orderrouting$OrderUpdateMultiMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseFrom(ByteString data) {
        return (Orderrouting$OrderUpdateMultiMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
        return (Orderrouting$OrderUpdateMultiMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseFrom(byte[] data) {
        return (Orderrouting$OrderUpdateMultiMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
        return (Orderrouting$OrderUpdateMultiMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseFrom(InputStream input) {
        return (Orderrouting$OrderUpdateMultiMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
        return (Orderrouting$OrderUpdateMultiMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseDelimitedFrom(InputStream input) {
        return (Orderrouting$OrderUpdateMultiMessage)Orderrouting$OrderUpdateMultiMessage.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
        return (Orderrouting$OrderUpdateMultiMessage)Orderrouting$OrderUpdateMultiMessage.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseFrom(CodedInputStream input) {
        return (Orderrouting$OrderUpdateMultiMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Orderrouting$OrderUpdateMultiMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        return (Orderrouting$OrderUpdateMultiMessage)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Orderrouting$OrderUpdateMultiMessage$Builder newBuilder() {
        return (Orderrouting$OrderUpdateMultiMessage$Builder)((Orderrouting$OrderUpdateMultiMessage$Builder)DEFAULT_INSTANCE.createBuilder());
    }

    public static Orderrouting$OrderUpdateMultiMessage$Builder newBuilder(Orderrouting$OrderUpdateMultiMessage prototype) {
        return (Orderrouting$OrderUpdateMultiMessage$Builder)((Orderrouting$OrderUpdateMultiMessage$Builder)DEFAULT_INSTANCE.createBuilder(prototype));
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        switch(method) {
        	case GET_MEMOIZED_IS_INITIALIZED: {
        		return (byte)1;
        	}
        	case GET_DEFAULT_INSTANCE: {
        		return DEFAULT_INSTANCE;
        	}
        	case NEW_MUTABLE_INSTANCE: {
        		return new Orderrouting$OrderUpdateMultiMessage();
        	}
        	case NEW_BUILDER: {
        		return new Orderrouting$OrderUpdateMultiMessage$Builder();
        	}
        	case BUILD_MESSAGE_INFO: {
        		Object[] arrobject = new Object[]{"payload_", "payloadCase_", Orderrouting$OrderUpdate.class, Orderrouting$OrderUpdateFailed.class, Orderrouting$OrderUpdateStatus.class, Orderrouting$OrderUpdateTrade.class, Orderrouting$OrderUpdateTradeLeg.class};
        		return Orderrouting$OrderUpdateMultiMessage.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0001\u0000\u0003\u0007\u0005\u0000\u0000\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000\u0007<\u0000", arrobject);
        	}
        	case GET_PARSER: {
        		Parser<Orderrouting$OrderUpdateMultiMessage> parser = PARSER;
        		if (parser == null) {
        			synchronized (Orderrouting$OrderUpdateMultiMessage.class) {
        				parser = PARSER;
        				if (parser == null) {
        					PARSER = parser = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
        				}
        			}
        		}
        		return parser;
        	}
        }
        throw null;
    }

    public static Orderrouting$OrderUpdateMultiMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Orderrouting$OrderUpdateMultiMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new Orderrouting$OrderUpdateMultiMessage();
        GeneratedMessageLite.registerDefaultInstance(Orderrouting$OrderUpdateMultiMessage.class, (GeneratedMessageLite)DEFAULT_INSTANCE);
    }
}
