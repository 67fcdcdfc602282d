package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class Auth$LoginResponse$Exchange extends GeneratedMessageLite implements Auth$LoginResponse$ExchangeOrBuilder{
	public static final int EXCHANGE_ID_FIELD_NUMBER=1;
	private String exchangeId_= "";
	
	public String getExchangeId(){return exchangeId_;}
	
	public ByteString getExchangeIdBytes(){return ByteString.copyFromUtf8(exchangeId_);}
	
	final void setExchangeId(String value){
		if(value==null)
			throw new NullPointerException();
		exchangeId_=value;
	}
	
	final void clearExchangeId(){exchangeId_=getDefaultInstance().getExchangeId();}
	
	final void setExchangeIdBytes(ByteString value){
		checkByteStringIsUtf8(value);
		exchangeId_=value.toStringUtf8();
	}
	
	public static final int USER_ID_FIELD_NUMBER=2;
	private String userId_= "";
	
	public String getUserId(){return userId_;}
	
	public ByteString getUserIdBytes(){return ByteString.copyFromUtf8(userId_);}
	
	final void setUserId(String value){
		if(value==null)
			throw new NullPointerException();
		userId_=value;
	}
	
	final void clearUserId(){userId_=getDefaultInstance().getUserId();}
	
	final void setUserIdBytes(ByteString value){
		checkByteStringIsUtf8(value);
		userId_=value.toStringUtf8();
	}
	
	public static final int MARKET_DATA_TYPE_FIELD_NUMBER=3;
	private int marketDataType_;
	
	public int getMarketDataTypeValue(){return marketDataType_;}
	
	public Enums$MarketDataType getMarketDataType(){
		Enums$MarketDataType result=Enums$MarketDataType.forNumber(marketDataType_);
		return result==null?Enums$MarketDataType.UNRECOGNIZED:result;
	}
	
	final void setMarketDataTypeValue(int value){marketDataType_=value;}
	
	final void setMarketDataType(Enums$MarketDataType value){marketDataType_=value.getNumber();}
	
	final void clearMarketDataType(){marketDataType_=0;}
	
	public static final int HAS_EXECUTING_ACCOUNT_FIELD_NUMBER=4;
	private boolean hasExecutingAccount_;
	
	public boolean getHasExecutingAccount(){return hasExecutingAccount_;}
	
	final void setHasExecutingAccount(boolean value){hasExecutingAccount_=value;}
	
	final void clearHasExecutingAccount(){hasExecutingAccount_=false;}
	
	public static final int PRIMARY_USER_ID_FIELD_NUMBER=5;
	private String primaryUserId_= "";
	
	public String getPrimaryUserId(){return primaryUserId_;}
	
	public ByteString getPrimaryUserIdBytes(){return ByteString.copyFromUtf8(primaryUserId_);}
	
	final void setPrimaryUserId(String value){
		if(value==null)
			throw new NullPointerException();
		primaryUserId_=value;
	}
	
	final void clearPrimaryUserId(){primaryUserId_=getDefaultInstance().getPrimaryUserId();}
	
	final void setPrimaryUserIdBytes(ByteString value){
		checkByteStringIsUtf8(value);
		primaryUserId_=value.toStringUtf8();
	}
	
	public static final int SECONDARY_USER_ID_FIELD_NUMBER=6;
	private String secondaryUserId_= "";
	
	public String getSecondaryUserId(){return secondaryUserId_;}
	
	public ByteString getSecondaryUserIdBytes(){return ByteString.copyFromUtf8(secondaryUserId_);}
	
	final void setSecondaryUserId(String value){
		if(value==null)
			throw new NullPointerException();
		secondaryUserId_=value;
	}
	
	final void clearSecondaryUserId(){secondaryUserId_=getDefaultInstance().getSecondaryUserId();}
	
	final void setSecondaryUserIdBytes(ByteString value){
		checkByteStringIsUtf8(value);
		secondaryUserId_=value.toStringUtf8();
	}
	
	public static final int LOCATION_FIELD_NUMBER=7;
	private String location_= "";
	
	public String getLocation(){return location_;}
	
	public ByteString getLocationBytes(){return ByteString.copyFromUtf8(location_);}
	
	final void setLocation(String value){
		if(value==null)
			throw new NullPointerException();
		location_=value;
	}
	
	final void clearLocation(){location_=getDefaultInstance().getLocation();}
	
	final void setLocationBytes(ByteString value){
		checkByteStringIsUtf8(value);
		location_=value.toStringUtf8();
	}
	
	public static final int SMP_ID_FIELD_NUMBER=8;
	private String smpId_= "";
	
	public String getSmpId(){return smpId_;}
	
	public ByteString getSmpIdBytes(){return ByteString.copyFromUtf8(smpId_);}
	
	final void setSmpId(String value){
		if(value==null)
			throw new NullPointerException();
		smpId_=value;
	}
	
	final void clearSmpId(){smpId_=getDefaultInstance().getSmpId();}
	
	final void setSmpIdBytes(ByteString value){
		checkByteStringIsUtf8(value);
		smpId_=value.toStringUtf8();
	}
	
	public static final int EXTRA_DETAIL_FIELD_NUMBER=9;
	private MapFieldLite<String,String>extraDetail_= MapFieldLite.emptyMapField();
	
	private MapFieldLite<String,String>internalGetExtraDetail(){return extraDetail_;}
	
	private MapFieldLite<String,String>internalGetMutableExtraDetail(){
		if(!extraDetail_.isMutable())
			extraDetail_=extraDetail_.mutableCopy();
		return extraDetail_;
	}
	
	public int getExtraDetailCount(){return internalGetExtraDetail().size();}
	
	public boolean containsExtraDetail(String key){
		if(key==null)
			throw new NullPointerException();
		return internalGetExtraDetail().containsKey(key);
	}
	
	@Deprecated
	public Map<String,String>getExtraDetail(){return getExtraDetailMap();}
	
	public Map<String,String>getExtraDetailMap(){return Collections.unmodifiableMap(internalGetExtraDetail());}
	
	public String getExtraDetailOrDefault(String key, String defaultValue){
		if(key==null)
			throw new NullPointerException();
		MapFieldLite<String,String>map=internalGetExtraDetail();
		String value=map.get(key);
		return value!=null?value:defaultValue;
	}
	
	public String getExtraDetailOrThrow(String key){
		if(key==null)
			throw new NullPointerException();
		MapFieldLite<String,String>map=internalGetExtraDetail();
		String value=map.get(key);
		if(value==null)
			throw new IllegalArgumentException();
		return value;
	}
	
	final Map<String,String>getMutableExtraDetailMap(){return internalGetMutableExtraDetail();}
	
	private Auth$LoginResponse$Exchange(){}
	
	static final Auth$LoginResponse$Exchange DEFAULT_INSTANCE;
	private static volatile Parser<Auth$LoginResponse$Exchange>PARSER;
	
	public static Auth$LoginResponse$Exchange parseFrom(ByteBuffer data)throws InvalidProtocolBufferException{
		return (Auth$LoginResponse$Exchange)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
	}
	
	public static Auth$LoginResponse$Exchange parseFrom(ByteBuffer data,ExtensionRegistryLite extensionRegistry)throws InvalidProtocolBufferException{
		return (Auth$LoginResponse$Exchange)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,extensionRegistry);
	}
	
	public static Auth$LoginResponse$Exchange parseFrom(ByteString data)throws InvalidProtocolBufferException{
		return (Auth$LoginResponse$Exchange)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
	}
	
	public static Auth$LoginResponse$Exchange parseFrom(ByteString data,ExtensionRegistryLite extensionRegistry)throws InvalidProtocolBufferException{
		return (Auth$LoginResponse$Exchange)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,extensionRegistry);
	}
	
	public static Auth$LoginResponse$Exchange parseFrom(byte[]data)throws InvalidProtocolBufferException{
		return (Auth$LoginResponse$Exchange)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
	}
	
	public static Auth$LoginResponse$Exchange parseFrom(byte[]data,ExtensionRegistryLite extensionRegistry)throws InvalidProtocolBufferException{
		return (Auth$LoginResponse$Exchange)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,extensionRegistry);
	}
	
	public static Auth$LoginResponse$Exchange parseFrom(InputStream input)throws IOException{
		return (Auth$LoginResponse$Exchange)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
	}
	
	public static Auth$LoginResponse$Exchange parseFrom(InputStream input,ExtensionRegistryLite extensionRegistry)throws IOException{
		return (Auth$LoginResponse$Exchange)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input,extensionRegistry);
	}
	
	public static Auth$LoginResponse$Exchange parseDelimitedFrom(InputStream input)throws IOException{
		return (Auth$LoginResponse$Exchange)parseDelimitedFrom(DEFAULT_INSTANCE,input);
	}
	
	public static Auth$LoginResponse$Exchange parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)throws IOException{
		return (Auth$LoginResponse$Exchange)parseDelimitedFrom(DEFAULT_INSTANCE,input,extensionRegistry);
	}
	
	public static Auth$LoginResponse$Exchange parseFrom(CodedInputStream input)throws IOException{
		return (Auth$LoginResponse$Exchange)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
	}
	
	public static Auth$LoginResponse$Exchange parseFrom(CodedInputStream input,ExtensionRegistryLite extensionRegistry)throws IOException{
		return (Auth$LoginResponse$Exchange)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}
	
	public static Auth$LoginResponse$Exchange$Builder newBuilder(){return(Auth$LoginResponse$Exchange$Builder)DEFAULT_INSTANCE.createBuilder();}
	
	public static Auth$LoginResponse$Exchange$Builder newBuilder(Auth$LoginResponse$Exchange prototype){return(Auth$LoginResponse$Exchange$Builder)DEFAULT_INSTANCE.createBuilder(prototype);}
	
	@Override protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method,Object arg0,Object arg1){
		switch(method){
			case NEW_MUTABLE_INSTANCE:{
				return new Auth$LoginResponse$Exchange();
			}case NEW_BUILDER:{
				return new Auth$LoginResponse$Exchange$Builder();
			}case BUILD_MESSAGE_INFO:{
				Object[] objects=
				new Object[]{
					"exchangeId_",
					"userId_",
					"marketDataType_",
					"hasExecutingAccount_",
					"primaryUserId_",
					"secondaryUserId_",
					"location_",
					"smpId_",
					"extraDetail_",
					ExtraDetailDefaultEntryHolder.defaultEntry,
				};
				// encoded field schema read by the lite runtime
				String info=
					"\u0000\t\u0000\u0000\u0001\t\t\u0001\u0000\u0000\u0001\u0208\u0002\u0208\u0003"+
					"\f\u0004\u0007\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t2";
				return newMessageInfo(DEFAULT_INSTANCE,info,objects);
			}case GET_DEFAULT_INSTANCE:{
				return DEFAULT_INSTANCE;
			}case GET_PARSER:{
				Parser<Auth$LoginResponse$Exchange>parser=PARSER;
				if(parser==null){
					synchronized(Auth$LoginResponse$Exchange.class){
						parser=PARSER;
						if(parser==null)
							PARSER=parser=new GeneratedMessageLite$DefaultInstanceBasedParser<Auth$LoginResponse$Exchange>(DEFAULT_INSTANCE);
					}
				}
				return parser;
			}case GET_MEMOIZED_IS_INITIALIZED:{
				return Byte.valueOf((byte)1);
			}default:{
				throw null;
			}
		}
	}
	
	static{
		Auth$LoginResponse$Exchange defaultInstance=new Auth$LoginResponse$Exchange();
		DEFAULT_INSTANCE=defaultInstance;
		GeneratedMessageLite.registerDefaultInstance(Auth$LoginResponse$Exchange.class,defaultInstance);
	}
	
	public static Auth$LoginResponse$Exchange getDefaultInstance(){return DEFAULT_INSTANCE;}
	
	public static Parser<Auth$LoginResponse$Exchange>parser(){return DEFAULT_INSTANCE.getParserForType ();}
}
