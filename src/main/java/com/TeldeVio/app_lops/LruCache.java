/*
 * Fixed-size least-recently-used cache whose synchronized get and put share one access-ordered
 * map. That map drops its least recently used entry once it grows past maxSize.
 */
package com.TeldeVio.app_lops;

import java.util.LinkedHashMap;

public class LruCache
{
  private LinkedHashMap map;

  int maxSize;

  /**
   * LRU cache
   */
  public LruCache(final int maxSize)
  {
    this.maxSize = maxSize;
    // Sized so maxSize entries fit under the 0.75 load factor without a rehash: maxSize 30 gives
    // ceil(40) + 1 = 41.
    int capacity = (int) Math.ceil(maxSize / 0.75f) + 1;
    map = new LruMap<>(this,capacity, 0.75f, true);
  }

  public synchronized Object get(Object key)
  {
    return map.get(key);
  }

  public synchronized void put(Object key, Object value)
  {
    map.put(key,value);
  }
}
