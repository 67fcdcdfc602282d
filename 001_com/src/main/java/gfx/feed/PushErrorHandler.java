/*
 * Receives connection events from the push client. Only a failed reconnection is passed on to the
 * service through notifyFailure. Failed connections and retries are just printed to standard
 * error, and the remaining callbacks do nothing.
 */
package gfx.feed;

import com.lightstreamer.ls_proxy.PushErrorListener;
import com.lightstreamer.ls_proxy.PushException;
import com.melsanex.common.CommonUtils;

class PushErrorHandler implements PushErrorListener {
  PushErrorHandler(CurveBaseDescriptor base) {
    this.service = base;
  }

  @Override
  public void onReconnectionAbandoned() {
  }

  @Override
  public void onReconnection() {
  }

  @Override
  public void onFailedReconnection(PushException exception) {
    CommonUtils.log.warning("streamer onFailedReconnection() " + CommonUtils.describe(exception));
    // The same exception description is logged and handed to the service as the failure text.
    service.notifyFailure(CommonUtils.describe(exception));
  }

  @Override
  public void onFailedConnection(PushException exception) {
    System.err.println("streamer onFailedConnection() " + CommonUtils.describe(exception));
  }

  @Override
  public void onConnectionRetry(PushException exception) {
    System.err.println("streamer onConnectionRetry() " + CommonUtils.describe(exception));
  }

  @Override
  public void onClosedConnection(int status) {
  }
  final CurveBaseDescriptor service;
}
