/*
 * Stand-in for the StarDict reader's Location (not served by any registry): where one entry's
 * definition lies in the .dict file.
 */
package com.googlecode.toolkits.stardict;

public class Location {
  public final long offset;
  public final int size;

  public Location(long offset, int size) {
    this.offset = offset;
    this.size = size;
  }
}
