/*
 * Holds the identity behind a request: logon name, numeric user id, uuid, session id and ip.
 * BaseComponent.readCredentialInfo fills it from credential JSON, taking the logon name from
 * screenName and the ip from workstation.
 */
package org.nc.base.credential;

public class RequestedUser {
	private String logonName;
	private long userId;
	private String uuid;
	private String sessionId;
	private String ip;

	public String getLogonName() {
		return logonName;
	}

	public void setLogonName(String logonName) {
		this.logonName = logonName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
