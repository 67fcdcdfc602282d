package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Holder of MessageType, the common head of every message on the wire: only its template id is
 * read, to tell which typed message the same bytes hold.
 */
public final class MessageTypeOuterClass {
  private MessageTypeOuterClass() {}

  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }

  public static final class MessageType extends
      GeneratedMessageLite<MessageType, MessageType.Builder> {
    private MessageType() {
    }

    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;

    public boolean hasTemplateId() {
      return (bitField0_ & 0x00000001) != 0;
    }

    public int getTemplateId() {
      return templateId_;
    }

    /**
     * Reads the head of any message; the fields of the full message are kept as unknown fields.
     */
    public static MessageType parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new MessageType();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          // One field, the required template_id, with its presence in has-bit 0.
          Object[] objects = new Object[] {
            "bitField0_",
            "templateId_",
          };
          String info =
              "\u0001\u0001\0\u0001\ufb63\u0012\ufb63\u0012\u0001\0\0\u0001\ufb63\u0012\u1504\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<MessageType> parser = PARSER;
          if (parser == null) {
            synchronized (MessageType.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<MessageType>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return memoizedIsInitialized;
        case SET_MEMOIZED_IS_INITIALIZED:
          memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private byte memoizedIsInitialized = 2;
    static final MessageType DEFAULT_INSTANCE;
    static {
      MessageType defaultInstance = new MessageType();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(MessageType.class, defaultInstance);
    }
    private static volatile com.google.protobuf.Parser<MessageType> PARSER;

    /**
     * Builder the runtime uses while parsing; the head is never built by hand.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<MessageType, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }
  }
}
