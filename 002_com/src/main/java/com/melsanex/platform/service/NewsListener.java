/*
 * Callback for each incoming news item and for the news source closing.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.News;

/**
 * News event listener
 */
public interface NewsListener
{
  void onNews(News newsItem);
  void onClosed();
}
