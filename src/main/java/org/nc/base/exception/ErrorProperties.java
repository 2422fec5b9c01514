/*
 * With field access, JAXB maps the two private fields, message and status, to XML elements
 * directly, so no getters are needed.
 */
package org.nc.base.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/** The XML body of the HTTP error exceptions. */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorProperties {
	private String message;
	private int status;

	/**
	 * JAXB needs this no-argument constructor to create the object when it reads XML.
	 */
	public ErrorProperties() {
	}

	public ErrorProperties(String message, int status) {
		this.message = message;
		this.status = status;
	}
}
