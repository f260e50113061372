// Stand-in for the day-view library's Predicate (com.google.code.yadview), which cannot be had
// here: only what MockEventResource and MyMockEventResource use.
package com.google.code.yadview;

/**
 * Tells a loading EventResource whether to go on.
 */
public interface Predicate {
}
