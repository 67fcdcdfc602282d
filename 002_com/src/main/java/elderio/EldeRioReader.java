package elderio;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.ui.component.ProgressListener;

import app.bars.Bar2;
import app.bars.OhlcBar;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

public class EldeRioReader {
	/**
	 * Collects the SymbolInfo objects and bar sizes found in the data directory and its subdirectories on the local machine. It looks for the MASTER & XMASTER Meta Stock files in the directory. 
	 * @param dataDir - the directory that holds Meta Stock files
	 * @param symbols - receives the SymbolInfo objects found in the directory
	 * @param barSizes - receives the bar sizes found in the directory
	 */
	public static void collectSymbols(File dataDir, List symbols, List barSizes) {
		try {
			List entries = readMasterList(dataDir);
			if (entries != null) {
				for (Iterator iter = entries.iterator(); iter.hasNext();) {
					EldeRioEntry entry = (EldeRioEntry)iter.next();
					EldeRioSymbol info = new EldeRioSymbol(entry.symbol, entry.name);
					// The contains checks prevent duplicates when the same symbol or bar size
					// appears in several directories.
					if (!symbols.contains(info)) {
						symbols.add(info);
					}
					// getBarSize is passed as an int here but added as an Integer, so the contains
					// check relies on autoboxing.
					if (!barSizes.contains(entry.getBarSize())) {
						barSizes.add(Integer.valueOf(entry.getBarSize()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		File[] dirs = dataDir.listFiles();
		if (dirs == null) return;
		for (int i = 0; i < dirs.length; i++) {
			if (dirs[i].equals(dataDir)) continue;
			if (dirs[i].isDirectory()) {
				collectSymbols(dirs[i], symbols, barSizes);
			}
		}
	}
	
	/**
	 * Reads data from the specified directory and notifies the provided DataConsumer with the symbol and bar data.  data 
	 * @param symbols list of symbols to read, if not specified then all symbols will be read
	 * @param dataDir - the top level data directory to start reading from
	 * @param consumer - the object that will recieve the data from each file read
	 * @param listener - if provided, callbacks will be performed for progress notification
	 * @throws IOException
	 */
	public static void readFiles(List symbols, File dataDir, BarDataConsumer consumer, ProgressListener listener) throws IOException {
		if (dataDir.isDirectory()) {
			readDirectory(consumer, symbols, dataDir, listener);
			return;
		}
		// Create a temp directory and copy the files into this
		File tmpDir = new File(Workspace.getDownloadDir(), "elderio_tmp" + CommonUtil.randomInt(0, 1000));
		if (tmpDir.exists()) {
			CommonUtil.log.info("EldeRioReader::read() deleting existing elderio directory");
			CommonUtil.deleteDirectory(tmpDir);
		}
		CommonUtil.copy(dataDir, tmpDir);
		readDirectory(consumer, symbols, tmpDir, listener);
		// This delete is skipped if readDirectory throws, which leaves the temporary copy in
		// place.
		CommonUtil.deleteDirectory(tmpDir);
	}
	
	private static void readDirectory(BarDataConsumer consumer, List symbols, File dataDir, ProgressListener listener) throws IOException {
		readDataFiles(consumer, symbols, dataDir, listener);

		File[] dirs = dataDir.listFiles();
		if (dirs == null) return;
		for (int i = 0; i < dirs.length; i++) {
			if (dirs[i].equals(dataDir)) continue;
			if (dirs[i].isDirectory()) {
				readDirectory(consumer, symbols, dirs[i], listener);
			}
		}
	}
	
	/**
	 * Reads the data files listed in the MASTER & XMASTER files of the directory and passes their bars to the consumer.
	 * @param dataDir - the directory to read data files from
	 * @throws IOException
	 */
	private static void readDataFiles(BarDataConsumer consumer, List symbols, File dataDir, ProgressListener listener) throws IOException {
		List entries = readMasterList(dataDir);
		if (CommonUtil.isEmpty((Collection)entries)) return;
		
		List symbolNames = null;
		if (!CommonUtil.isEmpty((Collection)symbols)) {
			symbolNames = new ArrayList();
			for (Iterator iter = symbols.iterator(); iter.hasNext();) {
				EldeRioSymbol symbolInfo = (EldeRioSymbol)iter.next();
				symbolNames.add(symbolInfo.getSymbol());
			}
		}
		
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			EldeRioEntry entry = (EldeRioEntry)iter.next();
			// Skip the symbol if it is not in the symbols list
			if (symbolNames != null && !symbolNames.contains(entry.symbol)) continue;
			
			File dataFile = new File(dataDir, entry.fileName);
			if (!dataFile.exists()) {
				// Data file names are tried as listed and then in lower case, to match directories
				// written with either case.
				dataFile = new File(dataDir, entry.fileName.toLowerCase());
				if (!dataFile.exists()) {
					CommonUtil.log.warning("EldeRioReader::readData() data file not found! " + entry.fileName);
					continue;
				}
			}
			if (listener != null) {
				// Cancellation is checked once per data file, so a file already being read always
				// finishes first.
				if (listener.isCancelled()) return;
			}
			DataFileInfo info = new DataFileInfo(entry.symbol, entry.name, dataFile, entry.getBarSize(), entry.recordLength, entry.fieldCount);
			try {
				List bars = readDataFile2(dataFile, entry);
				// Bars stored newest first are reversed here
				if (!CommonUtil.isEmpty((Collection)bars)) {
					Bar2 firstBar = ((Bar2)bars.get(0));
					Bar2 lastBar = ((Bar2)bars.get(bars.size()-1));
					// Comparing only the first and last start times decides the order. A file that
					// is out of order in the middle is passed on unchanged.
					if (firstBar.getStartTime() > lastBar.getStartTime()) {
						Collections.reverse(bars);
					}
				}
				// Each data file is handed to the consumer on its own. A failure in one file is
				// logged, and the next entry is still read.
				consumer.accept(info, bars);
			} catch (Exception e) {
				CommonUtil.log.warning("EldeRioReader::readData() error reading file: " + dataFile);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the bars of one data file again, as HistData does for an import it monitors: the entry is
	 * rebuilt from the bar size and the record layout kept with the import. Bars come oldest first.
	 * @param dataFile - the data file (F<n>.DAT or F<n>.MWD)
	 * @param barSize - the bar size of the file's bars
	 * @param recordLength - the length of a record in bytes
	 * @param fieldCount - the number of 4-byte fields in a record
	 */
	public static List readDataFile(File dataFile, BarSize barSize, int recordLength, int fieldCount) {
		EldeRioEntry entry = new EldeRioEntry();
		entry.symbol = dataFile.getName();
		entry.fileName = dataFile.getName();
		entry.recordLength = recordLength;
		entry.fieldCount = fieldCount;
		int minutes = barSize.getIntervalMinutes();
		if (barSize.isIntraday()) {
			entry.timeFrame = 'I';
			entry.baseInterval = minutes;
		}
		else entry.timeFrame = minutes >= 30 * 1440 ? 'M' : minutes >= 7 * 1440 ? 'W' : 'D';
		List bars = readDataFile2(dataFile, entry);
		if (!CommonUtil.isEmpty((Collection)bars) && ((Bar2)bars.get(0)).getStartTime() > ((Bar2)bars.get(bars.size()-1)).getStartTime()) {
			Collections.reverse(bars);
		}
		return bars;
	}

	@SneakyThrows
	private static List readDataFile2(File dataFile, EldeRioEntry entry) {
		List bars = new ArrayList();
		BinaryReader reader = new BinaryReader(dataFile);
		long startTime = System.currentTimeMillis();
		try {
			// Read past the header
			reader.readShort();
			reader.readUnsignedShort();
			// The first record is a header, not a bar. Two bytes have been read by readShort and
			// two by readUnsignedShort, so skipping recordLength - 4 lands on the first bar.
			reader.skip(entry.recordLength - 4);		// Offset + 4, we already read the date above
			
			int bytesRead = 0;

			boolean failCheck = true;
			int maxBars = 10000000;
			
			BarSize barSize = BarSize.getBarSize(Enums.BarSizeType.LINEAR, entry.getBarSize());
			if (entry.timeFrame == 'I') {			// Intraday
				// The first two fields are the date and the time, so only fieldCount - 2 price and
				// volume values follow. Open, high, low, close, volume and open interest are taken
				// in that order when present.
				int size = entry.fieldCount - 2;		// Account for date and time
				float vals[] = new float[size];
				try {
					// The loop has no end-of-data check. Reading past the end of the file throws,
					// and the catch below ends the loop. maxBars only caps a file that never runs
					// out.
					for (int i = 0; i < maxBars; i++) {
						Date date = reader.readDate();
						long fileTime = date.getTime();
						float time = reader.readFloat();	// ex: 104400
						int hours = (int)Math.floor(time / 10000.0f);	
						// Subtract one bar period as these are end bar time
						fileTime += (hours*3600000L) + (((int)(time - hours*10000)) / 100)*60000L - (entry.getBarSize()*60000L);	
						
						for (int j = 0; j < size; j++) {
							vals[j] = reader.readFloat();
						}
						float open = vals[0];
						float high = size > 1 ? vals[1] : open;
						// A zero high, low or close falls back to the open, which keeps bars built
						// from partial records usable.
						if (high == 0) high = open;
						float low = size > 2 ? vals[2] : open;
						if (low == 0) low = open;
						float close = size > 3 ? vals[3] : open;
						if (close == 0) close = open;
						float vol = size > 4 ? vals[4] : 0;
						int oi = (int)(size > 5 ? vals[5] : 0);
						Bar2 bar = ChartUtil.createBar(barSize, fileTime, high, low, open, close, vol, oi, 0, 0, 0, 0, 0, 0, 0);
						if (bar != null) bars.add(bar);						
					}
				} catch (Exception e) {
					// failCheck is always true, so this warning is never logged. Running off the
					// end of the file is treated as a normal stop.
					if (!failCheck && bars.size() < maxBars-100) {
						CommonUtil.log.warning("EldeRioReader::readDataFile() - Intraday error reading data: " + bars.size() + " message: " + e.getMessage());
					}
				}
				
				// With no base interval, the bar size is inferred from the smallest start-time gap
				// among about the first 31 bars. The search starts at 30 minutes, so gaps above
				// that cannot raise the result past 30.
				if (entry.baseInterval == 0 && bars.size() > 0) {		// Base Interval = 0
					// Detect the bar size from the smallest gap between the first bars
					long freq = 1800000L;
					int c=0;
					long lastTime = 0;
					for (Iterator iter = bars.iterator(); iter.hasNext();) {
						if (c > 30) break;
						Bar2 bar = (Bar2)iter.next();
						long t = bar.getStartTime();
						if (lastTime == 0) lastTime = t;
						else {
							long diff = t - lastTime;
							if (diff < freq) freq = diff;
							lastTime = t;
							c++;
						}
					}
					// Worked example: a smallest gap of 600000 ms gives b = 10, which snaps down
					// to 5. A gap under one minute, including duplicate times, gives b = 0. That
					// is left unchanged and is then passed to getBarSize.
					int b = (int)(freq/60000L);
					if (b >= 1440) {
						b = 1440;
					} else if (b >= 30) {
						b = 30;
					} else if (b >= 5) {
						b = 5;
					} else if (b >= 1) {
						b = 1;
					} 
					
					// Bars were created with the entry's own bar size. A size of 1 is not applied
					// here, so those bars keep the original size.
					if (b != 1) {
						barSize = BarSize.getBarSize(Enums.BarSizeType.LINEAR, b);
						for (int i = 0; i < bars.size(); i++) {
							OhlcBar bar = ((OhlcBar)bars.get(i)).withBarSize(barSize);
							if (bar != bars.get(i)) bars.set(i, bar);
						}
					}
				}
			} else {								// Daily & above
				float vals[] = new float[entry.fieldCount];
				try {
					for (int i = 0; i < maxBars; i++) {
						for (int j = 0; j < entry.fieldCount; j++) {
							vals[j] = reader.readFloat();
						}
						float time = vals[0];	// ex: 1080611
						// The date is stored as a float in YYYMMDD form (year less 1900), for example
						// 1080611 for 20080611: a float holds that exactly, unlike 20080611. It is cast
						// to int and moved to YYYYMMDD before it is converted to midnight milliseconds.
						long msMidnight = CommonUtil.dateToMillis((int)time + 19000000);
						
						float open = vals[1];
						float high = entry.fieldCount > 2 ? vals[2] : open;
						if (high == 0) high = open;
						float low = entry.fieldCount > 3 ? vals[3] : open;
						if (low == 0) low = open;
						float close = entry.fieldCount > 4 ? vals[4] : open;
						if (close == 0) close = open;
						float vol = entry.fieldCount > 5 ? vals[5] : 0;
						int oi = (int)(entry.fieldCount > 6 ? vals[6] : 0);
						Bar2 bar = ChartUtil.createBar(barSize, msMidnight, high, low, open, close, vol, oi, 0, 0, 0, 0, 0, 0, 0);
						if (bar != null) bars.add(bar);
					}
				} catch (Exception e) {
					if (!failCheck && bars.size() < maxBars-100) {
						CommonUtil.log.warning("EldeRioReader::readDataFile() - Daily error reading data: " + bars.size() + " message: " + e.getMessage());
					}
				}
			}
		} finally {
			CommonUtil.closeQuietly((Closeable)reader);
		}
		CommonUtil.log.info("EldeRioReader::readDataFile() symbol: " + entry.symbol + " barsize: " + entry.getBarSize() + 
				" bars: " + bars.size() + " elapsed: " + (System.currentTimeMillis()-startTime));
		return bars;
	}
	
	
	/**
	 * Read both the MASTER & XMASTER files from the data dir.
	 * @param dataDir - the directory that containes the meta stock data, should contain the MASTER and/or XMASTER files
	 * @return list of combined EldeRioEntries from both MASTER & XMASTER files
	 * @throws IOException
	 */
	private static List readMasterList(File dataDir) throws IOException {
		List master = readMaster(dataDir);
		List xmaster = readXMaster2(dataDir);
		// An empty or missing list from one file yields the other list as it is, which may be null
		// when both files are absent.
		if (CommonUtil.isEmpty((Collection)xmaster)) return master;
		if (CommonUtil.isEmpty((Collection)master)) return xmaster;
		
		master.addAll(xmaster);
		return master;
	}
	
	/**
	 * Read the MASTER files that contains information about the instruments and data files.
	 * @param dataDir - the directory that contains the MASTER file
	 * @return list of EldeRioEntry
	 * @throws IOException
	 */
	private static List readMaster(File dataDir) throws IOException {
		// Find the best fit master file
		File masterFile = new File(dataDir, "MASTER");
		if (!masterFile.exists()) {
			masterFile = new File(dataDir, "master");
			if (!masterFile.exists()) {
				return null;
			}
		}
		
		BinaryReader reader = new BinaryReader(masterFile);
		List list = new ArrayList();
		
		try {
			// The first byte holds the entry count, and 52 bytes of header follow it. The count is
			// a signed byte read, so it limits how many entries are read.
			int size = reader.readByte();
			reader.skip(52);
			for (int i = 0; i < size; i++) {
				EldeRioEntry entry = new EldeRioEntry();
				entry.fileName = "F" + reader.readByte() + ".DAT";
				entry.fileType = (char)reader.readShort();
				reader.skip(1);			// Unkown
				entry.fieldCount = reader.readByte();
				// Each field is a 4-byte float, so a record is fieldCount times 4 bytes long.
				entry.recordLength = entry.fieldCount * 4;
				reader.skip(2);
				entry.name = reader.readString(16).trim();
				reader.skip(1);
				// The values 89 and 42 are the flag bytes that mark end of day and active.
				entry.endOfDay = reader.readByte() == 89;
				entry.firstDate = reader.readDate().getTime();
				entry.lastDate = reader.readDate().getTime();
				entry.timeFrame = (char)reader.readByte();
				entry.baseInterval = reader.readShort();
				entry.symbol = reader.readString(14).trim();	// Symbol
				reader.skip(1);
				entry.active = reader.readByte() == 42;
				reader.skip(1);
				
				// Entries whose bar size is not 1, 5, 30, 120 or 1440 are dropped here. XMASTER
				// entries get no such filter.
				if (!CommonUtil.isOneOf(entry.getBarSize(), new Object[] {
						// Only keep certain bar sizes 
						1, 5, 30, 120, 1440 })) continue;
				list.add(entry);
			}
		} finally {
			CommonUtil.closeQuietly((Closeable)reader);
		}
		return list;
	}
	
	/**
	 * Read the XMASTER files that contains information about the instruments and data files.
	 * @param dataDir - the directory that contains the XMASTER file
	 * @return list of EldeRioEntry
	 * @throws IOException
	 */
	@SneakyThrows
	private static List readXMaster2(File dataDir) {
		File masterFile = new File(dataDir, "XMASTER");
		if (!masterFile.exists()) {
			masterFile = new File(dataDir, "xmaster");
			if (!masterFile.exists()) {
				return null;		// No XMASTER file
			}
		}

		// A directory named XMASTER yields an empty list rather than null.
		if (masterFile.isDirectory()) return new ArrayList();

		List list = new ArrayList();
		BinaryReader reader = new BinaryReader(masterFile);
		try {
			reader.skip(10);
			reader.readUnsignedShort();
			reader.skip(2);
			reader.readUnsignedShort();
			reader.skip(2);
			reader.readUnsignedShort();
			reader.skip(130);
			try {
				// Records are read until the file runs out. The exception that follows ends the
				// list, and the entries read so far are kept.
				while (true) {
					EldeRioEntry entry = new EldeRioEntry();
					reader.skip(1);
					entry.symbol = reader.readString(15).trim();
					entry.name = reader.readString(24).trim();
					reader.skip(21);
					entry.timeFrame = (char)reader.readByte();
					reader.skip(3);
					entry.fileName = "F" + reader.readUnsignedShort() + ".MWD";
					reader.skip(3);
					int field = reader.readByte();
					// Count the fields flagged in the bit mask
					entry.fieldCount = 0;
					// The fieldCount is the number of bits set in the mask, and each set bit
					// stands for one stored 4-byte field. A byte read never sets the 256 bit, so
					// that check does not add to the count.
					if ((field & 1) == 1) entry.fieldCount++;
					if ((field & 2) == 2) entry.fieldCount++;
					if ((field & 4) == 4) entry.fieldCount++;
					if ((field & 8) == 8) entry.fieldCount++;
					if ((field & 16) == 16) entry.fieldCount++;
					if ((field & 32) == 32) entry.fieldCount++;
					if ((field & 64) == 64) entry.fieldCount++;
					if ((field & 128) == 128) entry.fieldCount++;
					if ((field & 256) == 256) entry.fieldCount++;
					entry.recordLength = entry.fieldCount * 4;
					reader.skip(9);	// <unknown>
					entry.firstDate = reader.readIntDate().getTime();
					reader.skip(20);
					entry.lastDate = reader.readIntDate().getTime();
					// Two more dates that are not used
					reader.readIntDate();
					reader.skip(4);
					reader.readIntDate();
					reader.skip(30);
					
					// Entries with an invalid symbol or name are skipped
					if (CommonUtil.hasInvalidChars(entry.symbol) || CommonUtil.hasInvalidChars(entry.name)) {
						CommonUtil.log.warning("EldeRioReader::readXMaster() skipping: " + entry.symbol + "-" + entry.name + " " + entry.fileName);
						continue;
					}
					
					list.add(entry);
				}
			} catch (Exception e) {
				// The loop ends when reading runs past the end of the file
			}
		} finally {
			CommonUtil.closeQuietly((Closeable)reader);
		}
		return list;
	}

	/**
	 * One data file of the database as handed to the BarDataConsumer: the symbol and name from
	 * the MASTER or XMASTER entry, the file, its bar size in minutes and its record layout.
	 */
	public static class DataFileInfo {
		private final String symbol;
		private final String description;
		private final File file;
		private final int barSizeMinutes;
		private final int recordLength;
		private final int fieldCount;

		public DataFileInfo(String symbol, String description, File file, int barSizeMinutes, int recordLength, int fieldCount) {
			this.symbol = symbol;
			this.description = description;
			this.file = file;
			this.barSizeMinutes = barSizeMinutes;
			this.recordLength = recordLength;
			this.fieldCount = fieldCount;
		}

		public String getSymbol() { return symbol; }
		public String getDescription() { return description; }
		public File getFile() { return file; }
		public int getBarSizeMinutes() { return barSizeMinutes; }
		public int getRecordLength() { return recordLength; }
		public int getFieldCount() { return fieldCount; }
	}
}
