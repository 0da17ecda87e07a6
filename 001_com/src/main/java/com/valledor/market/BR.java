package com.valledor.market;

/**
 * A utility class between Java code and binding expressions.
 */
public class BR {
  /**
   * Zero stands for all bindable properties together.
   */
  public static final int _all = 0;

  /**
   * Ids must match InnerBrLookup in the mapper.
   */
  public static final int check = 1;

}
