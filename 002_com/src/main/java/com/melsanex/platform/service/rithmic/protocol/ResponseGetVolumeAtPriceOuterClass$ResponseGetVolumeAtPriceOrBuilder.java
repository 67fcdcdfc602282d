/*
 * Declares the read accessors that the volume-at-price response message implements. The singular
 * template id, symbol, exchange, ssboe and usecs fields each get a presence check and a value
 * getter. The repeated string codes, trade prices and volumes each get a list, a count and an
 * indexed getter.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseGetVolumeAtPriceOuterClass$ResponseGetVolumeAtPriceOrBuilder extends MessageLiteOrBuilder {
    /**
     * True only when the template id was set or parsed; getTemplateId returns 0 when it is absent,
     * so check this to tell zero from missing.
     */
    public boolean hasTemplateId();

    public int getTemplateId();

    public List<String> getUserMsgList();

    public int getUserMsgCount();

    public String getUserMsg(int index);

    /**
     * The message class builds a new UTF-8 ByteString from the stored string on each call.
     */
    public ByteString getUserMsgBytes(int index);

    public List<String> getRqHandlerRpCodeList();

    public int getRqHandlerRpCodeCount();

    public String getRqHandlerRpCode(int index);

    public ByteString getRqHandlerRpCodeBytes(int index);

    public List<String> getRpCodeList();

    public int getRpCodeCount();

    public String getRpCode(int index);

    public ByteString getRpCodeBytes(int index);

    public boolean hasSymbol();

    public String getSymbol();

    public ByteString getSymbolBytes();

    public boolean hasExchange();

    public String getExchange();

    public ByteString getExchangeBytes();

    /**
     * Trade prices and volumes are separate repeated fields; nothing here keeps their lengths
     * equal.
     */
    public List<Double> getTradePriceList();

    public int getTradePriceCount();

    public double getTradePrice(int index);

    public List<Integer> getVolumeAtPriceList();

    public int getVolumeAtPriceCount();

    public int getVolumeAtPrice(int index);

    public boolean hasSsboe();

    public int getSsboe();

    public boolean hasUsecs();

    public int getUsecs();
}
