package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Account$AccountPositionProfit extends GeneratedMessageLite<Account$AccountPositionProfit, Account$AccountPositionProfit$Builder>
  implements  Account$AccountPositionProfitOrBuilder
{

  private int bitField0_;
  public static final int ACCOUNT_ID_FIELD_NUMBER = 1;
  private String accountId_ = "";
  public static final int EXCHANGE_ID_FIELD_NUMBER = 2;
  private String exchangeId_ = "";
  public static final int CONTRACT_ID_FIELD_NUMBER = 3;
  private String contractId_ = "";
  public static final int MARKET_ID_FIELD_NUMBER = 4;
  private String marketId_ = "";
  public static final int DELAYED_FIELD_NUMBER = 5;
  private boolean delayed_;
  public static final int UPDATE_TIME_FIELD_NUMBER = 6;
  private Timestamp updateTime_;
  public static final int IS_OPTIONS_FIELD_NUMBER = 7;
  private boolean isOptions_;
  public static final int HAS_DATA_FIELD_NUMBER = 8;
  private boolean hasData_;
  public static final int IS_IMPLIED_FIELD_NUMBER = 9;
  private boolean isImplied_;
  public static final int NET_FIELD_NUMBER = 10;
  private double net_;
  public static final int UPL_FIELD_NUMBER = 11;
  private double upl_;
  public static final int UPL_TRADE_FIELD_NUMBER = 12;
  private double uplTrade_;
  public static final int RPL_FIELD_NUMBER = 13;
  private double rpl_;
  public static final int UPL_USD_FIELD_NUMBER = 14;
  private double uplUsd_;
  public static final int UPL_TRADE_USD_FIELD_NUMBER = 15;
  private double uplTradeUsd_;
  public static final int RPL_USD_FIELD_NUMBER = 16;
  private double rplUsd_;
  public static final int DAY_NET_FIELD_NUMBER = 17;
  private double dayNet_;
  public static final int DAY_RPL_FIELD_NUMBER = 18;
  private double dayRpl_;
  public static final int DAY_RPL_USD_FIELD_NUMBER = 19;
  private double dayRplUsd_;
  public static final int DAY_UPL_FIELD_NUMBER = 20;
  private double dayUpl_;
  public static final int DAY_UPL_TRADE_FIELD_NUMBER = 21;
  private double dayUplTrade_;
  public static final int DAY_UPL_USD_FIELD_NUMBER = 22;
  private double dayUplUsd_;
  public static final int DAY_UPL_TRADE_USD_FIELD_NUMBER = 23;
  private double dayUplTradeUsd_;


  private Account$AccountPositionProfit()
  {
  }

  @Override
  public final String getAccountId()
  {
    return accountId_;
  }

  @Override
  public final ByteString getAccountIdBytes()
  {
    return ByteString.copyFromUtf8(accountId_);
  }

  final void setAccountId(String value)
  {
    value.getClass();
    accountId_ = value;
  }

  final void clearAccountId()
  {
    accountId_ = getDefaultInstance().getAccountId();
  }

  final void setAccountIdBytes(ByteString value)
  {
    checkByteStringIsUtf8(value);
    accountId_ = value.toStringUtf8();
  }

  @Override
  public final String getExchangeId()
  {
    return exchangeId_;
  }

  @Override
  public final ByteString getExchangeIdBytes()
  {
    return ByteString.copyFromUtf8(exchangeId_);
  }

  final void setExchangeId(String value)
  {
    value.getClass();
    exchangeId_ = value;
  }

  final void clearExchangeId()
  {
    exchangeId_ = getDefaultInstance().getExchangeId();
  }

  final void setExchangeIdBytes(ByteString value)
  {
    checkByteStringIsUtf8(value);
    exchangeId_ = value.toStringUtf8();
  }

  @Override
  public final String getContractId()
  {
    return contractId_;
  }

  @Override
  public final ByteString getContractIdBytes()
  {
    return ByteString.copyFromUtf8(contractId_);
  }

  final void setContractId(String value)
  {
    value.getClass();
    contractId_ = value;
  }

  final void clearContractId()
  {
    contractId_ = getDefaultInstance().getContractId();
  }

  final void setContractIdBytes(ByteString value)
  {
    checkByteStringIsUtf8(value);
    contractId_ = value.toStringUtf8();
  }

  @Override
  public final String getMarketId()
  {
    return marketId_;
  }

  @Override
  public final ByteString getMarketIdBytes()
  {
    return ByteString.copyFromUtf8(marketId_);
  }

  final void setMarketId(String value)
  {
    value.getClass();
    marketId_ = value;
  }

  final void clearMarketId()
  {
    marketId_ = getDefaultInstance().getMarketId();
  }

  final void setMarketIdBytes(ByteString value)
  {
    checkByteStringIsUtf8(value);
    marketId_ = value.toStringUtf8();
  }

  @Override
  public final boolean getDelayed()
  {
    return delayed_;
  }

  final void setDelayed(boolean value)
  {
    delayed_ = value;
  }

  final void clearDelayed()
  {
    delayed_ = false;
  }

  @Override
  public final boolean hasUpdateTime()
  {
    return((bitField0_ & 0x1) != 0);
  }

  @Override
  public final Timestamp getUpdateTime()
  {
    return updateTime_ == null ? Timestamp.getDefaultInstance() : updateTime_;
  }

  final void setUpdateTime(Timestamp value)
  {
    value.getClass();
    updateTime_ = value;
    bitField0_ |= 0x1;
  }

  final void mergeUpdateTime(Timestamp value)
  {
    value.getClass();
    if(updateTime_ != null && updateTime_ != Timestamp.getDefaultInstance())
    {
      updateTime_ = Timestamp.newBuilder(updateTime_).mergeFrom(value).buildPartial();
    }
    else
    {
      updateTime_ = value;
    }
    bitField0_ |= 0x1;
  }

  final void clearUpdateTime()
  {
    updateTime_ = null;
    bitField0_ &= ~0x1;
  }

  @Override
  public final boolean getIsOptions()
  {
    return isOptions_;
  }

  final void setIsOptions(boolean value)
  {
    isOptions_ = value;
  }

  final void clearIsOptions()
  {
    isOptions_ = false;
  }

  @Override
  public final boolean getHasData()
  {
    return hasData_;
  }

  final void setHasData(boolean value)
  {
    hasData_ = value;
  }

  final void clearHasData()
  {
    hasData_ = false;
  }

  @Override
  public final boolean getIsImplied()
  {
    return isImplied_;
  }

  final void setIsImplied(boolean value)
  {
    isImplied_ = value;
  }

  final void clearIsImplied()
  {
    isImplied_ = false;
  }

  @Override
  public final boolean hasNet()
  {
    return((bitField0_ & 0x2) != 0);
  }

  @Override
  public final double getNet()
  {
    return net_;
  }

  final void setNet(double value)
  {
    bitField0_ |= 0x2;
    net_ = value;
  }

  final void clearNet()
  {
    bitField0_ &= ~0x2;
    net_ = 0.0D;
  }

  @Override
  public final boolean hasUpl()
  {
    return((bitField0_ & 0x4) != 0);
  }

  @Override
  public final double getUpl()
  {
    return upl_;
  }

  final void setUpl(double value)
  {
    bitField0_ |= 0x4;
    upl_ = value;
  }

  final void clearUpl()
  {
    bitField0_ &= ~0x4;
    upl_ = 0.0D;
  }

  @Override
  public final boolean hasUplTrade()
  {
    return((bitField0_ & 0x8) != 0);
  }

  @Override
  public final double getUplTrade()
  {
    return uplTrade_;
  }

  final void setUplTrade(double value)
  {
    bitField0_ |= 0x8;
    uplTrade_ = value;
  }

  final void clearUplTrade()
  {
    bitField0_ &= ~0x8;
    uplTrade_ = 0.0D;
  }

  @Override
  public final boolean hasRpl()
  {
    return((bitField0_ & 0x10) != 0);
  }

  @Override
  public final double getRpl()
  {
    return rpl_;
  }

  final void setRpl(double value)
  {
    bitField0_ |= 0x10;
    rpl_ = value;
  }

  final void clearRpl()
  {
    bitField0_ &= ~0x10;
    rpl_ = 0.0D;
  }

  @Override
  public final boolean hasUplUsd()
  {
    return((bitField0_ & 0x20) != 0);
  }

  @Override
  public final double getUplUsd()
  {
    return uplUsd_;
  }

  final void setUplUsd(double value)
  {
    bitField0_ |= 0x20;
    uplUsd_ = value;
  }

  final void clearUplUsd()
  {
    bitField0_ &= ~0x20;
    uplUsd_ = 0.0D;
  }

  @Override
  public final boolean hasUplTradeUsd()
  {
    return((bitField0_ & 0x40) != 0);
  }

  @Override
  public final double getUplTradeUsd()
  {
    return uplTradeUsd_;
  }

  final void setUplTradeUsd(double value)
  {
    bitField0_ |= 0x40;
    uplTradeUsd_ = value;
  }

  final void clearUplTradeUsd()
  {
    bitField0_ &= ~0x40;
    uplTradeUsd_ = 0.0D;
  }

  @Override
  public final boolean hasRplUsd()
  {
    return((bitField0_ & 0x80) != 0);
  }

  @Override
  public final double getRplUsd()
  {
    return rplUsd_;
  }

  final void setRplUsd(double value)
  {
    bitField0_ |= 0x80;
    rplUsd_ = value;
  }

  final void clearRplUsd()
  {
    bitField0_ &= ~0x80;
    rplUsd_ = 0.0D;
  }

  @Override
  public final boolean hasDayNet()
  {
    return((bitField0_ & 0x100) != 0);
  }

  @Override
  public final double getDayNet()
  {
    return dayNet_;
  }

  final void setDayNet(double value)
  {
    bitField0_ |= 0x100;
    dayNet_ = value;
  }

  final void clearDayNet()
  {
    bitField0_ &= ~0x100;
    dayNet_ = 0.0D;
  }

  @Override
  public final boolean hasDayRpl()
  {
    return((bitField0_ & 0x200) != 0);
  }

  @Override
  public final double getDayRpl()
  {
    return dayRpl_;
  }

  final void setDayRpl(double value)
  {
    bitField0_ |= 0x200;
    dayRpl_ = value;
  }

  final void clearDayRpl()
  {
    bitField0_ &= ~0x200;
    dayRpl_ = 0.0D;
  }

  @Override
  public final boolean hasDayRplUsd()
  {
    return((bitField0_ & 0x400) != 0);
  }

  @Override
  public final double getDayRplUsd()
  {
    return dayRplUsd_;
  }

  final void setDayRplUsd(double value)
  {
    bitField0_ |= 0x400;
    dayRplUsd_ = value;
  }

  final void clearDayRplUsd()
  {
    bitField0_ &= ~0x400;
    dayRplUsd_ = 0.0D;
  }

  @Override
  public final boolean hasDayUpl()
  {
    return((bitField0_ & 0x800) != 0);
  }

  @Override
  public final double getDayUpl()
  {
    return dayUpl_;
  }

  final void setDayUpl(double value)
  {
    bitField0_ |= 0x800;
    dayUpl_ = value;
  }

  final void clearDayUpl()
  {
    bitField0_ &= ~0x800;
    dayUpl_ = 0.0D;
  }

  @Override
  public final boolean hasDayUplTrade()
  {
    return((bitField0_ & 0x1000) != 0);
  }

  @Override
  public final double getDayUplTrade()
  {
    return dayUplTrade_;
  }

  final void setDayUplTrade(double value)
  {
    bitField0_ |= 0x1000;
    dayUplTrade_ = value;
  }

  final void clearDayUplTrade()
  {
    bitField0_ &= ~0x1000;
    dayUplTrade_ = 0.0D;
  }

  @Override
  public final boolean hasDayUplUsd()
  {
    return((bitField0_ & 0x2000) != 0);
  }

  @Override
  public final double getDayUplUsd()
  {
    return dayUplUsd_;
  }

  final void setDayUplUsd(double value)
  {
    bitField0_ |= 0x2000;
    dayUplUsd_ = value;
  }

  final void clearDayUplUsd()
  {
    bitField0_ &= ~0x2000;
    dayUplUsd_ = 0.0D;
  }

  @Override
  public final boolean hasDayUplTradeUsd()
  {
    return((bitField0_ & 0x4000) != 0);
  }

  @Override
  public final double getDayUplTradeUsd()
  {
    return dayUplTradeUsd_;
  }

  final void setDayUplTradeUsd(double value)
  {
    bitField0_ |= 0x4000;
    dayUplTradeUsd_ = value;
  }

  final void clearDayUplTradeUsd()
  {
    bitField0_ &= ~0x4000;
    dayUplTradeUsd_ = 0.0D;
  }


  public static Account$AccountPositionProfit parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException
  {
    return(Account$AccountPositionProfit)parseFrom(DEFAULT_INSTANCE, data);
  }


  public static Account$AccountPositionProfit parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
  {
    return(Account$AccountPositionProfit)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }


  public static Account$AccountPositionProfit parseFrom(ByteString data)
      throws InvalidProtocolBufferException
  {
    return(Account$AccountPositionProfit)parseFrom(DEFAULT_INSTANCE, data);
  }


  public static Account$AccountPositionProfit parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
  {
    return(Account$AccountPositionProfit)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }


  public static Account$AccountPositionProfit parseFrom(byte[] data)
      throws InvalidProtocolBufferException
  {
    return(Account$AccountPositionProfit)parseFrom(DEFAULT_INSTANCE, data);
  }


  public static Account$AccountPositionProfit parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
  {
    return(Account$AccountPositionProfit)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }


  public static Account$AccountPositionProfit parseFrom(InputStream input)
      throws IOException
  {
    return(Account$AccountPositionProfit)parseFrom(DEFAULT_INSTANCE, input);
  }


  public static Account$AccountPositionProfit parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
  {
    return(Account$AccountPositionProfit)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }


  public static Account$AccountPositionProfit parseDelimitedFrom(InputStream input)
      throws IOException
  {
    return(Account$AccountPositionProfit)parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }


  public static Account$AccountPositionProfit parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
  {
    return(Account$AccountPositionProfit)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }


  public static Account$AccountPositionProfit parseFrom(CodedInputStream input)
      throws IOException
  {
    return(Account$AccountPositionProfit)parseFrom(DEFAULT_INSTANCE, input);
  }


  public static Account$AccountPositionProfit parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
  {
    return(Account$AccountPositionProfit)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }


  public static Account$AccountPositionProfit$Builder newBuilder()
  {
    return(Account$AccountPositionProfit$Builder)DEFAULT_INSTANCE.createBuilder();
  }


  public static Account$AccountPositionProfit$Builder newBuilder(Account$AccountPositionProfit prototype)
  {
    return(Account$AccountPositionProfit$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
  }


  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1)
  {
    switch(method)
    {
      case NEW_MUTABLE_INSTANCE:
        return new Account$AccountPositionProfit();
      case NEW_BUILDER:
        return new Account$AccountPositionProfit$Builder();
      case BUILD_MESSAGE_INFO:
        Object[] objects = {
          "bitField0_",
          "accountId_",
          "exchangeId_",
          "contractId_",
          "marketId_",
          "delayed_",
          "updateTime_",
          "isOptions_",
          "hasData_",
          "isImplied_",
          "net_",
          "upl_",
          "uplTrade_",
          "rpl_",
          "uplUsd_",
          "uplTradeUsd_",
          "rplUsd_",
          "dayNet_",
          "dayRpl_",
          "dayRplUsd_",
          "dayUpl_",
          "dayUplTrade_",
          "dayUplUsd_",
          "dayUplTradeUsd_"
        };
        // encoded field layout read by the protobuf lite runtime
        String info = "\u0000\u0017\u0000\u0001\u0001\u0017\u0017\u0000\u0000\u0000\u0001\u0208" +
                        "\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0007\u0006\u1009\u0000\u0007\u0007" +
                        "\b\u0007\t\u0007\n\u1000\u0001\u000b\u1000\u0002\f\u1000\u0003\r\u1000\u0004" +
                        "\u000e\u1000\u0005\u000f\u1000\u0006\u0010\u1000\u0007\u0011\u1000\b\u0012\u1000" +
                        "\t\u0013\u1000\n\u0014\u1000\u000b\u0015\u1000\f\u0016\u1000\r\u0017\u1000\u000e";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser<Account$AccountPositionProfit> tmpParser = PARSER;
        if(tmpParser == null)
        {
          synchronized(Account$AccountPositionProfit.class)
          {
            tmpParser = PARSER;
            if(tmpParser == null)
            {
              PARSER = tmpParser = new DefaultInstanceBasedParser<Account$AccountPositionProfit>(DEFAULT_INSTANCE);
            }
          }
        }
        return tmpParser;
      case GET_MEMOIZED_IS_INITIALIZED:
        return Byte.valueOf((byte)1);
    }
    throw null;
  }

  static
  {
    Account$AccountPositionProfit defaultInstance = new Account$AccountPositionProfit();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(Account$AccountPositionProfit.class, defaultInstance);
  }
  static final Account$AccountPositionProfit DEFAULT_INSTANCE;
  private static volatile Parser<Account$AccountPositionProfit> PARSER;


  public static Account$AccountPositionProfit getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }


  public static Parser<Account$AccountPositionProfit> parser()
  {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
