/*
 * Checks that EntityContainer passes each list element to constructEntity, which here uppercases
 * it into addElement, so getElements returns ANN and BOB in input order.
 */
package org.nc.utils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EntityContainerTest {

	static class Names extends EntityContainer<String> {
		Names(List<String> list) {
			super(list);
		}

		@Override
		public void constructEntity(String element) {
			addElement(element.toUpperCase());
		}
	}

	@Test
	public void eachItemOfTheListGoesThroughConstructEntity() {
		assertEquals(Arrays.asList("ANN", "BOB"), new Names(Arrays.asList("ann", "bob")).getElements());
	}
}
