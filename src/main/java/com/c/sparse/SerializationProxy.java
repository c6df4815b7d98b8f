package com.c.sparse;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * A class to handle java serialization.
 *
 */
final class SerializationProxy implements Serializable {
  private static final long serialVersionUID = 0;

  private final byte[] bytes;
  private final Class<? extends SparseEncoder> type;

  public SerializationProxy(SparseEncoder object, Class<? extends SparseEncoder> type) {
    // The bytes are taken when the proxy is built, so later changes to the encoder object do not
    // reach the stream.
    bytes = object.encode();
    this.type = type;
  }

  /**
   * Reconstructs the instance from the serialized bytes.
   */
  Object readResolve() throws ObjectStreamException {
    try {
      return new SparseDecoder().decode(bytes, type);
    } catch (IOException e) {
      // Decode failures are rethrown as StreamCorruptedException, keeping only the message.
      throw new StreamCorruptedException(e.getMessage());
    }
  }

}
