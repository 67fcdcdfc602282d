/*
 * Read-only accessors for the market depth message: its market id, four enum settings, a delayed
 * flag, optional time and trade data, and four repeated depth-line lists.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

import java.util.List;

public interface Market$MarketDepthOrBuilder extends MessageLiteOrBuilder {
   String getMarketId();

   ByteString getMarketIdBytes();

   int getDepthLevelsValue();

   /**
    * In the implementation, an unknown stored number yields UNRECOGNIZED, while the Value getter
    * keeps the raw number.
    */
   Enums$DepthLevels getDepthLevels();

   int getDepthBufferValue();

   Enums$DepthBuffer getDepthBuffer();

   boolean hasTime();

   /**
    * When unset this returns the default Timestamp, so only hasTime tells an absent time from an
    * empty one.
    */
   Timestamp getTime();

   boolean getDelayed();

   List getBidsList();

   /**
    * The index must lie in 0 to getBidsCount() minus one.
    */
   Market$MarketDepth$DepthLine getBids(int index);

   int getBidsCount();

   List getOffersList();

   Market$MarketDepth$DepthLine getOffers(int index);

   int getOffersCount();

   List getImpliedBidsList();

   Market$MarketDepth$DepthLine getImpliedBids(int index);

   int getImpliedBidsCount();

   List getImpliedOffersList();

   Market$MarketDepth$DepthLine getImpliedOffers(int index);

   int getImpliedOffersCount();

   int getModeValue();

   Enums$MarketMode getMode();

   int getFlagsValue();

   Enums$MarketFlags2 getFlags();

   boolean hasTradeData();

   Market$MarketDepth$TradeData getTradeData();
}
