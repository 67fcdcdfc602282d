/*
 * Completes a CompletableFuture with the system names from a system-info response. It completes
 * with null instead when the first reply code is not "0", the socket closes, or the socket fails.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.Util;
import com.melsanex.platform.service.rithmic.protocol.ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo;
import com.melsanex.platform.service.rithmic.protocol.*;

import java.util.concurrent.CompletableFuture;

class SystemNamesCallback implements ResponseListener {
    final CompletableFuture future;

    SystemNamesCallback(CompletableFuture future) {
        this.future = future;
    }

    @Override
    public void onData(int id, byte[] data) {
        try {
            var msg = ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo.parseFrom(data);
            // If the reply-code list is empty or parsing fails, the exception is printed and the
            // future stays pending until a close or error completes it with null.
            if (!Util.compare(msg.getRpCode(0), "0")) { // some error occurred
                Util.log.warning("RWSDelegate::listSystemNames() error retrieving information: " + msg.getRpCode(0) + " system: " + Util.separate(msg.getSystemNameList(), ","));
                future.complete(null);
            }
            else
                future.complete(msg.getSystemNameList());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onText(int code, String reason) {
        if(!future.isDone()) future.complete(null);
    }

    @Override
    public void onError(Throwable t) {
        Util.log.warning("RWSDelegate::listSystemNames() error: " + t.getMessage());
        if(!future.isDone()) future.complete(null);
    }
}
