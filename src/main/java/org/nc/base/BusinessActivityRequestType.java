/*
 * Enumerates the record operations a request can ask for, each with a short code.
 */
package org.nc.base;

public enum BusinessActivityRequestType {
	INSERT_RECORD("INS"), UPDATE_RECORD("UPD"), DELETE_RECORD("DEL"), SEND_RECORD("SND");

	private String code;

	BusinessActivityRequestType(String code) {
		this.code = code;
	};

	public String getCode() {
		return this.code;
	}

}
