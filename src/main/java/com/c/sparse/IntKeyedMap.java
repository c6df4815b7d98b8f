/*
 * Wraps a map from int keys to values and picks one of two lookup backings when built. create
 * scans for the largest key, then isDense chooses either an array indexed by key or the given map
 * itself. Both backings share the base constructor, which records the values in ascending key
 * order once, so values() reflects the map as it was at construction.
 */
package com.c.sparse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A map that uses integers as its keys.  The map is backed by an array when its keys are dense.
 * In cases of this map being sparse it is backed by the given map.
 *
 */
abstract class IntKeyedMap<T> {
  private static final int ARRAY_SIZE_THRESHOLD = 64;
  private static final float DENSITY_THRESHOLD = 0.75f;
  private static final Comparator<? super Map.Entry<Integer, ?>> KEY_COMPARATOR =
      new EntryKeyComparator();

  /**
   * Creates an IntKeyedMap with the map given.
   */
  public static <T> IntKeyedMap<T> create(Map<Integer, T> map) {
    int maxKey = maxKey(map);
    // Example: 100 keys with a largest key of 120 give a density of about 0.83, above 0.75, so an
    // array is used; 50 keys up to 200 give 0.25 and the map is kept. Any largest key up to 64
    // picks the array whatever the density.
    if (isDense(map.size(), maxKey)) {
      return ArrayBackedMap.create(map, maxKey);
    } else {
      return HashBackedMap.create(map);
    }
  }

  /**
   * @param keyCount The total number of keys the dataset contains.
   * @param maxKey The maximum key value set in the dataset.
   */
  private static boolean isDense(int keyCount, int maxKey) {
    // The float cast keeps the ratio fractional; integer division would give 0 for any sparse key
    // set.
    return maxKey <= ARRAY_SIZE_THRESHOLD ||
        ((float) keyCount / maxKey) > DENSITY_THRESHOLD;
  }

  private static <T> int maxKey(Map<Integer, T> map) {
    // Starting at -1 means an empty map yields -1, which is at most 64 and so leads to an array
    // backing of length 0.
    int max = -1;
    for (int key : map.keySet()) {
      if (key > max) {
        max = key;
      }
    }
    return max;
  }

  protected IntKeyedMap(Map<Integer, T> map) {
    sortedValues = sortValues(map);
  }

  private static <T> List<T> sortValues(Map<Integer, T> map) {
    // Keys in a Map are distinct, so the TreeSet drops no entry.
    Set<Map.Entry<Integer, T>> sortedEntrySet = new TreeSet<Map.Entry<Integer, T>>(KEY_COMPARATOR);
    sortedEntrySet.addAll(map.entrySet());
    List<T> sortedValues = new ArrayList<T>();
    for (Map.Entry<?, T> entry : sortedEntrySet) {
      sortedValues.add(entry.getValue());
    }
    return sortedValues;
  }

  List<T> sortedValues;

  public Collection<T> values() {
    return sortedValues;
  }

  public abstract T get(int key);

  public abstract boolean containsKey(int key);

  static final class ArrayBackedMap<T> extends IntKeyedMap<T> {
    public static <T> ArrayBackedMap<T> create(Map<Integer, T> map, int maxKey) {
      return new ArrayBackedMap<T>(map, maxKey);
    }

    Object array[];
    int maxIndex = -1;

    private ArrayBackedMap(Map<Integer, T> map, int maxKey) {
      super(map);
      maxIndex = maxKey;
      // Sized maxKey + 1 so the largest key is a valid index; slot 0 stays empty because keys must
      // be positive.
      array = new Object[maxKey + 1];
      for (Map.Entry<Integer, T> entry : map.entrySet()) {
        int key = entry.getKey();
        if (key <= 0) {
          throw new IllegalArgumentException("Input map key is negative or zero");
        }
        array[key] = entry.getValue();
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(int key) {
      // Keys above the largest stored key return null instead of indexing past the array.
      return key > maxIndex ? null : (T) array[key];
    }

    @Override
    public boolean containsKey(int key) {
      return key <= maxIndex ? array[key] != null : false;
    }
  }

  static final class HashBackedMap<T> extends IntKeyedMap<T> {
    public static <T> HashBackedMap<T> create(Map<Integer, T> map) {
      return new HashBackedMap<T>(map);
    }

    Map<Integer, T> map;

    private HashBackedMap(Map<Integer, T> map) {
      super(map);
      this.map = map;
    }

    @Override
    public T get(int key) {
      return map.get(key);
    }

    @Override
    public boolean containsKey(int key) {
      return map.containsKey(key);
    }
  }


}
