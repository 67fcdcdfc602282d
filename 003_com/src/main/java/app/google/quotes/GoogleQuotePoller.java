/*
 * Polls Google's async price-update endpoint for stock and index tickers and pushes last, close,
 * bid, ask and timestamp into each LiveTicker. addTickers records tickers and maps each Google
 * service id to its ticker. Tickers without an id are resolved in the background through the
 * autocomplete endpoint, and then the batched quote URLs are rebuilt. run() loops until stop(),
 * calling pollGoogle2 with backoff on errors. The ticker set, id map, URL list and unknown-zone
 * list can be handed to a successor poller through the copy constructor.
 */
package app.google.quotes;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.AccountService;
import bars.BarFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleQuotePoller implements Runnable
{
	public static final int POLL_INTERVAL_MILLIS = 5*1000;
	public static final int DEFAULT_RETRY_SECONDS = 30;

	/**
	 * running is the stop flag: run() loops while it is false, and stop() sets it true.
	 */
	private boolean running = false, paused = false;
	private int errorCount = 0;
	/**
	 * Epoch-millis deadlines, each set ten minutes ahead on a non-OK HTTP reply: one for quote
	 * polling, one for id resolution.
	 */
	private long backoffUntil = 0, resolveBackoffUntil = 0;
	/**
	 * The first parser reads a zone left in the text; the second reads text whose GMT offset was
	 * cut off, using a zone set on the parser instead.
	 */
	private SimpleDateFormat timeParser = new SimpleDateFormat("MMM dd yyyy, hh:mm a Z");
	private SimpleDateFormat timeParserWithZone = new SimpleDateFormat("MMM dd yyyy, hh:mm a");
	/**
	 * Holds one URL per batch of up to 50 tickers; only rebuildQuoteUrls refills it.
	 */
	private List quoteUrls = new ArrayList();

	private Set tickers = Collections.synchronizedSet(new HashSet());
	/**
	 * Routes each price-update entry to its ticker by Google service id.
	 */
	private Map tickersByServiceId = Collections.synchronizedMap(new HashMap());
	/**
	 * Each unrecognized zone string is logged only the first time it appears.
	 */
	private List unknownTimeZones = new ArrayList();

	/**
	 * Limits invalid-date warnings to one per minute.
	 */
	private long lastDateWarning = 0;

	/**
	 * The collections are shared by reference, not copied, so both pollers see the same tickers
	 * and URLs; a null argument starts empty.
	 */
	public GoogleQuotePoller(GoogleQuotePoller other)
	{
		if(other != null) {
			tickers = other.tickers;
			tickersByServiceId = other.tickersByServiceId;
			quoteUrls = other.quoteUrls;
			unknownTimeZones = other.unknownTimeZones;
		}
	}

	@Override
	public void run()
	{
		running = false;
		errorCount = 0;
		boolean first = true;
		while(!running) {
			// The configured interval is in seconds and is floored at 5 s; a setting of 2 still
			// sleeps 5000 ms.
			long sleep = PlatformSettings.getGooglePollInterval() * 1000;
			if(sleep < POLL_INTERVAL_MILLIS)
				sleep = POLL_INTERVAL_MILLIS;
			// With no tickers, or while paused, nothing is polled, but the loop still sleeps.
			if(!CommonUtil.isNullOrEmpty(tickers) && !paused) {
				try {
					// While throttled, continue skips both the sleep and the after-hours check for
					// this pass.
					if(GoogleUtil.isThrottled()) continue;
					pollGoogle2();
				}
				catch(MWException e) {
					if(GoogleUtil.isRateLimitError(e)) {
						sleep = DEFAULT_RETRY_SECONDS * 1000;
					}
					else if(e.getCode() == 500 || e.getCode() == 503) {
						errorCount++;
						if(errorCount >= 5 * 3) {
							CommonUtil.log.warning("GoogleYahooQuotePoller error ec: " + errorCount + " waiting for 5 min " + e.getMessage());
							errorCount = 0;
							sleep = 5 * 60 * 1000;
						}
						else if(errorCount % 5 == 0) {
							CommonUtil.log.warning("GoogleYahooQuotePoller error ec: " + errorCount + " waiting for 30 sec " + e.getMessage());
							sleep = 30 * 1000;
						}
						else {
							CommonUtil.log.warning("GoogleYahooQuotePoller error ec: " + errorCount + " waiting for 30 sec " + e.getMessage());
							sleep = 10 * 1000;
						}
					}
					else sleep = POLL_INTERVAL_MILLIS;
				}
				catch(Exception e) {
					if(!AccountService.isShutdown()) {
						if(CommonUtil.indexOf(e.getMessage(), "Read timed out") >= 0)
							CommonUtil.log.warning("GoogleYahooPoller::execute() read timed out");
						else
							e.printStackTrace();
					}
				}
				// The first pass always polls once at the normal interval; later passes after
				// hours sleep 10 minutes.
				if(!first && TimeFormat.isAfterHours(System.currentTimeMillis())) {
					CommonUtil.log.info("GoogleYahooQuotePoller::execute() after hours sleeping 10 min");
					sleep = 10 * 60 * 1000;
				}
				first = false;
			}
			try { Thread.sleep(sleep); }
			catch(Exception e) {}
		}
	}

	public void pollGoogle2()
	{
		if(GoogleUtil.isThrottled() || System.currentTimeMillis() < backoffUntil) return;
		// Loops over a snapshot, so a concurrent rebuild that clears quoteUrls cannot change this
		// pass.
		List<String> urls = new ArrayList<String>(quoteUrls);
		for(String url : urls) {
			// An empty URL or a shutdown ends the whole pass, not just this URL.
			if(CommonUtil.isEmpty(url) || AccountService.isShutdown()) return;
			HttpResponse response = HttpClient2.get(url, null, null, 5000);
			if(response.isOk()) {
				// strip off the async start of line
				String raw = CommonUtil.trim(response.getBody());
				if(raw.startsWith(")]}'"))
					raw = raw.substring(4);
				// The current year is added to date texts below, since the pattern needs yyyy.
				String date = "" + CommonUtil.getYear(new Date());
				try {
					JSONObject json = new JSONObject(raw);
					JSONArray priceUpdates = json.getJSONArray("PriceUpdate");
					if(priceUpdates == null) continue;
					// Each entry's first inner array holds the service id at index 1, the quote
					// array at 17 and the close array at 19. The quote has last price at 4 and
					// date text at 8.
					List<JSONArray> list = priceUpdates.getJSONArray(0).asArrayList();
					for(JSONArray ja : list) {
						ja = ja.getJSONArray(0);
						if(ja == null || ja.length() < 2) continue;
						String id = ja.getString(1);
						LiveTicker ticker = (LiveTicker)tickersByServiceId.get(id);
						if(ticker == null) continue;
						JSONArray quote = ja.getJSONArray(17);
						if(quote == null) continue;
						float last = ticker.round((float)quote.getDouble(4));
						// Periods are removed from the date text before parsing.
						String dateText = CommonUtil.replace(quote.getString(8), ".", "");
						// replace the 3 character separator starting with char 226 by a space
						if(dateText.indexOf((char)226) > 0)
							dateText = dateText.substring(0, dateText.indexOf((char)226)) + " " + dateText.substring(dateText.indexOf((char)226) + 3);

						long timestamp = 0;
						// The year goes after the text before the first comma, so "MMM dd" becomes
						// "MMM dd yyyy" ahead of the time part.
						if(!CommonUtil.isEmpty(dateText) && dateText.indexOf(',') >= 0) {
							// insert the year in front of the first comma
							dateText = dateText.substring(0, dateText.indexOf(',')) + " " + date + dateText.substring(dateText.indexOf(','));
							SimpleDateFormat fmt = timeParser;
							int index = dateText.indexOf("GMT+");
							if(index < 0)
								index = dateText.indexOf("GMT-");
							// A GMT offset is moved into a custom GMT zone and cut from the text, and
							// the zone is then set on the shared parser, so parsing is not
							// thread-safe.
							if(index > 0) {
								String tz = dateText.substring(index).trim();
								TimeZone timeZone = TimeZone.getTimeZone(tz);
								dateText = dateText.substring(0, index);
								// TimeZone.getTimeZone returns GMT for IDs it cannot read. A GMT
								// result from a non-zero offset therefore marks the zone unknown,
								// while "GMT+0" or "GMT-00:00" are kept as real GMT.
								if("GMT".equals(timeZone.getID()) && !tz.matches("GMT[+-]0+(:0+)?")) {
									if(!unknownTimeZones.contains(tz)) {
										CommonUtil.log.warning("GoogleQuotePoller::pollGoogle() Unrecognized tz: " + tz);
										unknownTimeZones.add(tz);
									}
									fmt = null;
								}
								else {
									fmt = timeParserWithZone;
									fmt.setTimeZone(timeZone);
								}
							}
							// An unknown zone stamps the quote with the current time; otherwise 0
							// stays if parsing fails.
							timestamp = (fmt == null ? System.currentTimeMillis() : 0);
							if(fmt != null) {
								try { timestamp = fmt.parse(dateText).getTime(); }
								catch(Exception e) {
									if(System.currentTimeMillis() - lastDateWarning > 60 * 1000) {
										CommonUtil.log.warning("GoogleQuotePoller::pollGoogle() invalid date: " + dateText);
										lastDateWarning = System.currentTimeMillis();
									}
								}
							}
							long now = AccountService.currentTime();
							// Unparsed, non-positive or over-60 s-future times are clamped to
							// AccountService.currentTime().
							if(timestamp <= 0 || timestamp > now + 60000) timestamp = now;
						}

						// A timestamp stays 0 only when the date text is empty or has no comma.
						// Such quotes update prices without the staleness check. Dated quotes no
						// newer than the ticker's last timestamp are skipped.
						if(timestamp != 0 && timestamp <= ticker.getLastTimestamp()) continue;

						JSONArray ja2 = ja.getJSONArray(19);
						float close = ticker.round((float)ja2.getDouble(0));
						// Ask is built as last plus one minimum tick and bid equals last; with
						// last 10.00 and tick 0.01, ask is 10.01.
						float ask = last + ticker.getMinTickFloat();
						ticker.update(TickType.CLOSE, close);
						ticker.update(TickType.LAST_PRICE, last);
						ticker.update(TickType.ASK_PRICE, ask);
						ticker.update(TickType.BID_PRICE, last);
						// Only dated quotes set LAST_TIMESTAMP and record a tick.
						if(timestamp != 0) {
							ticker.update(TickType.LAST_TIMESTAMP, timestamp);
							ticker.recordTick(BarFactory.createExtended(last, 0, last, 0, ask, 0, timestamp));
						}
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			else {
				CommonUtil.log.warning(url);
				CommonUtil.log.warning("GoogleYahooPoller::pollGoogle() " + response.getStatusCode() + " received, waiting for 10 minutes");
				// A non-OK reply stops this pass, and pollGoogle2 returns at once until the
				// deadline passes.
				backoffUntil = System.currentTimeMillis() + 10 * 60 * 1000;
				break;
			}
		}
	}

	public void addTickers(List list)
	{
		final List unresolved = new ArrayList();
		for(Iterator iter = list.iterator(); iter.hasNext();) {
			LiveTicker ticker = (LiveTicker)iter.next();
			MWInstrument in = ticker.getInstrument();
			// Only stocks and indexes are tracked; other instruments are ignored entirely.
			if(!in.isStock() && !in.isIndex()) continue;
			if(!tickers.contains(ticker))
				tickers.add(ticker);
			if(CommonUtil.isEmpty(in.getServiceId(Enums.ServiceType.GOOGLE))) {
				unresolved.add(ticker);
				continue;
			}
			tickersByServiceId.put(in.getServiceId(Enums.ServiceType.GOOGLE), ticker);
		}
		// Resolution runs on the scheduler because it makes one HTTP call per ticker with pauses;
		// URLs are rebuilt only after it.
		if(!CommonUtil.isNullOrEmpty((Collection)unresolved)) {
			TaskScheduler.schedule(() -> {
				try {
					resolveServiceIds2(unresolved);
					rebuildQuoteUrls();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			});
		}
	}

	/**
	 * Only the ticker set shrinks; quote URLs change at the next refresh, resume or resolution
	 * rebuild.
	 */
	public void removeTickers(List list)
	{
		if(CommonUtil.isNullOrEmpty((Collection)list)) return;
		for(Iterator iter = list.iterator(); iter.hasNext();)
			tickers.remove((LiveTicker)iter.next());
	}

	public void refresh()
	{
		rebuildQuoteUrls();
	}
	
	public void stop()
	{
		running = true;
	}
	
	public void setPaused(boolean flag)
	{
		if(flag == paused) return;
		// URLs are rebuilt before paused is cleared, so the first poll after resuming uses the
		// current tickers.
		if(!flag)
			rebuildQuoteUrls();
		paused = flag;
	}

	private void rebuildQuoteUrls()
	{
		quoteUrls.clear();
		int count = 0;
		List batch = new ArrayList();
		List<LiveTicker> list = new ArrayList<>(tickers);
		for(LiveTicker ticker : list) {
			if(ticker.getInstrument().isOption() || (!ticker.getInstrument().isIndex() && !ticker.getInstrument().isStock())) continue;
			// A batch flushes when count hits a multiple of 50, so 120 eligible tickers give
			// batches of 50, 50 and 20. The final partial batch is flushed after the loop.
			boolean flush = count % 50 == 0;
			if(flush && !CommonUtil.isNullOrEmpty((Collection)batch)) {
				buildQuoteUrl(batch);
				batch.clear();
			}
			batch.add(ticker);
			count++;
		}
		buildQuoteUrl(batch);
	}

	private void buildQuoteUrl(List list)
	{
	   // Tickers that are unsupported or lack a Google id are skipped, and a batch with none of
	   // them adds no URL. The ids are joined with "|" and URL-encoded into one request.
	   if(CommonUtil.isNullOrEmpty((Collection)list)) return;
		String syms = "";
		for(Iterator iter = list.iterator(); iter.hasNext();) {
			LiveTicker ticker = (LiveTicker)iter.next();
			MWInstrument in = ticker.getInstrument();
			if(in.isOption()) continue;
			if(!in.isIndex() && !in.isStock()) continue;
			if(!GoogleUtil.isSupported(in)) continue;
			if(CommonUtil.isEmpty(in.getServiceId(Enums.ServiceType.GOOGLE))) continue;
			if(!CommonUtil.isEmpty(syms)) syms += "|";
			syms += in.getServiceId(Enums.ServiceType.GOOGLE);
		}
		if(CommonUtil.isEmpty(syms)) return;
		String url = "https://www.google.ca/async/finance_wholepage_price_updates?async=mids:" + UrlEncoder.encode(syms) + ",_fmt:jspb";
		quoteUrls.add(url);
	}

	private void resolveServiceIds2(List list)
	{
		// During the resolution backoff the whole list is skipped, and these tickers stay
		// unresolved.
		if(resolveBackoffUntil - System.currentTimeMillis() > 0) return;
		for(Iterator iter = list.iterator(); iter.hasNext();) {
			LiveTicker ticker = (LiveTicker)iter.next();
			MWInstrument in = ticker.getInstrument();
			String sym = in.getSymbol(Enums.ServiceType.GOOGLE);
			String exch = CommonUtil.emptyIfNull(in.getExchange(Enums.ServiceType.GOOGLE));
			String url = "https://www.google.ca/complete/search?client=finance-immersive&hl=en&gs_rn=64&gs_ri=finance-immersive&pq=finance&cp=50&gs_id=u&xhr=t&q=" + UrlEncoder.encode(sym);
			HttpResponse response = HttpClient2.get(url, null, null, 30000);
			if(response.isOk()) {
				try {
					JSONArray ja = new JSONArray(response.getBody());
					ja = ja.getJSONArray(1);
					List<JSONArray> list2 = ja.asArrayList();
					// In each suggestion, the first JSON object must have a ticker "t" equal to
					// the symbol. When an exchange is known, "x" must also match it. The id comes
					// from "m", falling back to "nf".
					for(JSONArray item : list2) {
						JSONObject json = null;
						for(int i=0; i<item.length(); i++) {
							if(item.get(i) instanceof JSONObject) {
								json = (JSONObject)item.get(i);
								break;
							}
						}
						if(json == null) continue;
						if(!CommonUtil.isEqual((Object)json.str("t"), (Object)sym)) continue;
						String gotExch = json.str("x");
						if(!CommonUtil.isEmpty(exch) && !CommonUtil.isEqual((Object)gotExch, (Object)exch)) continue;
						String id = json.str("m");
						if(CommonUtil.isEmpty(id))
							id = json.str("nf");
						if(!CommonUtil.isEmpty(id)) {
							// The first match is saved on the instrument, persisted through
							// MWInstrument.update and mapped for routing quotes.
							in.setServiceId(id);
							MWInstrument.update(in);
							tickersByServiceId.put(id, ticker);
							break;
						}
					}
					if(CommonUtil.isEmpty(in.getServiceId(Enums.ServiceType.GOOGLE)))
						CommonUtil.log.warning("resolveServiceIds() Unable to resolve service id for: " + sym + " " + exch);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			else {
				CommonUtil.log.warning("resolveServiceId() " + response.getStatusCode() + " error resolving symbol: " + in.getSymbol() + " " + url);
				// A failed lookup stops the rest of the list and blocks further resolution for ten
				// minutes.
				resolveBackoffUntil = System.currentTimeMillis() + (10 * 60 * 1000); // 10 minutes
				break;
			}
			// A 250 ms gap separates successive lookups.
			try { Thread.sleep(250); }
			catch(Exception e) {}
		}
	}
}
