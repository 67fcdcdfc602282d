package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Access to tick data on disk: one instrument-contract directory holding hourly trade files
 * <code>{startMillis}.tick_data</code> (see {@link #hourFile}/{@link #hourFileName}) and, once the
 * compactor has packed a day, a daily archive <code>{dayMillis}.tick_data.zip</code>
 * (see {@link #archiveName}) containing the <code>{ms}.tick_data</code> entries for that day.
 */
class TickFileStore implements Closeable {

	/** Suffix of a loose hour file and of an archive entry */
	static final String SUFFIX = ".tick_data";
	/** Suffix of a day archive */
	static final String ARCHIVE_SUFFIX = ".tick_data.zip";
	private static final int MAX_OPEN_ARCHIVES = 4;

	private static int readBufferSize() {
		final int size = Integer.getInteger("mw.tick.readbuf", 4096);
		// Values under 64, zero and negative numbers included, fall back to the default of 4096.
		return size < 64 ? 4096 : size;
	}
	private static final int bufferSize = readBufferSize();

	static String baseName(String entry) {
		final int slash = Math.max(entry.lastIndexOf('/'), entry.lastIndexOf('\\'));
		return slash < 0 ? entry : entry.substring(slash + 1);
	}

	private final File directory;

	/** A handful of open archives, recently used days first */
	private final Map<Long, EntryIndex> openArchives = new LinkedHashMap<Long, EntryIndex>(8, .75f, true);
	/**
	 * This remembers which days have no archive, so missing days are not checked again. It is
	 * never updated when an archive appears later, so a store opened before compaction keeps
	 * seeing those days as missing.
	 */
	private final Map<Long, Boolean> missingArchives = new LinkedHashMap<Long, Boolean>();

	TickFileStore(File dir) {
		directory = dir;
	}

	File getDirectory() {
		return directory;
	}

	static String hourFileName(long startMillis) {
		return startMillis + SUFFIX;
	}

	static String archiveName(long dayStartMillis) {
		// The name is built from the day start, so any millis within the day give the same archive
		// name.
		return CommonUtils.getDayStart(dayStartMillis) + ARCHIVE_SUFFIX;
	}

	static File archiveFile(File dir, long dayStartMillis) {
		return new File(dir, archiveName(dayStartMillis));
	}

	/** The on-disk file holding the hour, whether or not it exists */
	File hourFile(long startMillis) {
		return new File(directory, hourFileName(startMillis));
	}

	/** True if the directory holds any day archive. */
	boolean hasArchives() {
		final String[] names = directory.list();
		if (names == null) return false;
		for (final String name : names)
			if (name.endsWith(ARCHIVE_SUFFIX)) return true;
		return false;
	}

	/** True only when the hour exists exclusively inside an archive. */
	boolean isArchivedOnly(long startMillis) {
		// A loose file takes priority, so an hour that exists both loose and archived does not
		// count as archived only.
		if (hourFile(startMillis).exists()) return false;
		final EntryIndex index = openArchive(startMillis);
		return index != null && index.getEntry(hourFileName(startMillis)) != null;
	}

	boolean hasArchive(long startMillis) {
		return openArchive(startMillis) != null;
	}

	/** True if the hour has data, either as a loose file or inside the day archive. */
	boolean hasHour(long startMillis) {
		if (hourFile(startMillis).exists()) return true;
		final EntryIndex index = openArchive(startMillis);
		return index != null && index.getEntry(hourFileName(startMillis)) != null;
	}

	/** The hour's data, from the loose file if present, else the archive.  Null if neither has it. */
	InputStream open2(long startMillis) {
		final File file = hourFile(startMillis);
		if (file.exists()) {
			try {
				return new BufferedInputStream(new FileInputStream(file), bufferSize);
			}
			catch (Exception e) {
				CommonUtils.log.warning("TickFileStore::open() " + file + " " + e.getMessage());
				return null;
			}
		}
		return openArchived2(startMillis);
	}

	/** The hour's data from the day archive only, ignoring anything loose in the directory. */
	InputStream openArchived2(long startMillis) {
		final EntryIndex index = openArchive(startMillis);
		if (index == null) return null;
		final ZipEntry entry = index.getEntry(hourFileName(startMillis));
		if (entry == null) return null;
		try {
			return new BufferedInputStream(index.zipFile.getInputStream(entry), bufferSize);
		}
		catch (Exception e) {
			CommonUtils.log.warning("TickFileStore::openArchived() " + index.zipFile.getName() + "!" + hourFileName(startMillis) + " " + e.getMessage());
			return null;
		}
	}

	/** The hour-start millis of every hour held in the day's archive, ascending */
	List listHours(long dayStartMillis) {
		final ArrayList<Long> hours = new ArrayList<Long>();
		final EntryIndex index = openArchive(dayStartMillis);
		if (index == null) return hours;
		for (final String name : index.entries.keySet()) {
			final long hour = parseHour(name);
			if (hour >= 0) hours.add(hour);
		}
		Collections.sort(hours);
		return hours;
	}

	/** A display path for the hour: the loose file if present, else archive!entry */
	String locate(long startMillis) {
		final File file = hourFile(startMillis);
		if (file.exists()) return file.getAbsolutePath();
		return new File(directory, archiveName(startMillis)).getAbsolutePath() + "!" + hourFileName(startMillis);
	}

	private EntryIndex openArchive(long startMillis) {
		final long day = CommonUtils.getDayStart(startMillis);
		EntryIndex index = openArchives.get(day);
		if (index != null) return index;
		if (missingArchives.containsKey(day)) return null;

		final File file = new File(directory, day + ARCHIVE_SUFFIX);
		if (!file.exists()) {
			// The cache is cleared completely once it grows past 512 days, which keeps a long scan
			// from using unbounded memory.
			if (missingArchives.size() > 512) missingArchives.clear();
			missingArchives.put(day, Boolean.TRUE);
			return null;
		}
		try {
			index = new EntryIndex(new ZipFile(file));
		}
		catch (Exception e) {
			// an unreadable archive is treated as missing
			CommonUtils.log.warning("TickFileStore::archive() unreadable archive: " + file + " " + e.getMessage());
			// An archive that fails to open is remembered as missing for as long as this store is
			// open, so it is not opened again.
			missingArchives.put(day, Boolean.TRUE);
			return null;
		}
		openArchives.put(day, index);
		while (openArchives.size() > MAX_OPEN_ARCHIVES) {
			final Iterator<Map.Entry<Long, EntryIndex>> it = openArchives.entrySet().iterator();
			final Map.Entry<Long, EntryIndex> eldest = it.next();
			it.remove();
			eldest.getValue().close();
		}
		return index;
	}

	/** Everything the directory holds, loose and archived, as hour-start millis, ascending */
	List listAllHours() {
		final TreeSet<Long> hours = new TreeSet<Long>();
		final File[] files = directory.listFiles();
		if (files == null) return new ArrayList<Long>();
		for (final File file : files) {
			final String name = file.getName();
			if (name.endsWith(ARCHIVE_SUFFIX)) {
				// parseHour reads the leading millis of an archive name, which for an archive is
				// the start of its day.
				final long day = parseHour(name);
				if (day < 0) continue;
				final EntryIndex index = openArchive(day);
				if (index == null) continue;
				for (final String entry : index.entries.keySet()) {
					final long hour = parseHour(entry);
					if (hour >= 0) hours.add(hour);
				}
			}
			else if (name.endsWith(SUFFIX)) {
				final long hour = parseHour(name);
				if (hour >= 0) hours.add(hour);
			}
		}
		return new ArrayList<Long>(hours);
	}

	/** The epoch-millis leading a tick file name, or -1 if the name is not one.  Works for both hour files and archive entries. */
	static long parseHour(String name) {
		final int dot = name.indexOf('.');
		// A leading dot, or a name with no dot at all, returns -1; negative millis in a name are
		// also rejected by the callers' hour >= 0 checks.
		if (dot <= 0) return -1;
		try {
			return Long.parseLong(name.substring(0, dot));
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void close() {
		for (final EntryIndex index : openArchives.values())
			index.close();
		openArchives.clear();
		missingArchives.clear();
	}
}
