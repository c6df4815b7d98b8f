/*
 * Orders Map.Entry objects by their Integer keys, ascending; compare casts both raw arguments to
 * entries and delegates to compareByKey.
 */
package com.c.sparse;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator implements Comparator<Object> {
  @SuppressWarnings("unchecked")
  @Override
  public int compare(Object arg0, Object arg1) {
    return compareByKey((Map.Entry<Integer, ?>) arg0, (Map.Entry<Integer, ?>) arg1);
  }

  public int compareByKey(Map.Entry<Integer, ?> e1, Map.Entry<Integer, ?> e2) {
    return e1.getKey().compareTo(e2.getKey());
  }
}
