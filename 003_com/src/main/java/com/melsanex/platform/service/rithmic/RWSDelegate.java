/*
 * Adapts a message listener to a session: each incoming message is timed and passed to
 * session.processMessage, tagged with the infrastructure type's number. Status and error callbacks
 * mark a connected session as disconnected. For ticker-plant listeners it also records the time of
 * the last message and warns when the gap between messages is long.
 */
package com.melsanex.platform.service.rithmic;

import app.cloud.AppSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.rithmic.rti.RequestLoginOuterClass;

import java.util.Objects;

/**
 * Proxy class that links the subscription listener with the session.  The
 * subscription listener calls this class and it wraps those calls into
 * operations on the session.
 */
class RWSDelegate implements MessageListener {
	final RithmicWebSocketDelegate session;
	final RequestLoginOuterClass.RequestLogin.SysInfraType sysInfraType;

	RWSDelegate(RithmicWebSocketDelegate session, RequestLoginOuterClass.RequestLogin.SysInfraType type) {
		sysInfraType = type;
		Objects.requireNonNull(session);
		this.session = session; 
		lastQuoteMillis = 0;
	}

	@Override
	public void onMsg2(int templateId, byte[] data) {
		try {
			if (sysInfraType == RequestLoginOuterClass.RequestLogin.SysInfraType.TICKER_PLANT) {
				long now = System.currentTimeMillis();
				long delay = now - lastQuoteMillis;
				// warn if too long between market data updates
				if (lastQuoteMillis != 0 && delay > 2000) {
					TradingHours th = TradingHours.get(TradingHours.CME_EQUITY);
					boolean emit = th == null ? true : th.isInsideTradingHours(now, false);
					// With no trading-hours entry any gap over 2000 ms warns; otherwise the first
					// check (flag false) decides, but a gap under 5000 ms is silenced when the
					// second check (flag true) reports outside hours.
					emit = (th != null && (!th.isInsideTradingHours(now, true) && delay < 5000)) ? false : emit;
					if (emit) CommonUtil.logger.warning("RWSDelegate::onMsg() " + sysInfraType + " no quotes posted for: " + delay + " ms");
				}
				// Set on every ticker-plant message, so the gap is between any two messages; the
				// first message after construction only sets it.
				lastQuoteMillis = now;
			}

			long started = System.currentTimeMillis();
			session.processMessage(sysInfraType.getNumber(), templateId, data);
			long delay = System.currentTimeMillis() - started;
			if (delay > 50)
				System.err.println("RWSDelegate::onMsg() process message: " + templateId + " elasped: " + (System.currentTimeMillis() - started) + " ms");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStatus(int msg, String status) {
		// Neither the status code nor the text is read; any status on a connected session triggers
		// the disconnect notice.
		if (!session.isConnected()) return;
		session.notifyDisconnected();
	}

	@Override
	public void onError(Throwable t) {
		if (!session.isConnected()) return;
		if (AppSettings.isDebugMode())
			t.printStackTrace();
		// The session is disconnected before the notice, whereas onStatus only notifies.
		session.disconnect();
		session.notifyDisconnected();
	}

	long lastQuoteMillis;
}
