package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

/**
 * Holder of the RequestAccountList request message (template 302). The request asks the server for the list of trading accounts
 * of the logged-in user; it carries the user's FCM and IB ids and the kind of user asking.
 */
public final class RequestAccountListOuterClass {
  private RequestAccountListOuterClass() {}

  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }

  public static final class RequestAccountList extends
      GeneratedMessageLite<RequestAccountList, RequestAccountList.Builder> {
    private RequestAccountList() {
      fcmId_ = "";
      ibId_ = "";
      userType_ = 1;
    }

    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private String fcmId_;
    public static final int IB_ID_FIELD_NUMBER = 154014;
    private String ibId_;
    public static final int USER_TYPE_FIELD_NUMBER = 154036;
    private int userType_;

    public boolean hasTemplateId() {
      return (bitField0_ & 0x00000001) != 0;
    }

    public int getTemplateId() {
      return templateId_;
    }

    public String getFcmId() {
      return fcmId_;
    }

    public String getIbId() {
      return ibId_;
    }

    /**
     * An unset or unknown number reads as USER_TYPE_FCM, the first value of the enum.
     */
    public UserType getUserType() {
      UserType result = UserType.forNumber(userType_);
      return result == null ? UserType.USER_TYPE_FCM : result;
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new RequestAccountList();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          // Fields in ascending number order: fcm_id, ib_id, user_type (a closed enum, checked by
          // its verifier) and the required template_id; one has-bit word holds their presence.
          Object[] objects = new Object[] {
            "bitField0_",
            "fcmId_",
            "ibId_",
            "userType_",
            UserType.internalGetVerifier(),
            "templateId_",
          };
          String info =
              "\u0001\u0004\0\u0001\uf99d\u0012\ufb63\u0012\u0004\0\0\u0001\uf99d\u0012\u1008\u0001" +
              "\uf99e\u0012\u1008\u0002\uf9b4\u0012\u180c\u0003\ufb63\u0012\u1504\0";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<RequestAccountList> parser = PARSER;
          if (parser == null) {
            synchronized (RequestAccountList.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<RequestAccountList>(DEFAULT_INSTANCE);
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
    static final RequestAccountList DEFAULT_INSTANCE;
    static {
      RequestAccountList defaultInstance = new RequestAccountList();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(RequestAccountList.class, defaultInstance);
    }
    private static volatile com.google.protobuf.Parser<RequestAccountList> PARSER;

    /**
     * The kind of user the request is made for; the wire numbers must not be renumbered.
     */
    public enum UserType implements Internal.EnumLite {
      USER_TYPE_FCM(1),
      USER_TYPE_IB(2),
      USER_TYPE_TRADER(3);

      private final int value;

      UserType(int value) {
        this.value = value;
      }

      @Override
      public final int getNumber() {
        return value;
      }

      public static UserType forNumber(int value) {
        switch (value) {
          case 1: return USER_TYPE_FCM;
          case 2: return USER_TYPE_IB;
          case 3: return USER_TYPE_TRADER;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<UserType> internalGetValueMap() {
        return UserType::forNumber;
      }

      public static Internal.EnumVerifier internalGetVerifier() {
        return number -> forNumber(number) != null;
      }
    }

    /**
     * Builds the request; each setter copies the shared instance before the first write.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<RequestAccountList, Builder> {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder setTemplateId(int value) {
        copyOnWrite();
        instance.bitField0_ |= 0x00000001;
        instance.templateId_ = value;
        return this;
      }

      public Builder setFcmId(String value) {
        copyOnWrite();
        value.getClass();
        instance.bitField0_ |= 0x00000002;
        instance.fcmId_ = value;
        return this;
      }

      public Builder setIbId(String value) {
        copyOnWrite();
        value.getClass();
        instance.bitField0_ |= 0x00000004;
        instance.ibId_ = value;
        return this;
      }

      public Builder setUserType(UserType value) {
        copyOnWrite();
        instance.userType_ = value.getNumber();
        instance.bitField0_ |= 0x00000008;
        return this;
      }
    }
  }
}
