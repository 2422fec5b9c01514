/*
 * Adds persistence-unit lifecycle, logging, id generation and credential parsing to the query
 * base. openPersistenceUnit creates the factory and hands a new EntityManager to the parent, so it
 * must run before any query. closePersistenceUnit closes the factory and then the manager,
 * skipping whichever is null or already closed.
 */
package org.nc.base;

import java.io.IOException;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.nc.base.credential.RequestedUser;
import org.nc.utils.UniqueIdGenerator;

public class BaseComponent extends AbstractBaseComponent {

	protected static final String TRX_SUCCESSFUL_MSG = "transaction success";
	/**
	 * Zero matches the success value that persistBatch returns.
	 */
	protected static final Long TRX_SUCCESSFUL_CODE = new Long(0);

	private EntityManagerFactory factory;
	private Logger logger = Logger.getLogger(getClass());

	public void openPersistenceUnit(String pu) {
		logDEBUG("opening persistent unit:" + pu);
		this.factory = Persistence.createEntityManagerFactory(pu);
		setEntityManager(factory.createEntityManager());
	}

	public void closePersistenceUnit() {
		logDEBUG("closing persistent unit");
		closeEntityManagerFactory();
		closeEntityManager();
	}

	public void logINFO(String message) {
		logger.info(message);
	}

	public void logDEBUG(String message) {
		logger.debug(message);
	}

	public String getNextUUID() {
		return UniqueIdGenerator.getNextUUID();
	}

	/**
	 * Maps the JSON fields screenName, userId, uuid, sessionId and workstation onto the user's
	 * logon name, id, uuid, session id and ip. JSON parse and mapping failures are rethrown as
	 * IllegalArgumentException.
	 */
	public RequestedUser readCredentialInfo(String _json){
		RequestedUser _user = new RequestedUser();

		try{
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readValue(_json, JsonNode.class);
			_user.setLogonName(node.path("screenName").getTextValue());
			// userId must be a JSON string that holds a decimal long; a missing or numeric node
			// gives null, and parseLong then throws NumberFormatException, which is not wrapped.
			_user.setUserId(Long.parseLong(node.path("userId").getTextValue()));
			// getValueAsText also accepts a numeric uuid, unlike the getTextValue calls around it.
			_user.setUuid(node.path("uuid").getValueAsText());
			_user.setSessionId(node.path("sessionId").getTextValue());
			_user.setIp(node.path("workstation").getTextValue());
		} catch (JsonParseException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		} catch (JsonMappingException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}

		return _user;
	}

	private void closeEntityManagerFactory() {
		if (this.factory == null)
			return;
		if (this.factory.isOpen())
			this.factory.close();
	}

	private void closeEntityManager() {
		if (getEntityManager() == null)
			return;
		if (getEntityManager().isOpen())
			getEntityManager().close();
	}

}
