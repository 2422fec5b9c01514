/*
 * Supplies random version-4 UUIDs as standard 36-character strings.
 */
package org.nc.utils;

import java.util.UUID;

public class UniqueIdGenerator {

	public static String getNextUUID(){
		return UUID.randomUUID().toString();
	}
	
}
