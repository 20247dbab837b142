/*
 * Holds one fixed array of six int values, exposed as a public static field.
 */
package com.norvefen.audio.editing;

public final class AttrIds {
  public static final int[] attrs = new int[] { 2130903133, 2130903451, 2130903598, 2130904136, 2130904297, 2130904302 };
}
