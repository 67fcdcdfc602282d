/*
 * Read-only accessor contract for a tick bar message, implemented by TickBarOuterClass$TickBar.
 * Each optional field pairs a has method, reporting whether it was set, with a getter that returns
 * the field default when unset; the two repeated int lists expose count, index and whole-list
 * access instead.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface TickBarOuterClass$TickBarOrBuilder extends MessageLiteOrBuilder {
    long getAskVolume();

    long getBidVolume();

    double getClosePrice();

    int getCustomSessionOpenSsm();

    /**
     * The index must be below getDataBarSsboeCount(), and getDataBarUsecs has the same rule
     * against its own count.
     */
    int getDataBarSsboe(int i);

    int getDataBarSsboeCount();

    List getDataBarSsboeList();

    int getDataBarUsecs(int i);

    int getDataBarUsecsCount();

    List getDataBarUsecsList();

    String getExchange();

    ByteString getExchangeBytes();

    double getHighPrice();

    double getLowPrice();

    long getNumTrades();

    double getOpenPrice();

    /**
     * In TickBar, a stored number with no matching BarSubType constant reads back as REGULAR.
     */
    TickBarOuterClass$TickBar$BarSubType getSubType();

    int getTemplateId();

    String getSymbol();
    
    ByteString getSymbolBytes();

    /**
     * In TickBar, a stored number with no matching BarType constant reads back as TICK_BAR.
     */
    TickBarOuterClass$TickBar$BarType getType();

    String getTypeSpecifier();

    ByteString getTypeSpecifierBytes();

    long getVolume();

    /**
     * The repeated lists have no has method, so an empty list is their only "absent" state.
     */
    boolean hasAskVolume();

    boolean hasBidVolume();

    boolean hasClosePrice();

    boolean hasCustomSessionOpenSsm();

    boolean hasExchange();

    boolean hasHighPrice();

    boolean hasLowPrice();

    boolean hasNumTrades();

    boolean hasOpenPrice();

    boolean hasSubType();

    boolean hasTemplateId();

    boolean hasSymbol();

    boolean hasType();

    boolean hasTypeSpecifier();

    boolean hasVolume();
}
