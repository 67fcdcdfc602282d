/*
 * Inspects a tick import file once to learn how its rows are laid out, then acts as the row parser
 * for the rest of the import. detectFormat resets all detected state and picks the separator. It
 * then maps columns from a header line or guesses them from a data row. Next it samples up to 101
 * rows to choose a SimpleDateFormat and records whether timestamps ascend. The getters such as
 * getPrice, getBid and getTime read fields by those indexes from rows split with tokenize, so
 * detectFormat must run before them; the set*Index methods let a caller override the mapping.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Detects the column layout and date format of a tick data import file.
 */
public class TickImportFormat
{
	/**
	 * Only stores the instrument and zone; nothing is read until detectFormat is called.
	 */
	public TickImportFormat(MWInstrument instrument, TimeZone tz)
	{
		this.instrument = instrument;
		this.timeZone = tz;
	}

	/**
	 * Reads the file from the top and fills the index fields, separator, date format and ascending
	 * flag. Every failure leaves as an MWException; any other exception has its stack trace
	 * printed and is wrapped as E_IMPORT_DETECT_FORMAT.
	 */
	public void detectFormat(File file) throws MWException
	{
		try
		{
			this.file = file;
			// Reset first so a second call on the same object does not keep the previous file's
			// column mapping, format or fraction-trimming decision.
			dateTimeFormat = null;
			validNameFormat = false;
			timeIndex = dateIndex = volumeIndex = askIndex = bidIndex = priceIndex = -1;
			trimNs = null;
			trimLength = 0;

			String fileName = file.getName();
			fileName = fileName.toUpperCase();
			separator = ',';
			ignoreEmpty = false;
			// Identify separator and header (if there is one)
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = br.readLine();
			while (Util.compare(line, ""))
				line = br.readLine();
			// A first line without a comma is skipped once, so a title line before the header or
			// data is tolerated.
			if (line != null && line.indexOf(',') < 0)
				line = br.readLine();
			// Reaching end of file is rejected for any name; for .CSV and .TXT names, a line with
			// no comma is rejected as well.
			if (line == null || ((fileName.endsWith(".CSV") || fileName.endsWith(".TXT")) && line.indexOf(',') < 0))
			{
				br.close();
				throw new MWException(Messages.format("E_CSV_NOT_CSV_FILE"));
			}
			// For .PRN files without commas, rows are split on spaces and tokenize is told to
			// ignore empty tokens.
			if (fileName.endsWith(".PRN") && line.indexOf(',') < 0)
			{
				separator = ' ';
				ignoreEmpty = true;
			}

			// Identify valid name format
			String name = fileName;
			if (name.indexOf('.') > 0)
				name = name.substring(0, name.lastIndexOf('.'));
			if (name.indexOf('-') >= 0)
			{
				List l = Util.tokenize(name, '-');
				if (l.size() == 3 && ((String) l.get(1)).length() == 4 && Util.isAllDigits((String) l.get(1)) && ((String) l.get(2)).length() == 2
						&& Util.isAllDigits((String) l.get(2)))
				{
				}
			}
			validNameFormat = true;

			List l = tokenize(line);
			// First look for headers and map the fields.
			if (line.toUpperCase().indexOf("DTYYYYMMDD") >= 0 || line.toUpperCase().indexOf("DATE") >= 0)
			{
				for (int x = 0; x < l.size(); x++)
				{
					String token = (String) l.get(x);
					token = Util.replace(token, "\"", "");
					token = Util.replace(token, "'", "");
					// An INC VOL column always takes volumeIndex, while a plain VOL column only
					// takes it if none is set yet. For the other fields a later matching column
					// overwrites an earlier one.
					if (Util.startsWithIgnoreCase(token, "DATE") || Util.equalsIgnoreCase(token, "DTYYYYMMDD"))
						dateIndex = x;
					else if (Util.startsWithIgnoreCase(token, "TIME"))
						timeIndex = x;
					else if (Util.startsWithIgnoreCase(token, "PRICE"))
						priceIndex = x;
					else if (Util.startsWithIgnoreCase(token, "INC VOL"))
						volumeIndex = x;
					else if (Util.startsWithIgnoreCase(token, "VOL") && volumeIndex < 0)
						volumeIndex = x;
					else if (Util.startsWithIgnoreCase(token, "BID"))
						bidIndex = x;
					else if (Util.startsWithIgnoreCase(token, "ASK"))
						askIndex = x;
				}
				line = br.readLine();
				l = tokenize(line);
			}
			// Without a date column from a header, the mapping is guessed from the next line read,
			// and any time or volume column taken from the header is dropped.
			if (dateIndex < 0)
			{
				dateIndex = timeIndex = -1;
				volumeIndex = -1;

				l = tokenize(br.readLine());

				// Look for any tokens that are in date or date/time format
				for (int x = 0; x < l.size(); x++)
				{
					// The first token that Util.detectDateFormat accepts becomes the date column.
					if (Util.detectDateFormat((String) l.get(x)) != null)
					{
						dateIndex = x;
						break;
					}
				}
				// Look for a time field
				for (int x = 0; x < l.size(); x++)
				{
					if (x == dateIndex)
						continue;
					String time = (String) l.get(x);
					// A time token must be 4 to 12 characters with a colon after its first
					// character; for example 09:30:15.250 has 12 characters and qualifies.
					if (time.length() < 4 || time.length() > 12 || time.indexOf(':') <= 0)
						continue;

					timeIndex = x;
					break;
				}

				// Try to find an all digit token that is bigger than 0 for the
				// volume field
				for (int x = 0; x < l.size(); x++)
				{
					if (x == dateIndex || x == timeIndex)
						continue;
					// The last all-digit column wins unless one holds a value above zero, which
					// stops the search. Tokens 0 then 25 give the 25 column; tokens 5 then 0 give
					// the 5 column.
					if (Util.isAllDigits((String) l.get(x)))
					{
						int vol = Util.toInt((String) l.get(x));
						volumeIndex = x;
						if (vol > 0)
							break;
					}
				}

				// find decimal numbers as candidates for price/bid/ask
				double price = 0;
				double bid = 0;
				double ask = 0;
				for (int x = 0; x < l.size(); x++)
				{
					if (x == dateIndex || x == volumeIndex || x == timeIndex)
						continue;
					String s = (String) l.get(x);
					// Only tokens with a decimal point are price candidates, filled in column
					// order as price, bid, ask. A candidate whose value is 0 still sets its index,
					// but the slot stays open and the next candidate overwrites it.
					if (s.indexOf('.') < 0 || !Util.isNumericDigits(s))
						continue;
					double val = Util.toDouble(s);
					if (price == 0.0)
					{
						price = val;
						priceIndex = x;
					}
					else if (bid == 0.0)
					{
						bid = val;
						bidIndex = x;
					}
					else if (ask == 0.0)
					{
						ask = val;
						askIndex = x;
					}
				}
				// For cash and CFD instruments with two decimals and no third, the pair is read as
				// bid and ask, and the price column is dropped. With 1.1012 then 1.1010, price >
				// bid, so the 1.1012 column becomes ask and 1.1010 stays bid.
				if ((instrument.isCash() || instrument.isCFD()) && askIndex < 0 && bidIndex > 0)
				{
					if (price <= bid)
					{
						askIndex = bidIndex;
						bidIndex = priceIndex;
					}
					else
						askIndex = priceIndex;
					priceIndex = -1;
				}
				else if (askIndex < 0 && bidIndex > 0)
					bidIndex = -1;
				else if (askIndex > 0)
				{
					// With three decimals, bid and ask are swapped when the bid value exceeds the
					// ask, so ask holds the larger one.
					if (bid > ask)
					{
						int index = askIndex;
						askIndex = bidIndex;
						bidIndex = index;
					}
				}
			}

			// Analyze the date format
			line = br.readLine();
			if (line == null)
			{
				Util.log.warning("ImportFormat::detectFormat() no data");
				br.close();
				throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_FORMAT);
			}
			l = tokenize(line);

			ArrayList<String> timeStr = new ArrayList<String>();
			timeStr.add(getTimeStr(l));
			// Check up to 100 more lines to see what the file might look like.
			for (int x = 0; x < 100; x++)
			{
				String s = br.readLine();
				if (s == null)
					break;
				l = tokenize(s);
				timeStr.add(getTimeStr(l));
			}
			br.close();

			dateTimeFormat = detectDateFormat(timeStr);

			if (dateTimeFormat == null)
			{
				Util.log.warning("ImportFormat::detectFormat() Invalid date format: " + l.get(dateIndex));
				throw new MWException(ErrorCodes.E_IMPORT_UNRECOGNIZED_DATE_FORMAT, l.get(dateIndex));
			}
			// The zone is applied after detection, so sampled and later rows are parsed in the
			// caller's zone instead of the JVM default.
			if (timeZone != null)
				dateTimeFormat.setTimeZone(timeZone);

			// Compares each parseable sample with the first parseable one and stops at the first
			// that differs: later means ascending, earlier means descending. If all are equal or
			// none parse, ascending keeps its earlier value.
			long lastTime = -1;
			for (String s : timeStr)
			{
				long t = parseTime(s);
				if (t == -1)
					continue;
				if (lastTime == -1)
				{
					lastTime = t;
					continue;
				}

				if (lastTime < t)
				{
					ascending = true;
					break;
				}
				else if (lastTime > t)
				{
					ascending = false;
					break;
				}
			}
			Util.log.info("TickImportFormat() dataTimeFormat: " + dateTimeFormat.toPattern() + " ascending: " + ascending);
		}
		catch (MWException ex)
		{
			// MWExceptions are rethrown unchanged so their specific codes reach the caller.
			throw ex;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new MWException(ErrorCodes.E_IMPORT_DETECT_FORMAT, ex.getMessage());
		}
	}

	public float getPrice(List l)
	{
		// Returns 0 when the column is unmapped or the row is too short; a non-numeric value
		// throws NumberFormatException.
		return priceIndex < 0 || priceIndex >= l.size() ? 0 : Float.valueOf((String) l.get(priceIndex));
	}

	public void setPriceIndex(int i)
	{
		priceIndex = i;
	}

	public float getBid(List l)
	{
		// Trailing << markers are stripped before parsing, as for the ask.
		return bidIndex < 0 || bidIndex >= l.size() ? 0 : Float.valueOf(Util.stripTrailing((String) l.get(bidIndex), "<<"));
	}

	public void setBidIndex(int i)
	{
		bidIndex = i;
	}

	public int getBidSize(List l)
	{
		// detectFormat never maps size columns, so this returns 0 unless a caller has used
		// setBidSizeIndex.
		return bidSizeIndex < 0 || bidSizeIndex >= l.size() ? 0 : Integer.valueOf((String) l.get(bidSizeIndex));
	}

	public void setBidSizeIndex(int i)
	{
		bidSizeIndex = i;
	}

	public float getAsk(List l)
	{
		return askIndex < 0 || askIndex >= l.size() ? 0 : Float.valueOf(Util.stripTrailing((String) l.get(askIndex), "<<"));
	}

	public void setAskIndex(int i)
	{
		askIndex = i;
	}

	public int getAskSize(List l)
	{
		return askSizeIndex < 0 || askSizeIndex >= l.size() ? 0 : Integer.valueOf((String) l.get(askSizeIndex));
	}

	public void setAskSizeIndex(int i)
	{
		askSizeIndex = i;
	}

	public int getVolume(List l)
	{
		return volumeIndex < 0 || volumeIndex >= l.size() ? 0 : Integer.valueOf((String) l.get(volumeIndex));
	}

	public void setVolumeIndex(int i)
	{
		volumeIndex = i;
	}

	public List tokenize(String line)
	{
		// Applies the separator and empty-token rule chosen by detectFormat, so rows passed to the
		// getters must be split here.
		return Util.tokenize(line, separator, ignoreEmpty);
	}

	/** Returns the time in ms. */
	public long getTime(List l)
	{
		// Returns -1 for an empty row or for a time that fails to parse.
		if (Util.isEmpty(l))
			return -1;
		return parseTime(getTimeStr(l));
	}

	private long parseTime(String s)
	{
		if (Util.isEmpty(s))
			return -1;
		long ts = -1;
		// Normalized the same way as the samples in detectDateFormat, so the chosen pattern sees
		// the same shape.
		s = Util.normalizeDate(s);
		if (Util.isEmpty(s))
			return -1;

		try
		{
			Date d = dateTimeFormat.parse(s);
			return d.getTime();
		}
		catch (Exception ex)
		{
			Util.log.warning("parseTime() invalid time: " + s);
		}
		return -1;
	}

	/**
	 * Joins the date and time columns with a space. On its first call it decides, from that row,
	 * whether 4 to 9 digits follow the last dot; if so, every later string is cut to three digits
	 * after it. For 09:30:15.123456 the dot is at 8 and 6 digits follow, so trimLength is 12 and
	 * the result is 09:30:15.123.
	 */
	public String getTimeStr(List l)
	{
		if (Util.isEmpty(l))
			return "";
		String s = (String) l.get(dateIndex);
		if (timeIndex >= 0)
			s += " " + (String) l.get(timeIndex);

		if (trimNs == null)
		{
			int ix = s.lastIndexOf('.');
			int len = s.length() - ix - 1;

			if (len > 3 && len < 10 && Util.isAllDigits(s.substring(ix + 1)))
			{
				trimNs = true;
				trimLength = ix + 4;
			}

			if (trimNs == null)
				trimNs = false;
		}

		if (trimNs && s.length() > trimLength)
			s = s.substring(0, trimLength);
		return s;
	}

	/**
	 * Tri-state: null until the first getTimeStr call decides whether fractional digits are cut.
	 * trimLength is an absolute cut position in the joined string.
	 */
	private Boolean trimNs = null;
	private int trimLength = 0;
	private MWInstrument instrument;
	private File file;

	public MWInstrument getInstrument()
	{
		return instrument;
	}

	public void setInstrument(MWInstrument instrument)
	{
		this.instrument = instrument;
	}

	public File getFile()
	{
		return file;
	}

	public boolean isValidNameFormat()
	{
		return validNameFormat;
	}

	public char getSeparator()
	{
		return separator;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public boolean isAscending()
	{
		return ascending;
	}

	/**
	 * Returns the SimpleDateFormat to use for parsing the given list of times.
	 */
	public static SimpleDateFormat detectDateFormat(List times)
	{
		// Normalizes every sample, then chooses a branch from the first one. All digits longer
		// than 14 tries millisecond patterns, and 9 to 14 digits tries second and minute patterns.
		// Otherwise, anything longer than 9 tries month-name patterns. Candidates are tried in
		// order, so the first that checkFormat accepts wins, and null means none did.
		String times2[] = new String[times.size()];
		for (int x = 0; x < times2.length; x++)
			times2[x] = Util.normalizeDate((String) times.get(x));

		String format = times2[0];
		if (Util.isAllDigits(format))
		{
			if (format.length() > 14)
			{
				if (Util.checkFormat(times2, "yyyyMMddHHmmssSSS"))
					return new SimpleDateFormat("yyyyMMddHHmmssSSS");
				else if (Util.checkFormat(times2, "ddMMyyyyHHmmssSSS"))
					return new SimpleDateFormat("ddMMyyyyHHmmssSSS");
				else if (Util.checkFormat(times2, "MMddyyyyHHmmssSSS"))
					return new SimpleDateFormat("MMddyyyyHHmmssSSS");
				return null;
			}
			else if (format.length() > 8)
			{
				if (Util.checkFormat(times2, "yyyyMMddHHmmss"))
					return new SimpleDateFormat("yyyyMMddHHmmss");
				else if (Util.checkFormat(times2, "ddMMyyyyHHmmss"))
					return new SimpleDateFormat("ddMMyyyyHHmmss");
				else if (Util.checkFormat(times2, "yyMMddHHmmss"))
					return new SimpleDateFormat("yyMMddHHmmss");
				else if (Util.checkFormat(times2, "ddMMyyHHmmss"))
					return new SimpleDateFormat("ddMMyyHHmmss");
				else if (Util.checkFormat(times2, "MMddyyyyHHmmss"))
					return new SimpleDateFormat("MMddyyyyHHmmss");
				else if (Util.checkFormat(times2, "yyyyMMddHHmm"))
					return new SimpleDateFormat("yyyyMMddHHmm");
				else if (Util.checkFormat(times2, "ddMMyyyyHHmm"))
					return new SimpleDateFormat("ddMMyyyyHHmm");
				else if (Util.checkFormat(times2, "MMddyyyyHHmm"))
					return new SimpleDateFormat("MMddyyyyHHmm");
				return null;
			}
		}

		// Reached by non-digit strings and by all-digit strings of 8 or fewer characters; the
		// latter are never longer than 9, so they return null.
		if (format.length() > 9)
		{
			if (Util.checkFormat(times2, "ddMMMyyyyHHmmss"))
				return new SimpleDateFormat("ddMMMyyyyHHmmss");
			else if (Util.checkFormat(times2, "yyyyMMMddHHmmss"))
				return new SimpleDateFormat("yyyyMMMddHHmmss");
			else if (Util.checkFormat(times2, "MMMddyyyyHHmmss"))
				return new SimpleDateFormat("MMMddyyyyHHmmss");
			else if (Util.checkFormat(times2, "ddMMMyyHHmmss"))
				return new SimpleDateFormat("ddMMMyyHHmmss");
			else if (Util.checkFormat(times2, "yyMMMddHHmmss"))
				return new SimpleDateFormat("yyMMMddHHmmss");
			else if (Util.checkFormat(times2, "MMMddyyHHmmss"))
				return new SimpleDateFormat("MMMddyyHHmmss");

			// Millisecond variants are tried only after every plain-second month-name pattern has
			// failed.
			if (Util.checkFormat(times2, "ddMMMyyyyHHmmssSSS"))
				return new SimpleDateFormat("ddMMMyyyyHHmmssSSS");
			else if (Util.checkFormat(times2, "yyyyMMMddHHmmssSSS"))
				return new SimpleDateFormat("yyyyMMMddHHmmssSSS");
			else if (Util.checkFormat(times2, "MMMddyyyyHHmmssSSS"))
				return new SimpleDateFormat("MMMddyyyyHHmmssSSS");
			else if (Util.checkFormat(times2, "ddMMMyyHHmmssSSS"))
				return new SimpleDateFormat("ddMMMyyHHmmssSSS");
			else if (Util.checkFormat(times2, "yyMMMddHHmmssSSS"))
				return new SimpleDateFormat("yyMMMddHHmmssSSS");
			else if (Util.checkFormat(times2, "MMMddyyHHmmssSSS"))
				return new SimpleDateFormat("MMMddyyHHmmssSSS");
		}
		return null;
	}

	/**
	 * Column positions in a tokenized row; -1 means the field is absent and its getter returns 0.
	 */
	private int priceIndex = -1;
	private int bidIndex = -1;
	private int bidSizeIndex = -1;
	private int askIndex = -1;
	private int askSizeIndex = -1;
	private int volumeIndex = -1;
	private int dateIndex = -1;
	private int timeIndex = -1;

	private SimpleDateFormat dateTimeFormat;
	private TimeZone timeZone;

	private boolean validNameFormat = false;
	private char separator = ',';
	private boolean ignoreEmpty = false;
	/**
	 * Starts true and is only changed when detectFormat finds two differing sample times.
	 */
	private boolean ascending = true;
}
