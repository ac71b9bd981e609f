package com.calrofen.familyorbit.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EventTest {

	@Test
	public void timelineSortsLatestFirstAndBadTimesLast() {
		List<Event> events = new ArrayList<Event>();
		events.add(new CallEvent("out", 1, 7, 30, "", "555", "100"));
		events.add(new CallEvent("in", 2, 7, 30, "", "555", "not a time"));
		events.add(new CallEvent("in", 3, 7, 30, "", "555", "300"));
		Collections.sort(events, Event.eventTimeComparator);
		assertEquals(3, events.get(0).getRecordId());
		assertEquals(1, events.get(1).getRecordId());
		assertEquals(2, events.get(2).getRecordId());
	}
}
