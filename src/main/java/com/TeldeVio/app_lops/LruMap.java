/*
 * LinkedHashMap that, after each insertion, evicts its eldest entry once the size passes the
 * owning cache's maxSize, which it reads afresh on every check.
 */
package com.TeldeVio.app_lops;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap<K, V> extends LinkedHashMap<K, V>
{
  final LruCache cache;

  LruMap(LruCache cache,int capacity, float loadFactor, boolean accessOrder)
  {
    super(capacity, loadFactor, accessOrder);
    this.cache = cache;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
  {
    // With maxSize 3, a fourth put makes the size 4, so the eldest entry goes and 3 remain.
    return size() > cache.maxSize;
  }
}
