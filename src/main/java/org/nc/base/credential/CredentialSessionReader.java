/*
 * Base for components that turn a session id and session type into a RequestedUser. It also has
 * JPA helpers that run a named query and return its single result, binding any arguments to
 * positional parameters 1, 2, ... in array order.
 */
package org.nc.base.credential;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.nc.base.BaseComponent;

public abstract class CredentialSessionReader extends BaseComponent {

	private Logger logger = Logger.getLogger(getClass());
	
	public abstract RequestedUser readCredentialSessionDetail(String sessionId, String sessionType);
	
	public boolean isAllowDebug() {
		return logger.isDebugEnabled();
	}

	public Object getSingleResultByNamedQuery(String nq, EntityManager em) {
		Query q = em.createNamedQuery(nq);
		return q.getSingleResult();
	}
	
	public Object getSingleResultByNamedQuery(String nq, Object[] args, EntityManager em) {
		Query q = em.createNamedQuery(nq);
		for(int i=0; i<args.length; i++){
			q.setParameter(i+1, args[i]);
		}
		return q.getSingleResult();
	}
}
