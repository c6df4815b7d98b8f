package com.c.sparse;

/**
 * Preconditions class.
 *
 */
final class Preconditions {

  private Preconditions() {
  }

  /**
   * Ensures that an object reference passed as a parameter to the
   * calling method is not null.
   *
   * @param reference an object reference
   * @param errorMessage the exception message to use if the check fails
   */
  static void checkNotNull(Object reference, String errorMessage) {
    if (reference == null) {
      // " == null" is appended to the message, so pass the parameter name; for example "map"
      // yields "map == null".
      throw new NullPointerException(errorMessage + " == null");
    }
  }

  /**
   * The message is used unchanged when expression is false.
   */
  static void checkArgument(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }
}
