/*
 * Servlet context listener that loads adapters.xml through AdapterReader when the web application
 * starts; shutdown does nothing.
 */
package org.nc.utils;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class Config implements ServletContextListener {

    public void contextInitialized(ServletContextEvent event) {
		AdapterReader.init("adapters.xml");
    }

    public void contextDestroyed(ServletContextEvent event) { }    
}
