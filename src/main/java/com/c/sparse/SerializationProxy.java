package com.c.sparse;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;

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
  private final Class<? extends Message> type;

  public SerializationProxy(Message object, Class<? extends Message> type) {
    // The bytes are taken when the proxy is built, so later changes to the message do not
    // reach the stream.
    bytes = object.toByteArray();
    this.type = type;
  }

  /**
   * Reconstructs the instance from the serialized bytes.
   */
  Object readResolve() throws ObjectStreamException {
    try {
      return new Wire().parseFrom(bytes, type);
    } catch (IOException e) {
      // Decode failures are rethrown as StreamCorruptedException, keeping only the message.
      throw new StreamCorruptedException(e.getMessage());
    }
  }

}
