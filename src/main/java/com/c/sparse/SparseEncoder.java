package com.c.sparse;

/**
 * A message that writes itself to bytes; SparseDecoder builds it back through its (byte[]) constructor.
 */
public abstract class SparseEncoder {

  public abstract byte[] encode();
}
