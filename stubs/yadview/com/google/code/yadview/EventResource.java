// Stand-in for the day-view library's EventResource (com.google.code.yadview), which cannot be
// had here: only what MockEventResource and MyMockEventResource implement.
package com.google.code.yadview;

import java.util.List;

/**
 * Source of the events that the day view shows.
 */
public interface EventResource {
	List<Event> get(int startJulianDay, int numDays, Predicate continueLoading);

	int getEventAccessLevel(Event event);
}
