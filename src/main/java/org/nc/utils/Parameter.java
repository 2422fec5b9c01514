/*
 * Holds a parameter's name and type name, both set once in the constructor.
 */
package org.nc.utils;

public class Parameter {
	private String name;
	private String type;
	
	public Parameter(String paramName, String paramType){
		this.name = paramName;
		this.type = paramType;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getType(){
		return this.type;
	}
}
