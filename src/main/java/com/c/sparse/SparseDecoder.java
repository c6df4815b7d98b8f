package com.c.sparse;

import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Builds a message back from the bytes its encode() wrote, through the type's (byte[]) constructor.
 */
public final class SparseDecoder {

  public <T extends SparseEncoder> T decode(byte[] bytes, Class<T> type) throws IOException {
    try {
      Constructor<T> constructor = type.getDeclaredConstructor(byte[].class);
      constructor.setAccessible(true);
      return constructor.newInstance(bytes);
    } catch (ReflectiveOperationException e) {
      throw new IOException("cannot decode " + type.getName() + ": " + e, e);
    }
  }
}
