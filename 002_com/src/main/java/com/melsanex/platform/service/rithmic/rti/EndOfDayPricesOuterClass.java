package com.melsanex.platform.service.rithmic.rti;

public final class EndOfDayPricesOuterClass {

  public interface EndOfDayPricesOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /** Required : Template ID for the message. */
    boolean hasTemplateId();
    /** Required : Template ID for the message. */
    int getTemplateId();

    ///<code>optional string symbol = 110100;</code>
    boolean hasSymbol();
    ///<code>optional string symbol = 110100;</code>
    String getSymbol();
    ///<code>optional string symbol = 110100;</code>
    com.google.protobuf.ByteString
        getSymbolBytes();

    ///<code>optional string exchange = 110101;</code>
    boolean hasExchange();
    ///<code>optional string exchange = 110101;</code>
    String getExchange();
    ///<code>optional string exchange = 110101;</code>
    com.google.protobuf.ByteString
        getExchangeBytes();

    /** Optional : use to identify presence of optional fields */
    boolean hasPresenceBits();
    /** Optional : use to identify presence of optional fields */
    int getPresenceBits();

    /** Optional : use to identify fields where the value was cleared from a snapshot */
    boolean hasClearBits();
    /** Optional : use to identify fields where the value was cleared from a snapshot */
    int getClearBits();

    ///<code>optional bool is_snapshot = 110121;</code>
    boolean hasIsSnapshot();
    ///<code>optional bool is_snapshot = 110121;</code>
    boolean getIsSnapshot();

    ///<code>optional double close_price = 100021;</code>
    boolean hasClosePrice();
    ///<code>optional double close_price = 100021;</code>
    double getClosePrice();

    ///<code>optional string close_date = 100079;</code>
    boolean hasCloseDate();
    ///<code>optional string close_date = 100079;</code>
    String getCloseDate();
    ///<code>optional string close_date = 100079;</code>
    com.google.protobuf.ByteString
        getCloseDateBytes();

    ///<code>optional double adjusted_close_price = 154124;</code>
    boolean hasAdjustedClosePrice();
    ///<code>optional double adjusted_close_price = 154124;</code>
    double getAdjustedClosePrice();

    ///<code>optional double settlement_price = 100070;</code>
    boolean hasSettlementPrice();
    ///<code>optional double settlement_price = 100070;</code>
    double getSettlementPrice();

    ///<code>optional string settlement_date = 154132;</code>
    boolean hasSettlementDate();
    ///<code>optional string settlement_date = 154132;</code>
    String getSettlementDate();
    ///<code>optional string settlement_date = 154132;</code>
    com.google.protobuf.ByteString
        getSettlementDateBytes();

    ///<code>optional string settlement_price_type = 154637;</code>
    boolean hasSettlementPriceType();
    ///<code>optional string settlement_price_type = 154637;</code>
    String getSettlementPriceType();
    ///<code>optional string settlement_price_type = 154637;</code>
    com.google.protobuf.ByteString
        getSettlementPriceTypeBytes();

    ///<code>optional double projected_settlement_price = 155005;</code>
    boolean hasProjectedSettlementPrice();
    ///<code>optional double projected_settlement_price = 155005;</code>
    double getProjectedSettlementPrice();

    ///<code>optional int32 ssboe = 150100;</code>
    boolean hasSsboe();
    ///<code>optional int32 ssboe = 150100;</code>
    int getSsboe();

    ///<code>optional int32 usecs = 150101;</code>
    boolean hasUsecs();
    ///<code>optional int32 usecs = 150101;</code>
    int getUsecs();
  }

  public static final class EndOfDayPrices extends
      com.google.protobuf.GeneratedMessageLite<
          EndOfDayPrices, EndOfDayPrices.Builder> implements
      EndOfDayPricesOrBuilder {
    private EndOfDayPrices() {
      symbol_ = "";
      exchange_ = "";
      closeDate_ = "";
      settlementDate_ = "";
      settlementPriceType_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /** Required : Template ID for the message. */
    @Override
    public boolean hasTemplateId() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /** Required : Template ID for the message. */
    @Override
    public int getTemplateId() {
      return templateId_;
    }
    /** Required : Template ID for the message. */
    final void setTemplateId(int value) {
      bitField0_ |= 0x00000001;
      templateId_ = value;
    }
    /** Required : Template ID for the message. */
    final void clearTemplateId() {
      bitField0_ = (bitField0_ & ~0x00000001);
      templateId_ = 0;
    }

    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_;
    ///<code>optional string symbol = 110100;</code>
    @Override
    public boolean hasSymbol() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    ///<code>optional string symbol = 110100;</code>
    @Override
    public String getSymbol() {
      return symbol_;
    }
    ///<code>optional string symbol = 110100;</code>
    @Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }
    ///<code>optional string symbol = 110100;</code>
    final void setSymbol(
        String value) {
      value.getClass();
    bitField0_ |= 0x00000002;
      symbol_ = value;
    }
    ///<code>optional string symbol = 110100;</code>
    final void clearSymbol() {
      bitField0_ = (bitField0_ & ~0x00000002);
      symbol_ = getDefaultInstance().getSymbol();
    }
    ///<code>optional string symbol = 110100;</code>
    final void setSymbolBytes(
        com.google.protobuf.ByteString value) {
      symbol_ = value.toStringUtf8();
      bitField0_ |= 0x00000002;
    }

    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;
    ///<code>optional string exchange = 110101;</code>
    @Override
    public boolean hasExchange() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    ///<code>optional string exchange = 110101;</code>
    @Override
    public String getExchange() {
      return exchange_;
    }
    ///<code>optional string exchange = 110101;</code>
    @Override
    public com.google.protobuf.ByteString
        getExchangeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
    }
    ///<code>optional string exchange = 110101;</code>
    final void setExchange(
        String value) {
      value.getClass();
    bitField0_ |= 0x00000004;
      exchange_ = value;
    }
    ///<code>optional string exchange = 110101;</code>
    final void clearExchange() {
      bitField0_ = (bitField0_ & ~0x00000004);
      exchange_ = getDefaultInstance().getExchange();
    }
    ///<code>optional string exchange = 110101;</code>
    final void setExchangeBytes(
        com.google.protobuf.ByteString value) {
      exchange_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;
    }

    public static final int PRESENCE_BITS_FIELD_NUMBER = 149138;
    private int presenceBits_;
    /** Optional : use to identify presence of optional fields */
    @Override
    public boolean hasPresenceBits() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /** Optional : use to identify presence of optional fields */
    @Override
    public int getPresenceBits() {
      return presenceBits_;
    }
    /** Optional : use to identify presence of optional fields */
    final void setPresenceBits(int value) {
      bitField0_ |= 0x00000008;
      presenceBits_ = value;
    }
    /** Optional : use to identify presence of optional fields */
    final void clearPresenceBits() {
      bitField0_ = (bitField0_ & ~0x00000008);
      presenceBits_ = 0;
    }

    public static final int CLEAR_BITS_FIELD_NUMBER = 154571;
    private int clearBits_;
    /** Optional : use to identify fields where the value was cleared from a snapshot */
    @Override
    public boolean hasClearBits() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    /** Optional : use to identify fields where the value was cleared from a snapshot */
    @Override
    public int getClearBits() {
      return clearBits_;
    }
    /** Optional : use to identify fields where the value was cleared from a snapshot */
    final void setClearBits(int value) {
      bitField0_ |= 0x00000010;
      clearBits_ = value;
    }
    /** Optional : use to identify fields where the value was cleared from a snapshot */
    final void clearClearBits() {
      bitField0_ = (bitField0_ & ~0x00000010);
      clearBits_ = 0;
    }

    public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
    private boolean isSnapshot_;
    ///<code>optional bool is_snapshot = 110121;</code>
    @Override
    public boolean hasIsSnapshot() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    ///<code>optional bool is_snapshot = 110121;</code>
    @Override
    public boolean getIsSnapshot() {
      return isSnapshot_;
    }
    ///<code>optional bool is_snapshot = 110121;</code>
    final void setIsSnapshot(boolean value) {
      bitField0_ |= 0x00000020;
      isSnapshot_ = value;
    }
    ///<code>optional bool is_snapshot = 110121;</code>
    final void clearIsSnapshot() {
      bitField0_ = (bitField0_ & ~0x00000020);
      isSnapshot_ = false;
    }

    public static final int CLOSE_PRICE_FIELD_NUMBER = 100021;
    private double closePrice_;
    ///<code>optional double close_price = 100021;</code>
    @Override
    public boolean hasClosePrice() {
      return ((bitField0_ & 0x00000040) != 0);
    }
    ///<code>optional double close_price = 100021;</code>
    @Override
    public double getClosePrice() {
      return closePrice_;
    }
    ///<code>optional double close_price = 100021;</code>
    final void setClosePrice(double value) {
      bitField0_ |= 0x00000040;
      closePrice_ = value;
    }
    ///<code>optional double close_price = 100021;</code>
    final void clearClosePrice() {
      bitField0_ = (bitField0_ & ~0x00000040);
      closePrice_ = 0D;
    }

    public static final int CLOSE_DATE_FIELD_NUMBER = 100079;
    private String closeDate_;
    ///<code>optional string close_date = 100079;</code>
    @Override
    public boolean hasCloseDate() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    ///<code>optional string close_date = 100079;</code>
    @Override
    public String getCloseDate() {
      return closeDate_;
    }
    ///<code>optional string close_date = 100079;</code>
    @Override
    public com.google.protobuf.ByteString
        getCloseDateBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(closeDate_);
    }
    ///<code>optional string close_date = 100079;</code>
    final void setCloseDate(
        String value) {
      value.getClass();
    bitField0_ |= 0x00000080;
      closeDate_ = value;
    }
    ///<code>optional string close_date = 100079;</code>
    final void clearCloseDate() {
      bitField0_ = (bitField0_ & ~0x00000080);
      closeDate_ = getDefaultInstance().getCloseDate();
    }
    ///<code>optional string close_date = 100079;</code>
    final void setCloseDateBytes(
        com.google.protobuf.ByteString value) {
      closeDate_ = value.toStringUtf8();
      bitField0_ |= 0x00000080;
    }

    public static final int ADJUSTED_CLOSE_PRICE_FIELD_NUMBER = 154124;
    private double adjustedClosePrice_;
    ///<code>optional double adjusted_close_price = 154124;</code>
    @Override
    public boolean hasAdjustedClosePrice() {
      return ((bitField0_ & 0x00000100) != 0);
    }
    ///<code>optional double adjusted_close_price = 154124;</code>
    @Override
    public double getAdjustedClosePrice() {
      return adjustedClosePrice_;
    }
    ///<code>optional double adjusted_close_price = 154124;</code>
    final void setAdjustedClosePrice(double value) {
      bitField0_ |= 0x00000100;
      adjustedClosePrice_ = value;
    }
    ///<code>optional double adjusted_close_price = 154124;</code>
    final void clearAdjustedClosePrice() {
      bitField0_ = (bitField0_ & ~0x00000100);
      adjustedClosePrice_ = 0D;
    }

    public static final int SETTLEMENT_PRICE_FIELD_NUMBER = 100070;
    private double settlementPrice_;
    ///<code>optional double settlement_price = 100070;</code>
    @Override
    public boolean hasSettlementPrice() {
      return ((bitField0_ & 0x00000200) != 0);
    }
    ///<code>optional double settlement_price = 100070;</code>
    @Override
    public double getSettlementPrice() {
      return settlementPrice_;
    }
    ///<code>optional double settlement_price = 100070;</code>
    final void setSettlementPrice(double value) {
      bitField0_ |= 0x00000200;
      settlementPrice_ = value;
    }
    ///<code>optional double settlement_price = 100070;</code>
    final void clearSettlementPrice() {
      bitField0_ = (bitField0_ & ~0x00000200);
      settlementPrice_ = 0D;
    }

    public static final int SETTLEMENT_DATE_FIELD_NUMBER = 154132;
    private String settlementDate_;
    ///<code>optional string settlement_date = 154132;</code>
    @Override
    public boolean hasSettlementDate() {
      return ((bitField0_ & 0x00000400) != 0);
    }
    ///<code>optional string settlement_date = 154132;</code>
    @Override
    public String getSettlementDate() {
      return settlementDate_;
    }
    ///<code>optional string settlement_date = 154132;</code>
    @Override
    public com.google.protobuf.ByteString
        getSettlementDateBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(settlementDate_);
    }
    ///<code>optional string settlement_date = 154132;</code>
    final void setSettlementDate(
        String value) {
      value.getClass();
    bitField0_ |= 0x00000400;
      settlementDate_ = value;
    }
    ///<code>optional string settlement_date = 154132;</code>
    final void clearSettlementDate() {
      bitField0_ = (bitField0_ & ~0x00000400);
      settlementDate_ = getDefaultInstance().getSettlementDate();
    }
    ///<code>optional string settlement_date = 154132;</code>
    final void setSettlementDateBytes(
        com.google.protobuf.ByteString value) {
      settlementDate_ = value.toStringUtf8();
      bitField0_ |= 0x00000400;
    }

    public static final int SETTLEMENT_PRICE_TYPE_FIELD_NUMBER = 154637;
    private String settlementPriceType_;
    ///<code>optional string settlement_price_type = 154637;</code>
    @Override
    public boolean hasSettlementPriceType() {
      return ((bitField0_ & 0x00000800) != 0);
    }
    ///<code>optional string settlement_price_type = 154637;</code>
    @Override
    public String getSettlementPriceType() {
      return settlementPriceType_;
    }
    ///<code>optional string settlement_price_type = 154637;</code>
    @Override
    public com.google.protobuf.ByteString
        getSettlementPriceTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(settlementPriceType_);
    }
    ///<code>optional string settlement_price_type = 154637;</code>
    final void setSettlementPriceType(
        String value) {
      value.getClass();
    bitField0_ |= 0x00000800;
      settlementPriceType_ = value;
    }
    ///<code>optional string settlement_price_type = 154637;</code>
    final void clearSettlementPriceType() {
      bitField0_ = (bitField0_ & ~0x00000800);
      settlementPriceType_ = getDefaultInstance().getSettlementPriceType();
    }
    ///<code>optional string settlement_price_type = 154637;</code>
    final void setSettlementPriceTypeBytes(
        com.google.protobuf.ByteString value) {
      settlementPriceType_ = value.toStringUtf8();
      bitField0_ |= 0x00000800;
    }

    public static final int PROJECTED_SETTLEMENT_PRICE_FIELD_NUMBER = 155005;
    private double projectedSettlementPrice_;
    ///<code>optional double projected_settlement_price = 155005;</code>
    @Override
    public boolean hasProjectedSettlementPrice() {
      return ((bitField0_ & 0x00001000) != 0);
    }
    ///<code>optional double projected_settlement_price = 155005;</code>
    @Override
    public double getProjectedSettlementPrice() {
      return projectedSettlementPrice_;
    }
    ///<code>optional double projected_settlement_price = 155005;</code>
    final void setProjectedSettlementPrice(double value) {
      bitField0_ |= 0x00001000;
      projectedSettlementPrice_ = value;
    }
    ///<code>optional double projected_settlement_price = 155005;</code>
    final void clearProjectedSettlementPrice() {
      bitField0_ = (bitField0_ & ~0x00001000);
      projectedSettlementPrice_ = 0D;
    }

    public static final int SSBOE_FIELD_NUMBER = 150100;
    private int ssboe_;
    ///<code>optional int32 ssboe = 150100;</code>
    @Override
    public boolean hasSsboe() {
      return ((bitField0_ & 0x00002000) != 0);
    }
    ///<code>optional int32 ssboe = 150100;</code>
    @Override
    public int getSsboe() {
      return ssboe_;
    }
    ///<code>optional int32 ssboe = 150100;</code>
    final void setSsboe(int value) {
      bitField0_ |= 0x00002000;
      ssboe_ = value;
    }
    ///<code>optional int32 ssboe = 150100;</code>
    final void clearSsboe() {
      bitField0_ = (bitField0_ & ~0x00002000);
      ssboe_ = 0;
    }

    public static final int USECS_FIELD_NUMBER = 150101;
    private int usecs_;
    ///<code>optional int32 usecs = 150101;</code>
    @Override
    public boolean hasUsecs() {
      return ((bitField0_ & 0x00004000) != 0);
    }
    ///<code>optional int32 usecs = 150101;</code>
    @Override
    public int getUsecs() {
      return usecs_;
    }
    ///<code>optional int32 usecs = 150101;</code>
    final void setUsecs(int value) {
      bitField0_ |= 0x00004000;
      usecs_ = value;
    }
    ///<code>optional int32 usecs = 150101;</code>
    final void clearUsecs() {
      bitField0_ = (bitField0_ & ~0x00004000);
      usecs_ = 0;
    }

    public static EndOfDayPrices parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static EndOfDayPrices parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static EndOfDayPrices parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static EndOfDayPrices parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static EndOfDayPrices parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static EndOfDayPrices parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static EndOfDayPrices parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static EndOfDayPrices parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static EndOfDayPrices parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static EndOfDayPrices parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static EndOfDayPrices parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static EndOfDayPrices parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(EndOfDayPrices prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          EndOfDayPrices, Builder> implements
        EndOfDayPricesOrBuilder {
      // Construct using EndOfDayPrices.newBuilder()
      private Builder() {
      super(DEFAULT_INSTANCE);
      }


      @Override
      public boolean hasTemplateId() {
        return instance.hasTemplateId();
      }
      /// Required : Template ID for the message.
      @Override
      public int getTemplateId() {
        return instance.getTemplateId();
      }
      /// Required : Template ID for the message.
      public Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
      }
      /// Required : Template ID for the message.
      public Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
      }

      ///<code>optional string symbol = 110100;</code>
      @Override
      public boolean hasSymbol() {
        return instance.hasSymbol();
      }
      ///<code>optional string symbol = 110100;</code>
      @Override
      public String getSymbol() {
        return instance.getSymbol();
      }
      ///<code>optional string symbol = 110100;</code>
      @Override
      public com.google.protobuf.ByteString
          getSymbolBytes() {
        return instance.getSymbolBytes();
      }
      ///<code>optional string symbol = 110100;</code>
      public Builder setSymbol(
          String value) {
        copyOnWrite();
        instance.setSymbol(value);
        return this;
      }
      ///<code>optional string symbol = 110100;</code>
      public Builder clearSymbol() {
        copyOnWrite();
        instance.clearSymbol();
        return this;
      }
      ///<code>optional string symbol = 110100;</code>
      public Builder setSymbolBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSymbolBytes(value);
        return this;
      }

      ///<code>optional string exchange = 110101;</code>
      @Override
      public boolean hasExchange() {
        return instance.hasExchange();
      }
      ///<code>optional string exchange = 110101;</code>
      @Override
      public String getExchange() {
        return instance.getExchange();
      }
      ///<code>optional string exchange = 110101;</code>
      @Override
      public com.google.protobuf.ByteString
          getExchangeBytes() {
        return instance.getExchangeBytes();
      }
      ///<code>optional string exchange = 110101;</code>
      public Builder setExchange(
          String value) {
        copyOnWrite();
        instance.setExchange(value);
        return this;
      }
      ///<code>optional string exchange = 110101;</code>
      public Builder clearExchange() {
        copyOnWrite();
        instance.clearExchange();
        return this;
      }
      ///<code>optional string exchange = 110101;</code>
      public Builder setExchangeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setExchangeBytes(value);
        return this;
      }

      /// Optional : use to identify presence of optional fields
      @Override
      public boolean hasPresenceBits() {
        return instance.hasPresenceBits();
      }
      /// Optional : use to identify presence of optional fields
      @Override
      public int getPresenceBits() {
        return instance.getPresenceBits();
      }
      /// Optional : use to identify presence of optional fields
      public Builder setPresenceBits(int value) {
        copyOnWrite();
        instance.setPresenceBits(value);
        return this;
      }
      /// Optional : use to identify presence of optional fields
      public Builder clearPresenceBits() {
        copyOnWrite();
        instance.clearPresenceBits();
        return this;
      }

      /// Optional : use to identify fields where the value was cleared from a snapshot
      @Override
      public boolean hasClearBits() {
        return instance.hasClearBits();
      }
      /// Optional : use to identify fields where the value was cleared from a snapshot
      @Override
      public int getClearBits() {
        return instance.getClearBits();
      }
      /// Optional : use to identify fields where the value was cleared from a snapshot
      public Builder setClearBits(int value) {
        copyOnWrite();
        instance.setClearBits(value);
        return this;
      }
      /// Optional : use to identify fields where the value was cleared from a snapshot
      public Builder clearClearBits() {
        copyOnWrite();
        instance.clearClearBits();
        return this;
      }

      ///<code>optional bool is_snapshot = 110121;</code>
      @Override
      public boolean hasIsSnapshot() {
        return instance.hasIsSnapshot();
      }
      ///<code>optional bool is_snapshot = 110121;</code>
      @Override
      public boolean getIsSnapshot() {
        return instance.getIsSnapshot();
      }
      ///<code>optional bool is_snapshot = 110121;</code>
      public Builder setIsSnapshot(boolean value) {
        copyOnWrite();
        instance.setIsSnapshot(value);
        return this;
      }
      ///<code>optional bool is_snapshot = 110121;</code>
      public Builder clearIsSnapshot() {
        copyOnWrite();
        instance.clearIsSnapshot();
        return this;
      }

      ///<code>optional double close_price = 100021;</code>
      @Override
      public boolean hasClosePrice() {
        return instance.hasClosePrice();
      }
      ///<code>optional double close_price = 100021;</code>
      @Override
      public double getClosePrice() {
        return instance.getClosePrice();
      }
      ///<code>optional double close_price = 100021;</code>
      public Builder setClosePrice(double value) {
        copyOnWrite();
        instance.setClosePrice(value);
        return this;
      }
      ///<code>optional double close_price = 100021;</code>
      public Builder clearClosePrice() {
        copyOnWrite();
        instance.clearClosePrice();
        return this;
      }

      ///<code>optional string close_date = 100079;</code>
      @Override
      public boolean hasCloseDate() {
        return instance.hasCloseDate();
      }
      ///<code>optional string close_date = 100079;</code>
      @Override
      public String getCloseDate() {
        return instance.getCloseDate();
      }
      ///<code>optional string close_date = 100079;</code>
      @Override
      public com.google.protobuf.ByteString
          getCloseDateBytes() {
        return instance.getCloseDateBytes();
      }
      ///<code>optional string close_date = 100079;</code>
      public Builder setCloseDate(
          String value) {
        copyOnWrite();
        instance.setCloseDate(value);
        return this;
      }
      ///<code>optional string close_date = 100079;</code>
      public Builder clearCloseDate() {
        copyOnWrite();
        instance.clearCloseDate();
        return this;
      }
      ///<code>optional string close_date = 100079;</code>
      public Builder setCloseDateBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setCloseDateBytes(value);
        return this;
      }

      ///<code>optional double adjusted_close_price = 154124;</code>
      @Override
      public boolean hasAdjustedClosePrice() {
        return instance.hasAdjustedClosePrice();
      }
      ///<code>optional double adjusted_close_price = 154124;</code>
      @Override
      public double getAdjustedClosePrice() {
        return instance.getAdjustedClosePrice();
      }
      ///<code>optional double adjusted_close_price = 154124;</code>
      public Builder setAdjustedClosePrice(double value) {
        copyOnWrite();
        instance.setAdjustedClosePrice(value);
        return this;
      }
      ///<code>optional double adjusted_close_price = 154124;</code>
      public Builder clearAdjustedClosePrice() {
        copyOnWrite();
        instance.clearAdjustedClosePrice();
        return this;
      }

      ///<code>optional double settlement_price = 100070;</code>
      @Override
      public boolean hasSettlementPrice() {
        return instance.hasSettlementPrice();
      }
      ///<code>optional double settlement_price = 100070;</code>
      @Override
      public double getSettlementPrice() {
        return instance.getSettlementPrice();
      }
      ///<code>optional double settlement_price = 100070;</code>
      public Builder setSettlementPrice(double value) {
        copyOnWrite();
        instance.setSettlementPrice(value);
        return this;
      }
      ///<code>optional double settlement_price = 100070;</code>
      public Builder clearSettlementPrice() {
        copyOnWrite();
        instance.clearSettlementPrice();
        return this;
      }

      ///<code>optional string settlement_date = 154132;</code>
      @Override
      public boolean hasSettlementDate() {
        return instance.hasSettlementDate();
      }
      ///<code>optional string settlement_date = 154132;</code>
      @Override
      public String getSettlementDate() {
        return instance.getSettlementDate();
      }
      ///<code>optional string settlement_date = 154132;</code>
      @Override
      public com.google.protobuf.ByteString
          getSettlementDateBytes() {
        return instance.getSettlementDateBytes();
      }
      ///<code>optional string settlement_date = 154132;</code>
      public Builder setSettlementDate(
          String value) {
        copyOnWrite();
        instance.setSettlementDate(value);
        return this;
      }
      ///<code>optional string settlement_date = 154132;</code>
      public Builder clearSettlementDate() {
        copyOnWrite();
        instance.clearSettlementDate();
        return this;
      }
      ///<code>optional string settlement_date = 154132;</code>
      public Builder setSettlementDateBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSettlementDateBytes(value);
        return this;
      }

      ///<code>optional string settlement_price_type = 154637;</code>
      @Override
      public boolean hasSettlementPriceType() {
        return instance.hasSettlementPriceType();
      }
      ///<code>optional string settlement_price_type = 154637;</code>
      @Override
      public String getSettlementPriceType() {
        return instance.getSettlementPriceType();
      }
      ///<code>optional string settlement_price_type = 154637;</code>
      @Override
      public com.google.protobuf.ByteString
          getSettlementPriceTypeBytes() {
        return instance.getSettlementPriceTypeBytes();
      }
      ///<code>optional string settlement_price_type = 154637;</code>
      public Builder setSettlementPriceType(
          String value) {
        copyOnWrite();
        instance.setSettlementPriceType(value);
        return this;
      }
      ///<code>optional string settlement_price_type = 154637;</code>
      public Builder clearSettlementPriceType() {
        copyOnWrite();
        instance.clearSettlementPriceType();
        return this;
      }
      ///<code>optional string settlement_price_type = 154637;</code>
      public Builder setSettlementPriceTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSettlementPriceTypeBytes(value);
        return this;
      }

      ///<code>optional double projected_settlement_price = 155005;</code>
      @Override
      public boolean hasProjectedSettlementPrice() {
        return instance.hasProjectedSettlementPrice();
      }
      ///<code>optional double projected_settlement_price = 155005;</code>
      @Override
      public double getProjectedSettlementPrice() {
        return instance.getProjectedSettlementPrice();
      }
      ///<code>optional double projected_settlement_price = 155005;</code>
      public Builder setProjectedSettlementPrice(double value) {
        copyOnWrite();
        instance.setProjectedSettlementPrice(value);
        return this;
      }
      ///<code>optional double projected_settlement_price = 155005;</code>
      public Builder clearProjectedSettlementPrice() {
        copyOnWrite();
        instance.clearProjectedSettlementPrice();
        return this;
      }

      ///<code>optional int32 ssboe = 150100;</code>
      @Override
      public boolean hasSsboe() {
        return instance.hasSsboe();
      }
      ///<code>optional int32 ssboe = 150100;</code>
      @Override
      public int getSsboe() {
        return instance.getSsboe();
      }
      ///<code>optional int32 ssboe = 150100;</code>
      public Builder setSsboe(int value) {
        copyOnWrite();
        instance.setSsboe(value);
        return this;
      }
      ///<code>optional int32 ssboe = 150100;</code>
      public Builder clearSsboe() {
        copyOnWrite();
        instance.clearSsboe();
        return this;
      }

      ///<code>optional int32 usecs = 150101;</code>
      @Override
      public boolean hasUsecs() {
        return instance.hasUsecs();
      }
      ///<code>optional int32 usecs = 150101;</code>
      @Override
      public int getUsecs() {
        return instance.getUsecs();
      }
      ///<code>optional int32 usecs = 150101;</code>
      public Builder setUsecs(int value) {
        copyOnWrite();
        instance.setUsecs(value);
        return this;
      }
      ///<code>optional int32 usecs = 150101;</code>
      public Builder clearUsecs() {
        copyOnWrite();
        instance.clearUsecs();
        return this;
      }
    }

    private byte memoizedIsInitialized = 2;

    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new EndOfDayPrices();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "closePrice_",
              "settlementPrice_",
              "closeDate_",
              "symbol_",
              "exchange_",
              "isSnapshot_",
              "presenceBits_",
              "ssboe_",
              "usecs_",
              "adjustedClosePrice_",
              "settlementDate_",
              "templateId_",
              "clearBits_",
              "settlementPriceType_",
              "projectedSettlementPrice_",
            };
            String info =
                "\u0001\u000f\u0000\u0001\ue6b5\f\ufd7d\u0012\u000f\u0000\u0000\u0001\ue6b5\f\u1000" +
                "\u0006\ue6e6\f\u1000\t\ue6ef\f\u1008\u0007\uee14\r\u1008\u0001\uee15\r\u1008\u0002\uee29" +
                "\r\u1007\u0005\ue692\u0012\u100b\u0003\uea54\u0012\u1004\r\uea55\u0012\u1004\u000e\ufa0c\u0012" +
                "\u1000\b\ufa14\u0012\u1008\n\ufb63\u0012\u1504\u0000\ufbcb\u0012\u100b\u0004\ufc0d\u0012" +
                "\u1008\u000b\ufd7d\u0012\u1000\f";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<EndOfDayPrices> parser = PARSER;
          if (parser == null) {
            synchronized (EndOfDayPrices.class) {
              parser = PARSER;
              if (parser == null) {
                PARSER = parser = new DefaultInstanceBasedParser<EndOfDayPrices>(DEFAULT_INSTANCE);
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


    static final EndOfDayPrices DEFAULT_INSTANCE;
    static {
      EndOfDayPrices defaultInstance = new EndOfDayPrices();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        EndOfDayPrices.class, defaultInstance);
    }

    public static EndOfDayPrices getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<EndOfDayPrices> PARSER;

    public static com.google.protobuf.Parser<EndOfDayPrices> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
