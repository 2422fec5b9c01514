package example;

import org.nc.base.BaseComponent;

/** The application's business component, named by the adapter "greeting" in adapters.xml. */
public class GreetingComponent extends BaseComponent {

	public String greet(String name) {
		return "Hello, " + name + "!";
	}
}
