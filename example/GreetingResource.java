package example;

import org.nc.base.BusinessAdapter;
import org.nc.utils.Config;

/**
 * The application's resource: it invokes a component method by adapter name. main does the
 * container's part first, which loads adapters.xml from the class path.
 */
public class GreetingResource extends BusinessAdapter {

	public String greet(String name) {
		return (String) invokeTask("greeting", "greet", new Object[] { name });
	}

	public static void main(String[] args) {
		new Config().contextInitialized(null);
		System.out.println(new GreetingResource().greet(args.length > 0 ? args[0] : "world"));
	}
}
