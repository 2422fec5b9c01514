package org.nc.utils;

import java.util.UUID;

public class UniqueIdGenerator {

	public static String getNextUUID(){
		UUID _id = UUID.randomUUID();
		return _id.toString();
	}
	
}
