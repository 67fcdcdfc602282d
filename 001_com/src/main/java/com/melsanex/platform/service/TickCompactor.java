package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Background compaction of tick data, day by day.
 * <p>
 * A day whose hours all lie further back than the retention period is packed into a single
 * zip archive ({@link TickFileStore#archiveName}) next to the loose hour files.  The archive is
 * verified and renamed into place first and the loose hour files are removed only afterwards.
 * {@link TickFileStore} reads hours from either form.
 */
class TickCompactor {

    /** How far back a day must lie before it is packed, in milliseconds (48h). */
    static final long RETENTION_MILLIS = 48 * 60 * 60_000L;

    private static final String TMP_SUFFIX = ".tmp";

    private static final String LEVEL_PROPERTY = "mw.tick.compact.level";

    /**
     * The DEFLATE level used when packing a day, from mw.tick.compact.level (0 to 9, default 6).
     * Values out of range are ignored with a warning.
     */
    private static int readCompressionLevel() {
        final int level = Integer.getInteger(LEVEL_PROPERTY, 6);
        if (level < java.util.zip.Deflater.NO_COMPRESSION || level > java.util.zip.Deflater.BEST_COMPRESSION) {
            CommonUtils.log.warning("TickCompactor: ignoring " + LEVEL_PROPERTY + "=" + level);
            return 6;
        }
        return level;
    }
    private static final int compressionLevel = readCompressionLevel();

    // kill switch and tuning, read once at startup
    private static final boolean enabled = !"false".equalsIgnoreCase(System.getProperty("mw.tick.compact"));
    private static final long quietMillis = Long.getLong("mw.tick.compact.quiet", 20_000L);
    private static final long maxWaitMillis = 60_000L;
    private static final int pauseFactor = Integer.getInteger("mw.tick.compact.pause", 3);
    private static final long recompactIntervalMillis = 6 * 60 * 60_000L;
    private static final long backoffMillis = 5 * 60_000L;

    // single drain thread; queuedKeys prevents scheduling the same instrument twice
    private static final Deque<MWInstrument> queue = new ArrayDeque<>();
    private static final Set<String> queuedKeys = new HashSet<>();
    private static final Map<String, Long> lastRunTimes = new HashMap<>();

    // the drain thread, null once it has exited
    private static Thread worker;

    private static final long idleWaitMillis = 30_000L;
    private static final int maxIdleWaits = 4;

    /**
     * Schedules an instrument for compaction.  Returns immediately; work happens on a single low priority
     * background thread, one day at a time.
     */
    static void schedule(MWInstrument inst) {
        if (!enabled || inst == null) return;
        if (AccountService.isShuttingDown() || AccountService.isStopped()) return;
        if (inst.isCustomContinuous()) inst = inst.getActiveContract();
        if (inst == null) return;

        final String key = inst.getKey();
        synchronized (queue) {
            final Long lastRun = lastRunTimes.get(key);
            // A pass that ran within recompactIntervalMillis is skipped; drain sets this time
            // before the work starts, so a failed or slow pass also counts as a run.
            if (lastRun != null && AccountService.getCurrentTime() - lastRun < recompactIntervalMillis) return;
            // The key is added before the instrument is queued and removed when drain takes it
            // off, so an instrument waits in the queue at most once at a time.
            if (!queuedKeys.add(key)) return; // already queued

            queue.addLast(inst);
            // The worker exits on its own after idling, so each schedule call may have to start a
            // new one; worker is only read and written while holding queue.
            if (worker == null || !worker.isAlive()) {
                worker = new Thread(TickCompactor::drain, "TickCompactor");
                worker.setDaemon(true);
                worker.setPriority(Thread.MIN_PRIORITY);
                worker.start();
            }
            queue.notifyAll(); // wake the worker if it is waiting for work
        }
    }

    private static void drain() {
        for (;;) {
            MWInstrument inst;
            synchronized (queue) {
                int idle = 0;
                // wait a limited number of times for more work before the thread exits
                while (queue.isEmpty()) {
                    if (idle >= maxIdleWaits || AccountService.isShuttingDown() || AccountService.isStopped()) {
                        worker = null;
                        return;
                    }
                    // Each timed wait counts as one idle round even when notifyAll wakes it early,
                    // so an empty queue lets the thread exit after about maxIdleWaits times
                    // idleWaitMillis (4 x 30s = 2 minutes) at the most.
                    try { queue.wait(idleWaitMillis); idle++; } catch (InterruptedException ignored) { worker = null; return; }
                }
                inst = queue.removeFirst();
                queuedKeys.remove(inst.getKey());
            }
            // On shutdown the thread returns without clearing worker, and the instrument it just
            // removed is dropped from the queue.
            if (AccountService.isShuttingDown() || AccountService.isStopped()) return;

            // record the run time before working, so a throw does not cause constant rescheduling
            synchronized (queue) {
                lastRunTimes.put(inst.getKey(), AccountService.getCurrentTime());
            }
            try {
                // The stop supplier lets shutdown break in between days, not partway through a
                // day.
                final CompactResult res = compact2(inst, RETENTION_MILLIS, () -> AccountService.isShuttingDown() || AccountService.isStopped());
                if (res.isAborted()) {
                    // an aborted pass may run again after backoffMillis rather than the full interval
                    synchronized (queue) {
                        // The stored time is backdated so that now minus it equals
                        // recompactIntervalMillis minus backoffMillis; the interval check then
                        // passes again after backoffMillis (5 minutes) rather than after 6 hours.
                        lastRunTimes.put(inst.getKey(), AccountService.getCurrentTime() - recompactIntervalMillis + backoffMillis);
                    }
                }
            }
            catch (Throwable t) {
                CommonUtils.log.warning("TickCompactor::drain() " + inst.getKey() + ": " + t);
            }
        }
    }

    /**
     * Compacts the given instrument immediately on the calling thread.
     */
    static CompactResult compactNow(MWInstrument inst) {
        // There is no stop supplier, so this pass runs until every eligible day has been handled,
        // unless the quiet wait gives up and aborts it.
        return compact2(inst, RETENTION_MILLIS, null);
    }

    /**
     * Compacts the days of the given instrument lying further back than <code>backMillis</code>
     * on the calling thread.  <code>stop</code> may cut the pass short.
     */
    static CompactResult compact2(MWInstrument inst, long backMillis, java.util.function.BooleanSupplier stop) {
        if (inst == null) return EMPTY_RESULT;
        // A custom continuous instrument holds no tick files of its own, so its active contract's
        // directory is the one compacted.
        if (inst.isCustomContinuous()) inst = inst.getActiveContract();
        if (inst == null) return EMPTY_RESULT;

        final File dir = BarFileStore.getTickDir(inst);
        if (dir == null || !dir.isDirectory()) return EMPTY_RESULT;

        final MWInstrument target = inst;
        // The bar store lock is taken for one day at a time, so readers and writers of the
        // directory are held up for at most a single day's packing.
        final CompactResult res = compactDirectory(dir, AccountService.getCurrentTime() - backMillis, stop,
                                                   BarFileStore.getLock(inst, 0, false),
                                                   () -> waitForQuiet(target, stop),
                                                   ms -> target.isInsideTradingHours(ms, false));
        if (res.getDays() > 0 || res.getFailed() > 0)
            CommonUtils.log.info("TickCompactor::compact() " + inst.getKey() + " " + res);
        return res;
    }

    static final CompactResult EMPTY_RESULT = new CompactResult(0, 0, 0L, 0L, 0, 0);

    /**
     * Packs every day of the directory that starts a full day before <code>beforeMillis</code>,
     * without a lock, a quiet check or a trading hours check.
     */
    static CompactResult compactDirectory(File dir, long beforeMillis, java.util.function.BooleanSupplier stop) {
        return compactDirectory(dir, beforeMillis, stop, null, null, null);
    }

    /**
     * As above, packing each day while holding <code>lock</code>.
     */
    static CompactResult compactDirectory(File dir, long beforeMillis, java.util.function.BooleanSupplier stop, Object lock) {
        return compactDirectory(dir, beforeMillis, stop, lock, null, null);
    }

    /**
     * Waits up to maxWaitMillis for the instrument's tick files to have been quiet for quietMillis.
     * Returns false on timeout, on stop or when interrupted.
     */
    private static boolean waitForQuiet(MWInstrument inst, java.util.function.BooleanSupplier stop) {
        final long deadline = System.currentTimeMillis() + maxWaitMillis;
        // The deadline is measured on the wall clock, while the retention cutoff uses
        // AccountService time.
        while (BarFileStore.getIdleMillis(inst) < quietMillis) {
            if (stop != null && stop.getAsBoolean()) return false;
            if (System.currentTimeMillis() > deadline) return false;
            try { Thread.sleep(500); }
            catch (InterruptedException e) { return false; }
        }
        return true;
    }

    /**
     * Packs the days of the directory one at a time.  A day is packed only if it starts a full day
     * before <code>beforeMillis</code>; <code>quiet</code>, if given, must pass before each day or the
     * pass is aborted, and <code>inHours</code>, if given, names the hours that must hold data.
     */
    static CompactResult compactDirectory(File dir, long beforeMillis, java.util.function.BooleanSupplier stop,
                                          Object lock, java.util.function.BooleanSupplier quiet,
                                          java.util.function.LongPredicate inHours) {
        int days = 0, loose = 0, incomplete = 0, failed = 0;
        long srcBytes = 0, dstBytes = 0;
        boolean aborted = false;
        // stale temps are removed under the same lock as the packing
        if (lock != null) {
            // A temp archive that another pass is still writing is never deleted, because both run
            // under the same lock.
            synchronized (lock) { deleteStaleTemps(dir); }
        }
        else deleteStaleTemps(dir);
        // The index is copied first because doDay lists the directory again and the files change
        // while the pass runs.
        for (long day : new ArrayList<>(indexByDay(dir).keySet())) {
            if (stop != null && stop.getAsBoolean()) break;
            // A day that starts at or after beforeMillis minus 24h is left alone. For example,
            // with beforeMillis at day D plus 10h, day D-1 is packed (it ends at D) but day D is
            // not.
            if (day + 86_400_000L > beforeMillis) { incomplete++; continue; } // too recent to compact
            // the files must have gone quiet before anything is packed
            if (quiet != null && !quiet.getAsBoolean()) { aborted = true; break; }
            // hold the lock for one day at a time and pause in proportion before the next
            final long started = System.currentTimeMillis();
            final DayResult res;
            if (lock != null) synchronized (lock) { res = doDay(dir, day, inHours); }
            else res = doDay(dir, day, inHours);
            final long held = System.currentTimeMillis() - started;
            if (quiet != null && held > 0) {
                // The pause is pauseFactor times the time the lock was held, capped at 5s; with
                // the default factor of 3, a 400ms day is followed by a 1.2s pause. It applies
                // only on the scheduled path, where a quiet check is given.
                try { Thread.sleep(Math.min(5_000L, held * pauseFactor)); }
                catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
            }
            // INCOMPLETE is compared by identity. Its -2 must be checked before the hours < 0
            // test, or an incomplete day would be counted as failed.
            if (res == INCOMPLETE) incomplete++;
            else if (res.getHours() < 0) failed++;
            else if (res.getHours() == 0) { /* no data */ }
            else { days++; loose += res.getHours(); srcBytes += res.getSourceBytes(); dstBytes += res.getArchiveBytes(); }
        }
        // The cached listing of the directory now names loose files that are gone, so it is
        // dropped once any day has been packed.
        if (days > 0) BarFileStore.dirCache.remove(BarFileStore.cacheKey(dir, 0));
        return new CompactResult(days, loose, srcBytes, dstBytes, incomplete, failed, aborted);
    }

    private static final DayResult NO_DATA = new DayResult(0, 0, 0);
    private static final DayResult FAILED = new DayResult(-1, 0, 0);
    private static final DayResult INCOMPLETE = new DayResult(-2, 0, 0);

    /**
     * Packs one day of the directory if it is complete.
     */
    private static DayResult doDay(File dir, long dayStart, java.util.function.LongPredicate inHours) {
        // The directory is listed again here under the lock, so hours written since the caller
        // built its index are included too.
        final List<File> hours = indexByDay(dir).get(dayStart);
        if (hours == null || hours.isEmpty()) return NO_DATA;
        // a day that is not complete is left loose for a later pass
        if (!isDayReady(dir, dayStart, hours, inHours)) {
            CommonUtils.log.info("TickCompactor::doDay() leaving " + CommonUtils.formatDate(dayStart, CommonUtils.DATE_FORMAT) + " loose: the day is not complete");
            return INCOMPLETE;
        }

        long srcBytes = 0;
        for (File h : hours) srcBytes += h.length();
        final File arc = new File(dir, TickFileStore.archiveName(dayStart));
        // When merging, the old archive's size counts toward the source bytes, so the reported
        // saving compares everything the new archive replaces.
        final long dstPrior = arc.exists() ? arc.length() : 0;
        final int packed = writeArchive(dir, dayStart, hours);
        if (packed < 0) return FAILED;
        return new DayResult(packed, srcBytes + dstPrior, arc.length());
    }

    /**
     * Whether a day may be packed: the header of every hour file must report it finished and,
     * when <code>inHours</code> is given, every such hour of the day must have data, loose or archived.
     */
    private static boolean isDayReady(File dir, long dayStart, List<File> hours, java.util.function.LongPredicate inHours) {
        for (File hour : hours) {
            final TickFileReader dayEnd = BarFileStore.readTickHeader(hour);
            // Both header flags must be set in every hour file; a single file without them keeps
            // the whole day loose.
            if (!dayEnd.pending || !dayEnd.reset) return false;
        }
        if (inHours == null) return true;
        try (TickFileStore ticks = new TickFileStore(dir)) {
            // Hours are stepped by 3,600,000 ms from the day start, giving 24 checks. A day start
            // that does not fall on an hour boundary would test times that no hour file is named
            // after.
            for (long h = dayStart; h < dayStart + 86_400_000L; h += 3600000L)
                if (inHours.test(h) && !ticks.hasHour(h)) return false;
        }
        return true;
    }

    /* -- mechanics ------- */

    /** Indexes the *.tick_data hour files in a directory by their day start. */
    private static Map<Long, List<File>> indexByDay(File dir) {
        final TreeMap<Long, List<File>> days = new TreeMap<>();
        final File[] files = dir.listFiles();
        if (files == null) return days;
        for (File f : files) {
            final String name = f.getName();
            // ARCHIVE_SUFFIX is checked because this loop also looks at archives and their temp
            // files, and none of those are hour files.
            if (!name.endsWith(TickFileStore.SUFFIX) || name.endsWith(TickFileStore.ARCHIVE_SUFFIX)) continue;
            final long hour = TickFileStore.parseHour(name);
            if (hour < 0) continue;
            // The hours are grouped by CommonUtils.getDayStart, the same function archiveName
            // uses, so a day's index key and its archive name match.
            days.computeIfAbsent(CommonUtils.getDayStart(hour), k -> new ArrayList<>()).add(f);
        }
        return days;
    }

    /** Removes temp archives left behind by an interrupted pass. */
    private static void deleteStaleTemps(File dir) {
        final File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.getName().endsWith(TickFileStore.ARCHIVE_SUFFIX + TMP_SUFFIX))
                f.delete();
        }
    }

    /**
     * Builds a verified archive holding every hour of the day and removes the loose files it came
     * from once the archive is in place.  Returns the hour count or -1 if the day was left alone.
     */
    private static int writeArchive(File dir, long dayStart, List<File> hours) {
        final File dest = new File(dir, TickFileStore.archiveName(dayStart));
        final File tmp = new File(dir, TickFileStore.archiveName(dayStart) + TMP_SUFFIX);
        ZipFile old = null;
        try {
            // merge with the hours already in the day's archive, so it stays complete
            final TreeSet<Long> keepers = new TreeSet<>();
            if (dest.exists()) {
                // The old archive stays open until the new one is verified, because hours that
                // exist only inside it are copied from it as the new archive is written.
                old = new ZipFile(dest);
                for (final Enumeration<? extends ZipEntry> it = old.entries(); it.hasMoreElements();) {
                    final ZipEntry e = it.nextElement();
                    if (e.isDirectory()) continue;
                    final long hour = TickFileStore.parseHour(TickFileStore.baseName(e.getName()));
                    if (hour >= 0) keepers.add(hour);
                }
            }
            final LinkedHashMap<Long, File> fresh = new LinkedHashMap<>();
            for (final File f : hours) {
                final long hour = TickFileStore.parseHour(f.getName());
                if (hour < 0) continue;
                fresh.put(hour, f);
                // A loose hour with the same time as an archived entry replaces that entry, since
                // fresh is checked before old.
                keepers.add(hour);
            }
            // A day whose file names all fail to parse produces -1, so it is counted as failed
            // rather than as having no data.
            if (keepers.isEmpty()) return -1;

            // build and digest as one pass: the bytes verified below are the bytes compressed above
            final LinkedHashMap<String, String> digests = new LinkedHashMap<>();
            try (final ZipOutputStream zos = new ZipOutputStream(
                    new BufferedOutputStream(new FileOutputStream(tmp), 1024 * 1024))) {
                zos.setMethod(ZipOutputStream.DEFLATED);
                zos.setLevel(compressionLevel);
                for (final long hour : keepers) {
                    final String entryName = TickFileStore.hourFileName(hour);
                    // Every entry's bytes are held in memory at once, so the size of one hour file
                    // sets the peak memory used.
                    final byte[] data = fresh.containsKey(hour) ? readFileBytes(fresh.get(hour))
                                                                : readEntry(old, entryName);
                    if (data == null) {
                        // never archive a day that cannot be read back completely
                        CommonUtils.log.warning("TickCompactor::compactDay() cannot read " + entryName + " in " + dir + ", leaving the day alone");
                        return discardTemp(tmp);
                    }
                    digests.put(entryName, digest(data));
                    zos.putNextEntry(new ZipEntry(entryName));
                    zos.write(data);
                    zos.closeEntry();
                }
            }

            // the archive must hold every hour, byte for byte, before the loose files go away
            if (!verifyArchive(tmp, digests)) return discardTemp(tmp);

            // close the old archive before it is replaced
            CommonUtils.closeQuietly(old);
            old = null;

            // rename in while the loose originals are still present
            replaceFile(tmp, dest);

            // re-verify entry count only; full byte verification was done by
            // verifyArchive before the rename.
            if (!checkEntryCount(dest, digests.size())) {
                CommonUtils.log.warning("TickCompactor::compactDay() archive unreadable after install: " + dest + ", keeping the hour files");
                return -1;
            }

            // the loose files are removed only once the archive is in place
            int removed = 0;
            // Only the loose files packed in this pass are deleted. Hours that arrived after the
            // listing are left for a later pass.
            for (final File f : fresh.values()) {
                if (f.delete()) removed++;
                else CommonUtils.log.warning("TickCompactor::compactDay() could not remove " + f + "; it shadows the archive until the next pass");
            }
            if (removed != fresh.size())
                CommonUtils.log.info("TickCompactor::compactDay() " + dir.getName() + " " + removed + "/" + fresh.size() + " hour files removed");
            // The count returned is every hour in the archive, merged ones included, not only the
            // files removed in this pass.
            return digests.size();
        }
        catch (Exception e) {
            CommonUtils.log.warning("TickCompactor::compactDay() " + dir + " day " + dayStart + ": " + e);
            return discardTemp(tmp);
        }
        finally {
            CommonUtils.closeQuietly(old);
        }
    }

    /**
     * Deletes a temp file that will not be used and returns -1, so callers can
     * {@code return discardTemp(tmp)} on the way out.
     */
    private static int discardTemp(File tmp) {
        if (tmp != null && tmp.exists()) tmp.delete();
        return -1;
    }

    private static void replaceFile(File src, File dst) throws IOException {
        try {
            // The atomic move is tried first. Where it is not supported it throws, and a plain
            // replacing move is used instead.
            Files.move(src.toPath(), dst.toPath(), StandardCopyOption.ATOMIC_MOVE);
        }
        catch (Exception ignored) {
            Files.move(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The finished archive must expose exactly the held hours with identical bytes before the
     * loose originals may be deleted.  Each entry's length and SHA-256 are compared.
     */
    private static boolean verifyArchive(File arc, Map<String, String> digests) {
        try (ZipFile zip = new ZipFile(arc)) {
            int n = 0;
            for (final Enumeration<? extends ZipEntry> it = zip.entries(); it.hasMoreElements();) {
                final ZipEntry e = it.nextElement();
                final String expected = digests.get(e.getName());
                // Any entry that was not digested fails the check, which also catches duplicate or
                // stray names.
                if (expected == null) {
                    CommonUtils.log.warning("TickCompactor::verify() unexpected entry " + e.getName() + " in " + arc);
                    return false;
                }
                final byte[] data;
                try (InputStream in = zip.getInputStream(e)) {
                    data = readAll(in);
                }
                if (!expected.equals(digest(data))) {
                    CommonUtils.log.warning("TickCompactor::verify() content mismatch for " + e.getName() + " in " + arc);
                    return false;
                }
                n++;
            }
            // Counting the entries also catches an hour that was digested but never written to the
            // archive.
            if (n != digests.size()) {
                CommonUtils.log.warning("TickCompactor::verify() " + arc + " holds " + n + " of " + digests.size() + " hours");
                return false;
            }
            return true;
        }
        catch (Exception e) {
            CommonUtils.log.warning("TickCompactor::verify() " + arc + ": " + e);
            return false;
        }
    }

    /** Cheap post-rename sanity check: the installed archive opens and holds the expected
     * number of entries. */
    private static boolean checkEntryCount(File arc, int n) {
        try (ZipFile zip = new ZipFile(arc)) {
            int count = 0;
            for (final Enumeration<? extends ZipEntry> it = zip.entries(); it.hasMoreElements();) {
                it.nextElement();
                count++;
            }
            return count == n;
        }
        catch (Exception e) {
            return false;
        }
    }

    private static byte[] readFileBytes(File f) {
        try (FileInputStream in = new FileInputStream(f)) {
            return readAll(in);
        }
        catch (Exception e) {
            CommonUtils.log.warning("TickCompactor::read() " + f + ": " + e);
            return null;
        }
    }

    private static byte[] readEntry(ZipFile zip, String name) {
        if (zip == null) return null;
        ZipEntry e = zip.getEntry(name);
        // Old archives may store entries under a path prefix, so a lookup by base name is used
        // when no entry matches the exact name.
        if (e == null) e = findEntry(zip, name);
        if (e == null) return null;
        try (InputStream in = zip.getInputStream(e)) {
            return readAll(in);
        }
        catch (Exception ex) {
            CommonUtils.log.warning("TickCompactor::read() " + zip.getName() + "!" + name + ": " + ex);
            return null;
        }
    }

    /** Finds a file entry whose name differs from the wanted one only by a leading path. */
    private static ZipEntry findEntry(ZipFile zip, String baseName) {
        for (final Enumeration<? extends ZipEntry> it = zip.entries(); it.hasMoreElements();) {
            final ZipEntry e = it.nextElement();
            if (!e.isDirectory() && TickFileStore.baseName(e.getName()).equals(baseName)) return e;
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(64 * 1024);
        in.transferTo(bos);
        return bos.toByteArray();
    }

    /** Length and SHA-256 of the uncompressed bytes of an hour file - enough to prove identity cheaply. */
    private static String digest(byte[] data) throws NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance("SHA-256");
        // The byte length is put in front of the hash, so two files of different size can never
        // produce equal strings.
        return data.length + ":" + Base64.getEncoder().encodeToString(md.digest(data));
    }
}
