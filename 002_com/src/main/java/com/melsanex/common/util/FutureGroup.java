package com.melsanex.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Collects the replies to a request that come in one by one, until the last one arrives. The
 * receiving thread adds each reply and then calls finish() (or setError()); the asking thread
 * waits on the future, which then yields the list of replies.
 */
public class FutureGroup<T> {
  private final List<T> results = Collections.synchronizedList(new ArrayList<>());
  private final CompletableFuture<List<T>> future = new CompletableFuture<>();
  private volatile String error;

  public void add(T item) {
    results.add(item);
  }

  public void addAll(Collection<? extends T> items) {
    if (items != null) results.addAll(items);
  }

  /** The replies so far; the list itself, so a caller may replace an entry in it. */
  public List<T> getResults() { return results; }

  public boolean isEmpty() { return results.isEmpty(); }

  /** Ends the group: the future yields the replies collected. */
  public void finish() {
    future.complete(results);
  }

  /** Adds a last reply, when it is not null, and ends the group. */
  public void complete(T last) {
    if (last != null) results.add(last);
    finish();
  }

  /** Ends the group with a failure; the future still yields the replies collected so far. */
  public void setError(String error) {
    this.error = error;
    finish();
  }

  public String getError() { return error; }

  /** Ends the group with no replies and drops those collected, releasing anyone waiting. */
  public void reset() {
    results.clear();
    future.complete(Collections.emptyList());
  }

  public boolean isFinished() { return future.isDone(); }

  /** The future that yields the replies once the group is finished. */
  public CompletableFuture<List<T>> getFuture() { return future; }

  /**
   * Waits up to timeoutMs for the group to finish and returns the replies; after a timeout or an
   * interrupt, the replies that arrived so far.
   */
  public List<T> await(long timeoutMs) {
    try {
      return future.get(timeoutMs, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (Exception e) {
      // Timed out: the caller works with what arrived.
    }
    synchronized (results) {
      return new ArrayList<>(results);
    }
  }

  // Other names callers use for the members above.
  public void complete() { finish(); }
  public boolean isComplete() { return isFinished(); }
  public boolean isDone() { return isFinished(); }
  public CompletableFuture<List<T>> future() { return future; }
  public CompletableFuture<List<T>> getResultFuture() { return future; }
  public List<T> awaitWithTimeout(long timeoutMs) { return await(timeoutMs); }
  public List<T> getMembers() { return getResults(); }
  public List<T> getRequests() { return getResults(); }
}
