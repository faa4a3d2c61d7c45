/*
 * Synchronized pre-increment, so concurrent callers never get the same number; the first call
 * returns 1.
 */
package app.dictionary;

/**
 * Hands out 1, 2, 3... one number a call, so each dict ordered automatically gets the next place.
 */
public class DictCounter {
  int count = 0;

  public synchronized int getCount() {
    return ++count;
  }
}
