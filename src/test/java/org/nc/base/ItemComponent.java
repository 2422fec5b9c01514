/*
 * A component with small methods: describe joins a count and a name as "3 x pear", ping answers
 * "pong", and find always throws RecordNotFoundException.
 */
package org.nc.base;

import org.nc.base.exception.RecordNotFoundException;

/** The component that the test adapters.xml names. */
public class ItemComponent extends BaseComponent {

	public String describe(String name, int count) {
		return count + " x " + name;
	}

	public String ping() {
		return "pong";
	}

	public String find(int id) {
		throw new RecordNotFoundException("no item " + id);
	}

	public String unlisted() {
		return "never";
	}
}
