package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.util.HttpClientUtil;
import com.melsanex.common.util.HttpResult;
import com.melsanex.common.util.NetUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.TickType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import gfx.tick.TickFactory;

/**
 * Reads the quotes for all registered tickers.  Uses the evvetia streaming interface to receive quotes.
 */
public class QuoteReader {
	private HttpURLConnection connection;
	private EvvetiaService service;
	private boolean stopRequested = false;
	private boolean running = false;
	private Object runningLock = new String("START_SYNC:"+System.currentTimeMillis());
	private int errorCount = 0;
	private long lastErrorTime = System.currentTimeMillis();
	private long lastDropWarningTime = 0;
	private Thread readerThread;
	private BlockingQueue quoteQueue = new LinkedBlockingQueue(5000);
	
	QuoteReader(EvvetiaService service) {
		this.service = service;
		
		for (int i = 1; i <= 5; i++) {
			CommonUtils.startThread("Evvetia Quote Consumer "+i, () -> consumeQuotes());
		}
	}
	
	void start() {
		if (AccountService.isShuttingDown()) return;
		
		CommonUtils.startThread("Trader Quote Reader", () -> {
			if (AccountService.isShuttingDown()) return;
			
			synchronized (runningLock) {
				if (running) {
					try {
						CommonUtils.log.warning("QuoteReader::readQuotes() already running, waiting for thread to finish...");
						runningLock.wait();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (running) {
					if (!AccountService.isShuttingDown()) CommonUtils.log.severe("QuoteReader::readQuotes() still running!");
					return;
				}
				readerThread = Thread.currentThread();
				running = true;
				stopRequested = false;
			}
			try {
				readQuotes2();
			}
			catch (Exception e) {
				if (!stopRequested) e.printStackTrace();
			}
			finally {
				synchronized (runningLock) {
					running = false;
					runningLock.notify();
				}
			}
		});
	}

	void restart() {
		stop();
		start();
	}
	
	void stop() {
		stopRequested = true;
		if (readerThread != null) {
			try {
				readerThread.interrupt();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			final HttpURLConnection conn = connection;
			LocaleSupport.runAsync(() -> {
				conn.disconnect();
			});
		}
		connection = null;
		errorCount = 0;
		lastErrorTime = System.currentTimeMillis();
	}

	
	private void readQuotes2() throws Exception {
		if (CommonUtils.isEmpty((Collection)service.getTickers())) {
			return;
		}
			
		if (connection != null) {
			try {
				connection.disconnect();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			connection = null;
		}
		
		try { 
			String url = service.getBaseUrl()+"markets/events/session";
			HttpResult response = HttpClientUtil.postRaw(url, service.getHeaders(), null, "application/xml", 30000);
			
			if (!response.isSuccess()) {
				CommonUtils.log.warning("QuoteReader::readQuotes() error getting market session: "+response.getStatusCode()+" url: "+url);
				CommonUtils.log.warning(response.getBody());
				throw new MWException(ErrorMessages.E_EVVETIA_GET_MARKET_SESSION_ID, response.getStatusCode());
			}
			
			Document doc = XmlUtil.parseString(response.getBody());
			Element root = doc.getDocumentElement();
			String sessionID = XmlUtil.getValueOrAttribute("sessionid", root);
			String streamURL = XmlUtil.getValueOrAttribute("url", root);
			
			if (CommonUtils.isBlank(sessionID)) {
				CommonUtils.log.warning("QuoteReader::readQuotes() empty session ID! "+response.getBody());
				throw new MWException(ErrorMessages.E_EVVETIA_EMPTY_MARKET_SESSION_ID);
			}
	
			if (!streamURL.endsWith("?")) streamURL += "?";
			streamURL += "sessionid="+sessionID;
			
			streamURL += "&symbols=";
			boolean first = true;
			for (LiveTicker ticker : (List<LiveTicker>)service.getTickers()) {
				if (first) {
					first = false;
				}
				else {
					streamURL += ",";
				}
				String symbol = ticker.getSymbol(service.getServiceId());
				streamURL += NetUtil.urlEncode(CommonUtils.replace(symbol, ".", "/"));
			}
			
			if (stopRequested) return;
			CommonUtils.log.info(streamURL);
			connection = NetUtil.openConnection2(streamURL);
			if (stopRequested) return;
			connection.setReadTimeout(3*60*1000);
			if (stopRequested) return;
			connection.setRequestMethod("GET");
			
			Map headers = service.getHeaders();
			Iterator iter = headers.keySet().iterator();
			while (iter.hasNext()) {
				if (stopRequested) return;
				String key = (String) iter.next();
				connection.setRequestProperty(key, (String)headers.get(key));
			}
			if (stopRequested) return;
			int respCode = connection.getResponseCode();
			if (respCode != 200) {
				CommonUtils.log.warning("QuoteReader::readQuotes() unable to request quotes.  Response code: "+respCode+" url: "+streamURL);
				stopRequested = true; // we are done as unable to set stream
			}
			
			if (stopRequested) return;
			
			if (connection == null) return;
			
			InputStream in = (InputStream) connection.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			
			int b = reader.read(); // start reading data

			StringBuffer buf = new StringBuffer(1024);
			List ignoreList = new ArrayList();
			while (b != -1 && !stopRequested) {
				buf.append((char)b);
				int sz = buf.length();
				// each message ends with a closing </data> tag
				if (sz > 20 && b == '>' && buf.charAt(sz-2) == 'a' && buf.charAt(sz-3) == 't' && buf.charAt(sz-4) == 'a' && buf.charAt(sz-5) == 'd' && buf.charAt(sz-6) == '/' && buf.charAt(sz-7) == '<') {
					String line = buf.toString();
					buf = new StringBuffer(1024);

					line = CommonUtils.replace(line, "\u0000", "");
					Document d = null;
					try {
						d = XmlUtil.parseString(line);
					}
					catch (Exception e) {
						CommonUtils.log.severe("QuoteReader:readQuotes() bad quote: "+e.getMessage());
						CommonUtils.log.severe(line);
						b = reader.read();
						continue;
					}
					
					root = d.getDocumentElement();

					String symbol = CommonUtils.replace(XmlUtil.getValueOrAttribute("symbol", root), "/", ".");
					if (ignoreList.contains(symbol)) {
						b = reader.read();
						continue;
					}

					LiveTicker ticker = service.findTicker(symbol);
					if (ticker == null) {
						ticker = service.findTicker(CommonUtils.replace(symbol, ".", "/"));
					}
					if (ticker == null) {
						CommonUtils.log.warning("QuoteReader::readQuotes() ticker not found for: <"+symbol+">"+line);
						ignoreList.add(symbol);
					}
					else {
						String type = XmlUtil.getValueOrAttribute("type", root);
						if (CommonUtils.areEqual(type, "quote")) {
							QuoteUpdate q = new QuoteUpdate();
							q.ticker = ticker;
							q.bidPrice = ticker.round(XmlUtil.getFloatValue("bid", root));
							q.askPrice = ticker.round(XmlUtil.getFloatValue("ask", root));
							q.bidSize = XmlUtil.getIntValue("bidsz", root);
							q.askSize = XmlUtil.getIntValue("asksz", root);
							if (q.bidPrice > q.askPrice) { // fix if bid is higher than ask
								float price = q.bidPrice;// swap
								int size = q.bidSize;
								q.bidPrice = q.askPrice;
								q.bidSize = q.askSize;
								q.askPrice = price;
								q.askSize = size;

							}
							postQuote3(q);
						}
						else if (CommonUtils.areEqual(type, "trade")) {
							TradeUpdate q = new TradeUpdate();
							q.ticker = ticker;
							q.price = ticker.round(XmlUtil.getFloatValue("price", root));
							q.size = XmlUtil.getIntValue("size", root);
							q.volume = XmlUtil.getLongValue("cvol", root);
							q.time = XmlUtil.getLongValue("date", root);
							
							postQuote3(q);
						}
						else if (CommonUtils.areEqual(type, "summary")) {
							SummaryUpdate q = new SummaryUpdate();
							q.ticker = ticker;
							q.open = ticker.round(XmlUtil.getFloatValue("open", root));
							q.high = ticker.round(XmlUtil.getFloatValue("high", root));
							q.low = ticker.round(XmlUtil.getFloatValue("low", root));
							q.prevClose = ticker.round(XmlUtil.getFloatValue("prevClose", root));
							
							postQuote3(q);
						}
					}
				}
				else if (buf.length() > 10000) {
					throw new Exception("Unable to find terminating tag: </data>");
				}
				b = reader.read();
			}
		} catch (Exception e) {
			if (stopRequested) return;
			CommonUtils.log.warning("QuoteReader::readQuotes() error reading quotes: "+e.getMessage());
			if (System.currentTimeMillis() - lastErrorTime > 10*60*1000) errorCount = 0;
			errorCount++;
			if (errorCount > 5) {
				CommonUtils.log.warning("QuoteReader::readQuotes() error limit reached!");
			}
			else {
				if (errorCount >= 2) {
					long wait = errorCount*5000;
					CommonUtils.log.warning("QuoteReader::readQuotes() waiting "+wait+" ms before restarting");
					Thread.sleep(wait);
				}
				lastErrorTime = System.currentTimeMillis();
				start();
			}
		}
	}
	
	void postQuote3(Object o) {
		try {
			if (quoteQueue.remainingCapacity() > 0) {
				quoteQueue.put(o);
			}
			else {
				if (System.currentTimeMillis() - lastDropWarningTime > 2*60*1000) {
					CommonUtils.log.warning("QuotePoller::postQuote() unable to post quote!");
					CommonUtils.dumpThreads(false);
					lastDropWarningTime = System.currentTimeMillis();
					quoteQueue.clear();
				}
			}
		}
		catch (Exception e) {
			// ignore
		}
	}
	
	private void consumeQuotes() {
		try {
			do {
				try {
					Object row = quoteQueue.take();
					if (row == null) continue;

					if (row instanceof QuoteUpdate) { // quote
						QuoteUpdate q = (QuoteUpdate) row;
						synchronized (q.ticker) {
							if (q.askPrice != 0 && q.askPrice != q.ticker.getAskPrice()) q.ticker.update(TickType.ASK_PRICE, q.askPrice);
							if (q.askSize != 0 && q.askSize != q.ticker.getAskSize()) q.ticker.update(TickType.ASK_SIZE, q.askSize);
							if (q.bidPrice != 0 && q.bidPrice != q.ticker.getBidPrice()) q.ticker.update(TickType.BID_PRICE, q.bidPrice);
							if (q.bidSize != 0 && q.bidSize != q.ticker.getBidSize()) q.ticker.update(TickType.BID_SIZE, q.bidSize);
						}
					}
					else if (row instanceof TradeUpdate) { // trade
						TradeUpdate q = (TradeUpdate) row;
						synchronized (q.ticker) {
							long serverDateTime = service.getServerTime();
							if (q.time > serverDateTime) {
								service.setTimeOffset(q.time - System.currentTimeMillis());
							}
							
							float lastPrice = q.ticker.getLastPrice();
							
							if (q.price != 0 && q.price != q.ticker.getLastPrice()) q.ticker.update(TickType.LAST_PRICE, q.price);
							if (q.size != 0 && q.size != q.ticker.getLastSize()) q.ticker.update(TickType.LAST_SIZE, q.size);
							if (q.volume != 0 && q.volume != q.ticker.getDayVolume()) q.ticker.update(TickType.VOLUME, q.volume);
							
							if (q.size > 0 || lastPrice != q.price) {
								q.ticker.update(TickType.LAST_TIMESTAMP, q.time);
								q.ticker.recordTick(TickFactory.newAbstractTick(q.price, q.size, q.ticker.getBidPrice(), 
										q.ticker.getBidSize(), q.ticker.getAskPrice(), q.ticker.getAskSize(), q.time));
							}
						}
					}
					else if (row instanceof SummaryUpdate) { // summary
						SummaryUpdate q = (SummaryUpdate) row;
						if (q.open != 0 && q.open != q.ticker.getOpen()) q.ticker.update(TickType.OPEN, q.open);
						if (q.prevClose != 0 && q.prevClose != q.ticker.getClose()) q.ticker.update(TickType.CLOSE, q.prevClose);
						if (q.high != 0 && q.high != q.ticker.getHigh()) q.ticker.update(TickType.HIGH, q.high);
						if (q.low != 0 && q.low != q.ticker.getLow()) q.ticker.update(TickType.LOW, q.low);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			} while (true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
