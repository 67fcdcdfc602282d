package com.melsanex.common.util;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

  /**
   * Small helper class that allows threaded code to send back a list of items (results), that can then be
   * awaited in a synchronous fashion.
  */
public class ResultCollector {

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Producers on several threads share one synchronized list.
   */
  public void addItem(Object item) {
    items.add(item);
  }

  @SuppressWarnings({"unchecked"})
  public void addItems(List list) {
    if (Util.isEmpty(list))
      return;
    items.addAll(list);
  }

  @SuppressWarnings({"unchecked"})
  public void replaceItems(List list) {
    items.clear();
    if (Util.isEmpty(list))
      return;
    items.addAll(list);
  }

  public List getItems() {
    return items;
  }

  /**
   * True once complete() has run or the future was finished some other way.
   */
  public boolean isDone() {
    return future.isDone();
  }

  /** Invoke this after all results have been added. It will expose the future result to the listener(s) */
  public void complete() {
    // Repeated calls are ignored, so the first completion wins.
    if (future.isDone())
      return;
    // The future holds this same list, so items added or replaced afterwards still show in the
    // awaited result.
    future.complete(items);
  }

  public CompletableFuture getFuture() {
    return future;
  }

  /** 
   * @see java.util.concurrent.Future#get(long, java.util.concurrent.TimeUnit)
   */
  @SuppressWarnings({"unchecked"})
  public List awaitItems(long timeout) throws InterruptedException, ExecutionException, TimeoutException {
    // The timeout is in milliseconds, e.g. 5000 waits five seconds.
    return awaitItems(timeout, TimeUnit.MILLISECONDS);
  }

  @SuppressWarnings({"unchecked"})
  public List awaitItems(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return (List)future.get(timeout, unit);
  }

  private List items = Collections.synchronizedList(new ArrayList());
  private CompletableFuture future = new CompletableFuture();
  private String name;     //optional name
}
