/*
 * Enumerates request outcome statuses, each paired with a two-digit code string.
 */
package org.nc.base;

public enum BusinessRequestStatusType {
	OK("00"), TIMEOUT("97"), FAILED("98"), UNKNOWN_ERROR("99");

	private String code;

	BusinessRequestStatusType(String code) {
		this.code = code;
	};

	public String getCode() {
		return this.code;
	}
}
