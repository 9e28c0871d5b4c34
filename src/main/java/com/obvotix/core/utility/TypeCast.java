package com.obvotix.core.utility;

/**
 * TypeCast: Utility class for unchecked generic casts.
 */
public final class TypeCast {

  /**
   * cast: convert the object to a generic type, bypassing the compiler's type check.
   * @param src Object source
   * @return the object cast to the inferred type
   */
  private static <T extends Object> T cast(Object src) {
    // The cast is unchecked, so a wrong type fails with ClassCastException where the caller uses
    // the result, not here.
    return (T) src;
  }

}
