/*
 * Receives single news items and a signal that news should be refreshed.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.News;

public interface NewsListener {
  void onNews(News news);
  void onNewsRefresh();
}
