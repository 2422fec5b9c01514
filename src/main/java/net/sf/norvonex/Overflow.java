/*
 * How generated setters handle too-long values: ignore them, print a warning, or throw.
 */
package net.sf.norvonex;

public enum Overflow {
	
	IGNORE, /*Ignore*/
	
	WARN,   /*warn user*/
	
	ERROR, /*throw Exception*/
	

}
