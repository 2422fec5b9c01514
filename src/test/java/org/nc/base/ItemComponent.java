package org.nc.base;

/** The component that the test adapters.xml names. */
public class ItemComponent extends BaseComponent {

	public String describe(String name, int count) {
		return count + " x " + name;
	}

	public String ping() {
		return "pong";
	}

	public String unlisted() {
		return "never";
	}
}
