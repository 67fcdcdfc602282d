/*
 * Builds an Exchange message by editing its own copy of it. Each getter reads straight from the
 * message held in instance. Each setter, clearer or map mutator first calls copyOnWrite, then
 * hands off to the message's package-private mutator and returns this for chaining. Null and UTF-8
 * checks on fields happen in the message, while the map methods here check for null keys
 * themselves before touching the map.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

import java.util.Collections;
import java.util.Map;

public final class Auth$LoginResponse$Exchange$Builder extends GeneratedMessageLite$Builder implements Auth$LoginResponse$ExchangeOrBuilder{
	/**
	 * Starts from the shared empty default message. The message's dynamicMethod NEW_BUILDER case
	 * is what calls this package-private constructor.
	 */
	Auth$LoginResponse$Exchange$Builder(){super(Auth$LoginResponse$Exchange.DEFAULT_INSTANCE);}
	public String getExchangeId(){return ((Auth$LoginResponse$Exchange)instance).getExchangeId();}
	
	public ByteString getExchangeIdBytes(){return ((Auth$LoginResponse$Exchange)instance).getExchangeIdBytes();}
	
	/**
	 * copyOnWrite must run before the delegate call so the edit lands on the builder's own copy,
	 * not on a message already returned by build(). A null value throws NullPointerException
	 * inside the message setter.
	 */
	public Auth$LoginResponse$Exchange$Builder setExchangeId(String value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setExchangeId(value);return this;}
	
	/**
	 * Resets to the default instance's value, which is the empty string.
	 */
	public Auth$LoginResponse$Exchange$Builder clearExchangeId(){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).clearExchangeId();return this;}
	
	/**
	 * The message rejects bytes that are not valid UTF-8 and stores them decoded as a String.
	 * getExchangeIdBytes therefore re-encodes the string rather than returning this ByteString.
	 */
	public Auth$LoginResponse$Exchange$Builder setExchangeIdBytes(ByteString value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setExchangeIdBytes(value);return this;}
	
	public String getUserId(){return ((Auth$LoginResponse$Exchange)instance).getUserId();}
	
	public ByteString getUserIdBytes(){return ((Auth$LoginResponse$Exchange)instance).getUserIdBytes();}
	
	public Auth$LoginResponse$Exchange$Builder setUserId(String value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setUserId(value);return this;}
	
	public Auth$LoginResponse$Exchange$Builder clearUserId(){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).clearUserId();return this;}
	
	public Auth$LoginResponse$Exchange$Builder setUserIdBytes(ByteString value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setUserIdBytes(value);return this;}
	
	/**
	 * Returns the raw stored number, which need not match any enum constant. getMarketDataType
	 * maps such numbers to UNRECOGNIZED.
	 */
	public int getMarketDataTypeValue(){return ((Auth$LoginResponse$Exchange)instance).getMarketDataTypeValue();}
	
	/**
	 * Stores any int unchecked, so 99 reads back as 99 here even if no constant has that number.
	 */
	public Auth$LoginResponse$Exchange$Builder setMarketDataTypeValue(int value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setMarketDataTypeValue(value);return this;}
	
	public Enums$MarketDataType getMarketDataType(){return ((Auth$LoginResponse$Exchange)instance).getMarketDataType();}
	
	/**
	 * Stores value.getNumber(), so a null value throws NullPointerException after copyOnWrite has
	 * already run.
	 */
	public Auth$LoginResponse$Exchange$Builder setMarketDataType(Enums$MarketDataType value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setMarketDataType(value);return this;}
	
	public Auth$LoginResponse$Exchange$Builder clearMarketDataType(){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).clearMarketDataType();return this;}
	
	public boolean getHasExecutingAccount(){return ((Auth$LoginResponse$Exchange)instance).getHasExecutingAccount();}
	
	public Auth$LoginResponse$Exchange$Builder setHasExecutingAccount(boolean value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setHasExecutingAccount(value);return this;}
	
	/**
	 * Resets to false, the value the default instance holds.
	 */
	public Auth$LoginResponse$Exchange$Builder clearHasExecutingAccount(){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).clearHasExecutingAccount();return this;}
	
	public String getPrimaryUserId(){return ((Auth$LoginResponse$Exchange)instance).getPrimaryUserId();}
	
	public ByteString getPrimaryUserIdBytes(){return ((Auth$LoginResponse$Exchange)instance).getPrimaryUserIdBytes();}
	
	public Auth$LoginResponse$Exchange$Builder setPrimaryUserId(String value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setPrimaryUserId(value);return this;}
	
	public Auth$LoginResponse$Exchange$Builder clearPrimaryUserId(){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).clearPrimaryUserId();return this;}
	
	public Auth$LoginResponse$Exchange$Builder setPrimaryUserIdBytes(ByteString value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setPrimaryUserIdBytes(value);return this;}
	
	public String getSecondaryUserId(){return ((Auth$LoginResponse$Exchange)instance).getSecondaryUserId();}
	
	public ByteString getSecondaryUserIdBytes(){return ((Auth$LoginResponse$Exchange)instance).getSecondaryUserIdBytes();}
	
	public Auth$LoginResponse$Exchange$Builder setSecondaryUserId(String value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setSecondaryUserId(value);return this;}
	
	public Auth$LoginResponse$Exchange$Builder clearSecondaryUserId(){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).clearSecondaryUserId();return this;}
	
	public Auth$LoginResponse$Exchange$Builder setSecondaryUserIdBytes(ByteString value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setSecondaryUserIdBytes(value);return this;}
	
	public String getLocation(){return ((Auth$LoginResponse$Exchange)instance).getLocation();}
	
	public ByteString getLocationBytes(){return ((Auth$LoginResponse$Exchange)instance).getLocationBytes();}
	
	public Auth$LoginResponse$Exchange$Builder setLocation(String value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setLocation(value);return this;}
	
	public Auth$LoginResponse$Exchange$Builder clearLocation(){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).clearLocation();return this;}
	
	public Auth$LoginResponse$Exchange$Builder setLocationBytes(ByteString value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setLocationBytes(value);return this;}
	
	public String getSmpId(){return ((Auth$LoginResponse$Exchange)instance).getSmpId();}
	
	public ByteString getSmpIdBytes(){return ((Auth$LoginResponse$Exchange)instance).getSmpIdBytes();}
	
	public Auth$LoginResponse$Exchange$Builder setSmpId(String value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setSmpId(value);return this;}
	
	public Auth$LoginResponse$Exchange$Builder clearSmpId(){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).clearSmpId();return this;}
	
	public Auth$LoginResponse$Exchange$Builder setSmpIdBytes(ByteString value){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).setSmpIdBytes(value);return this;}
	
	public int getExtraDetailCount(){return ((Auth$LoginResponse$Exchange)instance).getExtraDetailMap().size();}
	
	public boolean containsExtraDetail(String key){
		if(key==null)
			throw new NullPointerException();
		return ((Auth$LoginResponse$Exchange)instance).getExtraDetailMap().containsKey(key);
	}
	
	/**
	 * getMutableExtraDetailMap swaps in a mutable copy whenever the current map is not mutable, so
	 * clearing never alters an immutable map instance.
	 */
	public Auth$LoginResponse$Exchange$Builder clearExtraDetail(){copyOnWrite ();((Auth$LoginResponse$Exchange)instance).getMutableExtraDetailMap().clear();return this;}
	
	/**
	 * A null key throws before copyOnWrite and leaves the builder unchanged. Removing an absent
	 * key changes nothing in the map but still makes the copy.
	 */
	public Auth$LoginResponse$Exchange$Builder removeExtraDetail(String key){
		if(key==null)
			throw new NullPointerException();
		copyOnWrite ();
		((Auth$LoginResponse$Exchange)instance).getMutableExtraDetailMap().remove(key);
		return this;
	}
	
	@Deprecated
	public Map<String,String>getExtraDetail(){return getExtraDetailMap();}
	
	/**
	 * Wrapped as unmodifiable so callers cannot change the map without going through copyOnWrite.
	 */
	public Map<String,String>getExtraDetailMap(){return Collections.unmodifiableMap(((Auth$LoginResponse$Exchange)instance).getExtraDetailMap());}
	
	/**
	 * Checks containsKey and then calls get. For a map holding {"a":"1"}, key "a" yields "1", and
	 * key "b" with default "x" yields "x".
	 */
	public String getExtraDetailOrDefault(String key, String defaultValue){
		if(key==null)
			throw new NullPointerException();
		Map<String,String>map=((Auth$LoginResponse$Exchange)instance).getExtraDetailMap();
		return map.containsKey(key)?map.get(key):defaultValue;
	}
	
	/**
	 * An absent key throws IllegalArgumentException instead of returning null.
	 */
	public String getExtraDetailOrThrow(String key){
		if(key==null)
			throw new NullPointerException();
		Map<String,String>map=((Auth$LoginResponse$Exchange)instance).getExtraDetailMap();
		if(!map.containsKey(key))
			throw new IllegalArgumentException();
		return map.get(key);
	}
	
	/**
	 * Both arguments are checked before copyOnWrite, so a null leaves the builder untouched.
	 * Putting a key that is already present replaces its value.
	 */
	public Auth$LoginResponse$Exchange$Builder putExtraDetail(String key, String value){
		if(key==null||value==null)
			throw new NullPointerException();
		copyOnWrite ();
		((Auth$LoginResponse$Exchange)instance).getMutableExtraDetailMap().put(key,value);
		return this;
	}
	
	/**
	 * Copies every entry of values into the mutable map; entries whose keys are already present
	 * replace the old values.
	 */
	public Auth$LoginResponse$Exchange$Builder putAllExtraDetail(Map<String,String>values){
		copyOnWrite ();
		((Auth$LoginResponse$Exchange)instance).getMutableExtraDetailMap().putAll(values);
		return this;
	}
}
