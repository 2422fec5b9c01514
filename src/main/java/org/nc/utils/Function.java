package org.nc.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Describes one adapter function as a name, a return type string and an ordered list of
 * parameters. It can turn the parameter type names into Class objects for a reflective method
 * lookup.
 */
public class Function {
	private String name;
	private String returnType;
	private List<Parameter> params;

	public Function(String name, String returnType){
		this.params = new ArrayList<Parameter>();
		this.name = name;
		this.returnType = returnType;
	}
	
	public void addParameter(Parameter param){
		this.params.add(param);
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getReturnType(){
		return this.returnType;
	}
	
	public List<Parameter> getParams(){
		return this.params;
	}
	
	public Class[] getParameterType(){
		// With no parameters this returns null, not an empty array.
		if (this.params.size() == 0) return null;

		Class[] paramType = new Class[this.params.size()];
		int i = 0;
		for (Iterator<Parameter> iter = this.params.iterator(); iter.hasNext();) {
			Parameter parameter = iter.next();
			String param = parameter.getType();
			// Names are case-sensitive: "int" maps to the primitive type and "Integer" to the
			// wrapper, so the types {"int","String"} give {int.class, String.class}.
			if (param.equals("String")) {
				paramType[i]=String.class;
			} else if (param.equals("Integer")){
				paramType[i]=Integer.class;
			} else if (param.equals("int")){
				paramType[i]=Integer.TYPE;
			} else if (param.equals("long")){
				paramType[i]=Long.TYPE;
			} else if (param.equals("Long")){
				paramType[i]=Long.class;
			} else if (param.equals("boolean")){
				paramType[i]=Boolean.TYPE;
			} else if (param.equals("Boolean")){
				paramType[i]=Boolean.class;
			} else if (param.equals("Float")){
				paramType[i]=Float.class;
			} else if (param.equals("float")){
				paramType[i]=Float.TYPE;
			} else if (param.equals("Double")){
				paramType[i]=Double.class;
			} else if (param.equals("double")){
				paramType[i]=Double.TYPE;
			} else if (param.equals("Date")){
				paramType[i]=Date.class;
			} else if (param.equals("BigDecimal")){
				paramType[i]=BigDecimal.class;
			} else {
				// Any other name must be fully qualified for Class.forName. If the class cannot be
				// loaded, the error is printed and that slot stays null.
				try {
					paramType[i]=Class.forName(param);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			i++;
		}
		return paramType;
	}
	
	@Override
	public String toString(){
		// Shows the name and return type, then one indented name and type pair per parameter, each
		// on its own line.
		String s = "\nName : "+this.name;
			   s+= "\nReturnType : "+this.returnType;
		for (Iterator<Parameter> iter = this.params.iterator(); iter.hasNext();) {
			Parameter param = iter.next();
			   s+= "\n\t\tParam name : "+param.getName();
			   s+= "\n\t\tParam type : "+param.getType();
		}
		return s;
	}
}
