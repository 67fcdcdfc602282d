/*
 * Read-only access to a depth-by-order market message, implemented by both the message and its
 * builder. Single-valued fields come as has/get pairs. Repeated fields each offer a whole list, a
 * count and an indexed getter. Text fields also expose their raw ByteString form.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read access to the fields of a depth-by-order message.
 */
public interface DepthByOrderOuterClass$DepthByOrderOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

    /**
     * For these optional fields the get method returns the field's default when has is false, so
     * call has to tell an absent value from a real zero or empty string.
     */
    boolean hasTemplateId();

    int getTemplateId();

    boolean hasSymbol();

    java.lang.String getSymbol();

    com.google.protobuf.ByteString
    getSymbolBytes();

    boolean hasExchange();

    java.lang.String getExchange();

    com.google.protobuf.ByteString
    getExchangeBytes();

    boolean hasSequenceNumber();

    long getSequenceNumber();

    /**
     * Indexed getters take an index from zero up to, but not including, the matching count.
     */
    java.util.List<DepthByOrderOuterClass$DepthByOrder$UpdateType> getUpdateTypeList();

    int getUpdateTypeCount();

    DepthByOrderOuterClass$DepthByOrder$UpdateType getUpdateType(int index);

    java.util.List<DepthByOrderOuterClass$DepthByOrder$TransactionType> getTransactionTypeList();

    int getTransactionTypeCount();

    DepthByOrderOuterClass$DepthByOrder$TransactionType getTransactionType(int index);

    java.util.List<java.lang.Double> getDepthPriceList();

    int getDepthPriceCount();

    double getDepthPrice(int index);

    java.util.List<java.lang.Double> getPrevDepthPriceList();

    int getPrevDepthPriceCount();

    double getPrevDepthPrice(int index);

    java.util.List<java.lang.Boolean> getPrevDepthPriceFlagList();

    int getPrevDepthPriceFlagCount();

    boolean getPrevDepthPriceFlag(int index);

    java.util.List<java.lang.Integer> getDepthSizeList();

    int getDepthSizeCount();

    int getDepthSize(int index);

    java.util.List<java.lang.Long> getDepthOrderPriorityList();

    int getDepthOrderPriorityCount();

    long getDepthOrderPriority(int index);

    java.util.List<java.lang.String>
    getExchangeOrderIdList();

    int getExchangeOrderIdCount();

    java.lang.String getExchangeOrderId(int index);

    /**
     * Returns the stored UTF-8 bytes of one order id without decoding them to a String.
     */
    com.google.protobuf.ByteString
    getExchangeOrderIdBytes(int index);

    boolean hasSsboe();

    int getSsboe();

    boolean hasUsecs();

    int getUsecs();

    boolean hasSourceSsboe();

    int getSourceSsboe();

    boolean hasSourceUsecs();

    int getSourceUsecs();

    boolean hasSourceNsecs();

    int getSourceNsecs();

    boolean hasJopSsboe();

    int getJopSsboe();

    boolean hasJopNsecs();

    int getJopNsecs();
}
