package com.melsanex.platform.service;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.LongPredicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Forward-scanning pipeline that inflates per-hour {@link ZipEntry}s ahead of the caller.
 *
 * <p>A background thread walks the hours of the load range in ascending order and inflates
 * each accepted hour's entry into memory. Hours that already exist as a plain file in the
 * directory, or that have no entry in their archive, are skipped. The caller pulls results
 * in order via {@link #awaitEntry}.
 *
 * <p>{@link #close()} cancels pending work and closes any archive handles the prefetcher
 * opened.
 */
class TickPrefetcher implements Closeable {

  /**
   * Number of threads used to inflate zip entries. Defaults to
   * {@code min(3, availableProcessors - 1)}, at least 1. Override via
   * {@code mw.tick.inflate.threads} (clamped to [1, 8]).
   */
  private static final int inflateThreads = computeInflateThreads();

  /**
   * A property override is clamped to [1, 8]; otherwise one core is left free, so 4 cores give 3
   * threads and 1 or 2 cores give 1.
   */
  private static int computeInflateThreads() {
    Integer override = Integer.getInteger("mw.tick.inflate.threads");
    if (override != null) {
      return Math.max(1, Math.min(8, override));
    }
    int cores = Runtime.getRuntime().availableProcessors();
    return Math.max(1, Math.min(3, cores - 1));
  }

  /**
   * Shared by every prefetcher for the life of the process; daemon threads so an idle pool never
   * keeps the JVM alive.
   */
  private static final ExecutorService inflateExecutor = Executors.newFixedThreadPool(inflateThreads, runnable -> {
    Thread t = new Thread(runnable, "TickInflate");
    t.setDaemon(true);
    return t;
  });

  /** Maximum number of inflates in flight at once; tracks the inflate thread count. */
  private static final int maxInFlight = inflateThreads;

  /** Capacity of the handoff queue between the prefetch thread and the caller. */
  private static final int fixedQueueSize = 3;

  /**
   * Cap on the total uncompressed bytes parked in {@link #readyQueue}. Producers wait on this
   * byte budget; a single hour larger than the budget is still admitted when nothing else is
   * parked so it can't stall.
   */
  private static final long maxPendingBytes = 32L * 1024 * 1024;

  /**
   * Largest entry size that may be inflated into a pooled byte[]. Bigger entries are streamed
   * into a throwaway heap array instead so one bad entry can't pin a huge pooled buffer.
   */
  private static final long maxEntryBytes = 256L * 1024 * 1024;

  /** Buffer pool settings; all are operator-tunable. */
  private static final boolean poolEnabled = !"false".equalsIgnoreCase(System.getProperty("mw.tick.pool"));
  /**
   * Count cap and byte cap both apply; a release is dropped when either would be exceeded.
   */
  private static final int poolMaxCount = Integer.getInteger("mw.tick.poolcount", 32);
  /** Total pool cap across all sizes; every release past the cap is dropped to GC. */
  private static final long poolMaxBytes = Long.getLong("mw.tick.poolbytes", 64L * 1024 * 1024);

  /** Empty payload used for the end-of-stream marker and for hours whose inflate failed. */
  private static final byte[] EMPTY = new byte[0];

  /**
   * Holds at most three completed hours; with the byte budget this bounds memory held ahead of the
   * caller.
   */
  private final ArrayBlockingQueue<PendingEntry> readyQueue = new ArrayBlockingQueue<>(fixedQueueSize);

  /**
   * Bytes handed to {@link #readyQueue} and not yet taken by the caller. Producers wait on
   * {@link #pendingLock} while a new hour would exceed {@link #maxPendingBytes}.
   * Incremented in {@link #enqueue}, decremented in {@link #releasePending}.
   */
  private final Object pendingLock = new Object();
  /**
   * Guarded by pendingLock; may briefly include an hour that enqueue has reserved but not yet
   * parked.
   */
  private long pendingBytes;

  /** True once {@link #close()} has run; suppresses warnings and rejects new enqueues. */
  private volatile boolean closed;

  private final Thread prefetchThread;

  /** Archives opened by this prefetcher, keyed by archive key; closed in {@link #close()}. */
  private final Map<Long, ZipArchive> archives = new ConcurrentHashMap<>();

  /** Cache of archive-lookup misses (file does not exist or failed to open). */
  private final Set<Long> missingArchives = ConcurrentHashMap.newKeySet();

  private final File directory;

  /**
   * Recently released buffers, most recent first, bounded by {@link #poolMaxCount} and
   * {@link #poolMaxBytes}.
   */
  private final ArrayDeque<byte[]> bufferPool = new ArrayDeque<>();

  /** Total bytes parked in {@link #bufferPool}. */
  private long pooledBytes;

  /** Hour pulled out of {@link #readyQueue} whose timestamp lay beyond the previous request. */
  private PendingEntry pendingResult;

  /**
   * The producer thread starts here, so inflating begins before the first awaitEntry call.
   */
  TickPrefetcher(File directory, long load_start, long load_end, LongPredicate includeHour) {
    this.directory = directory;
    prefetchThread = new Thread(() -> prefetchLoop(load_start, load_end, includeHour), "TickPrefetcher");
    prefetchThread.setDaemon(true);
    prefetchThread.start();
  }

  /**
   * Producer loop. Walks every hour in [load_start, load_end) in ascending order, inflates
   * the hours accepted by {@code includeHour} that need it, keeping at most
   * {@link #maxInFlight} inflate futures outstanding, and enqueues the results in hour order
   * followed by an end-of-stream marker.
   */
  private void prefetchLoop(long load_start, long load_end, LongPredicate includeHour) {
    ArrayDeque<Long>   pendingHours   = new ArrayDeque<>();
    ArrayDeque<Future<InflatedEntry>> pendingFutures = new ArrayDeque<>();
    try {
      // Hours step by 3600000 ms from load_start, so load_start is expected to sit on an hour
      // boundary for file names to match.
      for (long hour = load_start; hour < load_end && !closed; hour += 3600000L) { // one hour
        if (!includeHour.test(hour) || !hasMissingEntry(hour)) continue;
        // Cap in-flight inflates
        while (pendingFutures.size() >= maxInFlight) {
          // Waiting on the oldest future keeps results in hour order even when a later inflate
          // finishes first.
          if (!collectOldest(pendingHours, pendingFutures)) return;
        }
        final long h = hour;
        pendingHours.addLast(h);
        pendingFutures.addLast(inflateExecutor.submit(() -> inflateEntry(h)));
      }
      // Drain remaining inflates in ascending order before signalling end-of-stream.
      while (!pendingFutures.isEmpty() && !closed) {
        if (!collectOldest(pendingHours, pendingFutures)) return;
      }
    } catch (Exception ex) {
      com.melsanex.common.CommonUtils.logger.warning("TickPrefetcher::run() " + ex);
    } finally {
      // Cancel outstanding inflates and signal end-of-stream.
      for (Future<InflatedEntry> f : pendingFutures) f.cancel(false);
      // Always sent, even after an error or close, so awaitEntry sees the end marker instead of
      // waiting out its 30 second poll.
      enqueue(new PendingEntry(Long.MAX_VALUE, new InflatedEntry(EMPTY, 0)));
    }
  }

  /**
   * Pop the oldest in-flight inflate, wait for it, and enqueue the result in submission
   * order alongside its hour. Returns {@code true} to continue, {@code false} if the
   * prefetcher is shutting down.
   */
  private boolean collectOldest(ArrayDeque<Long> pendingHours, ArrayDeque<Future<InflatedEntry>> pendingFutures) {
    // pendingHours and pendingFutures are pushed and popped together, so their heads always belong
    // to the same hour.
    long h = pendingHours.removeFirst();
    InflatedEntry r = null;
    try {
      r = pendingFutures.removeFirst().get();
    } catch (Exception ex) {
      if (!closed) com.melsanex.common.CommonUtils.logger.warning("TickPrefetcher::collect() " + h + " " + ex);
    }
    // A failed or cancelled inflate is still enqueued as EMPTY so the caller can tell the hour was
    // reached and move on.
    return enqueue(new PendingEntry(h, r == null ? new InflatedEntry(EMPTY, 0) : r));
  }

  /**
   * True when this hour has no plain file in {@link #directory} and its entry exists in the
   * hour's archive; only such hours are inflated.
   */
  private boolean hasMissingEntry(long hour) {
    // A plain file takes precedence; such hours are left for the caller to read directly.
    if (new File(directory, TickFileStore.hourFileName(hour)).exists()) return false;
    ZipArchive archive = openArchive(hour);
    return archive != null && archive.getEntry(TickFileStore.hourFileName(hour)) != null;
  }

  /**
   * Open (and cache) the archive whose key covers {@code hour}. Thread-safe
   * (ConcurrentHashMap); the negative cache avoids repeated filesystem probing for archives
   * that don't exist or can't be opened.
   */
  private ZipArchive openArchive(long hour) {
    // Several hours share one archive key, so one open handle serves all of them.
    long key = com.melsanex.common.CommonUtils.archiveKey(hour);
    ZipArchive existing = archives.get(key);
    if (existing != null) return existing;
    if (missingArchives.contains(key)) return null;
    File archiveFile = new File(directory, TickFileStore.archiveName(key));
    if (!archiveFile.exists()) {
      missingArchives.add(key);
      return null;
    }
    final ZipArchive opened;
    try {
      opened = new ZipArchive(new ZipFile(archiveFile));
    } catch (Exception ex) {
      com.melsanex.common.CommonUtils.logger.warning("TickPrefetcher::archive() unreadable archive: " + archiveFile + " " + ex.getMessage());
      missingArchives.add(key);
      return null;
    }
    // Two inflate threads can open the same archive concurrently; only the first handle is kept.
    ZipArchive prior = archives.putIfAbsent(key, opened);
    if (prior != null) {
      // Another thread put a handle first; release ours.
      opened.close();
      return prior;
    }
    if (closed) {
      // Race: close() may have iterated the map before our putIfAbsent. The conditional
      // remove(k, v) no-ops if close() already removed it.
      archives.remove(key, opened);
      opened.close();
      return null;
    }
    return opened;
  }

  /**
   * Open the entry for {@code hour}, read all bytes from the decompressed stream, and close
   * the stream immediately. Returns null when closed or when the archive or entry is missing
   * or unreadable.
   */
  private InflatedEntry inflateEntry(long hour) {
    // Runs on an inflate thread; null becomes an EMPTY entry in collectOldest.
    if (closed) return null;
    ZipArchive holder = openArchive(hour);
    if (holder == null) return null;
    ZipEntry entry = holder.getEntry(TickFileStore.hourFileName(hour));
    if (entry == null) return null;
    long size = entry.getSize();
    try {
      // A negative size means unknown, which goes to the streaming path below.
      if (poolEnabled && size >= 0 && size <= maxEntryBytes) {
        // The pooled buffer may be longer than size; InflatedEntry carries the real length
        // alongside it.
        byte[] buf = acquireBuffer((int) size);
        try (InputStream is = holder.zip.getInputStream(entry)) {
          int total = 0;
          while (total < size) {
            int n = is.read(buf, total, (int) size - total);
            if (n < 0) break;
            total += n;
          }
          // A complete inflate ends exactly at the stream end; anything else means the entry's
          // recorded size did not match what actually decompressed.
          if (total == size && is.read() < 0) {
            return new InflatedEntry(buf, total);
          }
        }
        // Reached only on a size mismatch; the buffer goes back and the entry is read again by
        // streaming.
        releaseBuffer(buf);
        com.melsanex.common.CommonUtils.logger.warning("TickPrefetcher::inflate() " + hour + " does not match its recorded size");
      }
      // Oversized/unknown-size entry, size mismatch, or pool disabled: stream to a throwaway
      // heap array.
      try (InputStream is = holder.zip.getInputStream(entry)) {
        // Presizes to the recorded size when it fits an int, otherwise starts at 64 KiB and grows.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(size > 0 && size < Integer.MAX_VALUE ? (int) size : 65536);
        is.transferTo(baos);
        byte[] b = baos.toByteArray();
        return new InflatedEntry(b, b.length);
      }
    } catch (Exception ex) {
      // On close the archive may be torn down under us; the resulting error is expected.
      if (!closed) com.melsanex.common.CommonUtils.logger.warning("TickPrefetcher::inflate() " + hour + " " + ex);
      return null;
    }
  }

  /**
   * Acquire a pooled byte[] with length ≥ {@code minSize} (allocating fresh if none parked
   * fits).
   */
  private byte[] acquireBuffer(int minSize) {
    synchronized (bufferPool) {
      for (Iterator<byte[]> it = bufferPool.iterator(); it.hasNext();) {
        byte[] b = it.next();
        if (b.length >= minSize) {
          it.remove();
          pooledBytes -= b.length;
          return b;
        }
      }
    }
    // Round up to a power of two to reduce future mismatch on near-equal sizes.
    int cap = 65536;
    while (cap < minSize) cap <<= 1;
    return new byte[cap];
  }

  /**
   * Return a byte[] to the pool. Drops it (lets GC collect) when the total-bytes cap would be
   * exceeded or the entry count reaches {@link #poolMaxCount}. Idempotent: a buffer already
   * parked in the deque is not re-parked, preventing a double-release from handing the same
   * buffer to two callers.
   */
  void releaseBuffer(byte[] b) {
    // EMPTY is shared by every failed hour and the end marker, so it must never enter the pool.
    if (!poolEnabled || b == null || b == EMPTY || b.length == 0) return;
    if (closed) return;  // close() cleared the pool; don't refill it after the prefetcher is dead
    synchronized (bufferPool) {
      // A full pool drops the buffer rather than evicting an older one.
      if (bufferPool.size() >= poolMaxCount || pooledBytes + b.length > poolMaxBytes) return;
      // Identity check: prevent the same buffer being double-released (and re-acquired) twice.
      for (byte[] other : bufferPool) if (other == b) return;
      // Most recent first, so acquireBuffer tends to reuse the buffer still warm in cache.
      bufferPool.addFirst(b);
      pooledBytes += b.length;
    }
  }

  /**
   * Hand a completed hour to the caller. Waits while parking {@code pe} would push
   * {@link #pendingBytes} past {@link #maxPendingBytes}; always admits when nothing is
   * parked so a single hour bigger than the whole budget can't stall the producer.
   */
  private boolean enqueue(PendingEntry pe) {
    int len = pe.inflated().length();
    synchronized (pendingLock) {
      // Waits in 200 ms slices so a close that misses the notify still ends the wait soon.
      while (!closed && pendingBytes > 0 && pendingBytes + len > maxPendingBytes) {
        try { pendingLock.wait(200); } catch (InterruptedException ex) { return false; }
      }
      // Reserved before the offer so the caller's refund in awaitEntry never drives the count
      // below zero.
      pendingBytes += len;
    }
    while (!closed) {
      try {
        // The queue can be full even within the byte budget; the timed offer lets close end this
        // loop.
        if (readyQueue.offer(pe, 200, TimeUnit.MILLISECONDS)) return true;
      } catch (InterruptedException ex) { break; }
    }
    // Not parked (closed / interrupted): refund the budget and return the buffer to the pool.
    releasePending(len);
    releaseBuffer(pe.inflated().bytes());
    return false;
  }

  /** Refund {@code bytes} to the queue budget and wake a producer parked in {@link #enqueue}. */
  private void releasePending(long bytes) {
    synchronized (pendingLock) {
      pendingBytes -= bytes;
      pendingLock.notifyAll();
    }
  }

  /**
   * Pull the inflated entry for {@code targetHour}. Returns the inflated data, or null
   * when {@link #closed} is set, the prefetcher has finished, the wait times out, the
   * hour's inflate failed, or the next produced hour lies strictly after {@code targetHour}.
   * Older hours found on the way are returned to the buffer pool.
   */
  InflatedEntry awaitEntry(long targetHour) {
    // Single-consumer: pendingResult is not synchronized, so only one caller thread may use this
    // method.
    if (closed) return null;
    while (true) {
      if (pendingResult == null) {
        try {
          // Bounded poll so a stalled prefetcher cannot block the caller indefinitely.
          pendingResult = readyQueue.poll(30, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
          Thread.currentThread().interrupt();
          return null;
        }
        // Timeout: the hour is treated as unavailable, but later calls can still pick up queued
        // hours.
        if (pendingResult == null) return null;
      }
      if (pendingResult.hour() == Long.MAX_VALUE) return null;   // end-of-stream sentinel
      // The entry stays in pendingResult so a later request for that hour still finds it.
      if (pendingResult.hour() > targetHour) return null;        // target hour was not produced
      PendingEntry result = pendingResult;
      pendingResult = null;
      // Refund the budget; this also wakes a producer parked in enqueue().
      releasePending(result.inflated().length());
      if (result.hour() == targetHour) {
        // EMPTY marks a failed inflate, reported to the caller as null.
        return result.inflated().bytes() == EMPTY ? null : result.inflated();
      }
      // Hour older than the request: return its buffer to the pool and keep looking.
      releaseBuffer(result.inflated().bytes());
    }
  }

  @Override
  public void close() {
    // Set `closed` first so every wait loop in this class exits within 200 ms.
    closed = true;
    synchronized (pendingLock) {
      pendingLock.notifyAll();   // wake any producer parked on the byte budget
    }
    pendingResult = null;
    // Buffers of cleared entries are not returned to the pool; the pool is emptied below anyway.
    readyQueue.clear();
    prefetchThread.interrupt();
    // Close every cached archive.
    for (Iterator<Long> it = archives.keySet().iterator(); it.hasNext();) {
      // Iterates the live key set; remove returns null if openArchive already withdrew its own
      // handle.
      ZipArchive el = archives.remove(it.next());
      if (el != null) el.close();
    }
    missingArchives.clear();
    // Drop pooled buffers; late releases are rejected by the `closed` guard in releaseBuffer.
    synchronized (bufferPool) {
      bufferPool.clear();
      pooledBytes = 0;
    }
  }
}
