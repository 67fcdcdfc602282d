/*
 * Read-only view shared by a tick bar replay response message and its builder, so code can read
 * fields without knowing which one it holds. Single fields come in has and get pairs, where has
 * tells whether the field was set at all; string fields also offer a ByteString form; repeated
 * fields offer a list, a count and an indexed getter.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseTickBarReplayOuterClass$ResponseTickBarReplayOrBuilder extends MessageLiteOrBuilder {

    boolean hasTemplateId();

    int getTemplateId();

    boolean hasRequestKey();

    String getRequestKey();

    ByteString getRequestKeyBytes();

    /**
     * For each repeated string field, the indexed getter takes a position from 0 up to the count
     * minus one, matching the order of the list.
     */
    List<String> getUserMsgList();

    int getUserMsgCount();

    String getUserMsg(int index);

    ByteString getUserMsgBytes(int index);

    List<String> getRqHandlerRpCodeList();

    int getRqHandlerRpCodeCount();

    String getRqHandlerRpCode(int index);

    ByteString getRqHandlerRpCodeBytes(int index);

    List<String> getRpCodeList();

    int getRpCodeCount();

    String getRpCode(int index);

    ByteString getRpCodeBytes(int index);

    boolean hasSymbol();

    String getSymbol();

    ByteString getSymbolBytes();

    boolean hasExchange();

    String getExchange();

    ByteString getExchangeBytes();

    boolean hasType();

    /**
     * Both the type and sub type getters return the enums declared alongside this interface; use
     * hasType or hasSubType to tell an unset field from a set one.
     */
    ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType getType();

    boolean hasSubType();

    ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType getSubType();

    boolean hasTypeSpecifier();

    String getTypeSpecifier();

    ByteString getTypeSpecifierBytes();

    boolean hasNumTrades();

    long getNumTrades();

    boolean hasVolume();

    long getVolume();

    boolean hasBidVolume();

    long getBidVolume();

    boolean hasAskVolume();

    long getAskVolume();

    boolean hasOpenPrice();

    double getOpenPrice();

    boolean hasClosePrice();

    double getClosePrice();

    boolean hasHighPrice();

    double getHighPrice();

    boolean hasLowPrice();

    double getLowPrice();

    boolean hasCustomSessionOpenSsm();

    int getCustomSessionOpenSsm();

    /**
     * Repeated int fields are exposed as Integer lists, with a count and an int getter by index
     * over the same values.
     */
    List<Integer> getDataBarSsboeList();

    int getDataBarSsboeCount();

    int getDataBarSsboe(int index);

    List<Integer> getDataBarUsecsList();

    int getDataBarUsecsCount();

    int getDataBarUsecs(int index);

}
