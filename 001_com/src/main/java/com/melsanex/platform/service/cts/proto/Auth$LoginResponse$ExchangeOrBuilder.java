/*
 * Lists the read-only accessors that both the Exchange message and its builder implement, so code
 * that only reads an exchange can accept either. Each string field is exposed both as a String and
 * as its UTF-8 ByteString.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Map;

public interface Auth$LoginResponse$ExchangeOrBuilder extends MessageLiteOrBuilder{
	public String getExchangeId();
	
	public ByteString getExchangeIdBytes();
	
	public String getUserId();
	
	public ByteString getUserIdBytes();
	
	public int getMarketDataTypeValue();
	
	public Enums$MarketDataType getMarketDataType();
	
	public boolean getHasExecutingAccount();
	
	public String getPrimaryUserId();
	
	public ByteString getPrimaryUserIdBytes();
	
	public String getSecondaryUserId();
	
	public ByteString getSecondaryUserIdBytes();
	
	public String getLocation();
	
	public ByteString getLocationBytes();
	
	public String getSmpId();
	
	public ByteString getSmpIdBytes();
	
	public int getExtraDetailCount();
	
	public boolean containsExtraDetail(String key);
	
	/**
	 * Deprecated alias; both implementations return the same map as getExtraDetailMap.
	 */
	@Deprecated
	public Map<String,String>getExtraDetail();
	
	public Map<String,String>getExtraDetailMap();
	
	public String getExtraDetailOrDefault(String key,String defaultValue);
	
	public String getExtraDetailOrThrow(String key);
}
