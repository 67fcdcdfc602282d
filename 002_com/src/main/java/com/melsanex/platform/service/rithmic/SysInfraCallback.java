/*
 * Hands each decoded message for one infrastructure plant to the shared RithmicConnection, tagged
 * with that plant's number, and reconnects when an active connection's socket closes or fails. For
 * the ticker plant it also tracks gaps between messages and warns when the stream goes quiet. A
 * failure before the connection is active is reported as a failed login instead.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.rithmic.protocol.RequestLoginOuterClass$RequestLogin$SysInfraType;
import com.melsanex.platform.service.rithmic.protocol.*;

import app.cloud.AppSettings;

class SysInfraCallback implements ResponseListener {
    final RequestLoginOuterClass$RequestLogin$SysInfraType infraType;
    final RithmicConnection connection;
    /**
     * Time of the last ticker-plant message. 0 means none yet, so the first message skips the gap
     * check, and every message resets it, not only quotes.
     */
    long lastQuoteTime;

    SysInfraCallback(RithmicConnection connection, RequestLoginOuterClass$RequestLogin$SysInfraType sysInfraType) {
        this.infraType = sysInfraType;
        this.connection = connection;
        lastQuoteTime = 0;
    }

    @Override
    public void onData(int id, byte[] data) {
        try {
            if (infraType == RequestLoginOuterClass$RequestLogin$SysInfraType.TICKER_PLANT ) {
                long timeNow = System.currentTimeMillis();
                long diff = timeNow - lastQuoteTime;
                // warn starts as isInsideTradingHours(timeNow, false), or true when no CME_EQUITY
                // hours exist. It is cleared when the true-flag check fails and the gap is under
                // 5000 ms, so a 3000 ms gap there stays silent.
                if (lastQuoteTime != 0 && diff > 2000) { // 2 seconds of no quotes
                    TradingHours tradingHours = TradingHours.get(TradingHours.CME_EQUITY);
                    boolean warn = tradingHours == null ? true : tradingHours.isInsideTradingHours(timeNow, false);
                    if (tradingHours != null && !tradingHours.isInsideTradingHours(timeNow, true) && diff < 5000)
                        warn = false;
                    if (warn)
                        Util.log.warning("RWSDelegate::onMsg() " + infraType + " no quotes posted for: " + diff + " ms");
                }
                lastQuoteTime = timeNow;
            }
            long currentTime = System.currentTimeMillis();
            connection.processMessage(infraType.getNumber(), id, data);
            if (System.currentTimeMillis() - currentTime > 50)
                System.err.println("RWSDelegate::onMsg() process message: " + id + " elasped: " + (System.currentTimeMillis() - currentTime) + " ms");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onText(int code, String reason) {
        if (!connection.isActive())
            return;
        connection.reconnect();
    }

    @Override
    public void onError(Throwable t) {
        // Before activation a failure counts as a failed login and no reconnect is tried.
        // Afterwards the connection is torn down before it reconnects.
        if (!connection.isActive()) {
            connection.loginFailed(t);
            return;
        }
        if(AppSettings.isDemoMode())
            t.printStackTrace();
        connection.disconnect();
        connection.reconnect();
    }
}
