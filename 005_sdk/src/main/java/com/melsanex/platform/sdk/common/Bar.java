/*
 * Declares read-only accessors for one bar: its size and time span, open, high, low and close
 * prices, volume, open interest, settlement, and trade and volume counts split by bid and offer.
 */
package com.melsanex.platform.sdk.common;

/**
 * Represents a single bar of data.
 */
public interface Bar 
{
  public BarSize getBarSize();
  public long getStartTime();
  public long getEndTime();  
  public boolean contains( long time );
  public boolean isComplete();

  public float getOpen();
  public float getHigh();
  public float getLow();
  public float getClose();
  
  /**
   * Volume is offered both as a long and as a float.
   */
  public long getVolume();
  public float getVolumeAsFloat();
  public int getOpenInterest();
  public float getSettlement();
  
  public int getTrades();
  public float getVWAP();
  public float getVolumeAtOffer();
  public float getVolumeAtBid();
  public int getTradesAtOffer();
  public int getTradesAtBid();
}
