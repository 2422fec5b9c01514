/*
 * Records audit entries for inserts, updates and deletes by passing them to abstract logging hooks
 * that subclasses implement. This base class supplies the transaction id, failure reporting and
 * JPA lookup helpers. Each startLog method first draws a fresh random UUID into the shared _uuid
 * field, then passes it to the matching hook. Any exception from the hook is printed and
 * summarised through writeLogException instead of being propagated. The id from the latest call is
 * read through getTrxId, so it must be read after the start call and before another start call on
 * the same instance replaces it.
 */
package org.nc.base.credential;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.nc.base.BaseComponent;
import org.nc.base.BusinessActivityRequestType;
import org.nc.base.BusinessRequestStatusType;
import org.nc.utils.ObjectTypeUtil;
import org.nc.utils.UniqueIdGenerator;

public abstract class AuditTrailWriter extends BaseComponent {

	/**
	 * The logger is named after the concrete subclass, because getClass() runs on the runtime
	 * instance.
	 */
	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Holds the id of the most recent startLog call and stays empty until the first one.
	 */
	private String _uuid = "";
	
	public abstract String logNewRecord(String uuid, String trxReqCode, RequestedUser user, Object entry, String executedApp);
	
	public abstract String logUpdateRecord(String uuid, String trxReqCode, RequestedUser user, Object entry, Object diff,
			String executedApp);
	
	public abstract String logDeleteRecord(String uuid, String trxReqCode, RequestedUser user, Object entry,
			String executedApp);
	
	public abstract String logSendRecord(String uuid, String trxReqCode, RequestedUser user, Object entry,
			String executedApp);
	
	public abstract void completedLoggingActivity(BusinessRequestStatusType status);
	
	
	public boolean isAllowDebug() {
		return logger.isDebugEnabled();
	}
	
	/**
	 * Returns OK in both outcomes; a hook failure shows only in the printed stack trace and the
	 * alert from writeLogException.
	 */
	public BusinessRequestStatusType startLogNewRecord(String trxReqCode, RequestedUser user, Object entry, String executedApp){
		try{
			// The id is stored before the hook runs, so getTrxId returns it even if logging then
			// fails.
			_uuid = UniqueIdGenerator.getNextUUID();
			logNewRecord(_uuid, trxReqCode, user, entry, executedApp);
		} catch(Exception ex){
			ex.printStackTrace();
			writeLogException(BusinessActivityRequestType.INSERT_RECORD, user, entry);
		}
		return BusinessRequestStatusType.OK;
	}
	
	public BusinessRequestStatusType startLogUpdateRecord(String trxReqCode, RequestedUser user, Object entry, Object diff, String executedApp){
		try{
			_uuid = UniqueIdGenerator.getNextUUID();
			logUpdateRecord(_uuid, trxReqCode, user, entry, diff, executedApp);
		} catch(Exception ex){
			ex.printStackTrace();
			writeLogException(BusinessActivityRequestType.UPDATE_RECORD, user, entry);
		}
		return BusinessRequestStatusType.OK;
	}
	
	/**
	 * Follows the same id-then-hook order as the other wrappers, and on failure reports the
	 * activity as DELETE_RECORD.
	 */
	public BusinessRequestStatusType startLogDeleteRecord(String trxReqCode, RequestedUser user, Object entry, Object diff, String executedApp){
		try{
			_uuid = UniqueIdGenerator.getNextUUID();
			logDeleteRecord(_uuid, trxReqCode, user, entry, executedApp);
		} catch(Exception ex){
			ex.printStackTrace();
			writeLogException(BusinessActivityRequestType.DELETE_RECORD, user, entry);
		}
		return BusinessRequestStatusType.OK;
	}
	
	/**
	 * The alert lines go out at info level so they appear without debug enabled, while the
	 * activity code is written only when debug is on.
	 */
	protected void writeLogException(BusinessActivityRequestType activity, RequestedUser user, Object entry){
		logger.info("********************************************************");
		logger.info("Alert : Unabled to log the activity to Audit Repository.");
		logger.info("user  : " + toJsonString(user));
		logger.info("entry : " + toJsonString(entry));
		logger.debug("activity :"+activity.getCode());
		logger.info("********************************************************");		
	}

	/**
	 * Writes one audit event at debug level only, but toJsonString still serialises every
	 * argument, because the strings are built before log4j checks the level.
	 */
	protected void writeDebugLog(String uuid, BusinessActivityRequestType activity, RequestedUser user, Object entry){
		logger.debug("********************************************************");
		logger.debug("user  : " + toJsonString(user));
		logger.debug("entry : " + toJsonString(entry));
		logger.debug("activity(uuid) :"+activity.getCode()+"("+uuid+")");
		logger.debug("********************************************************");		
	}

	protected void writeDebugLog(String uuid, BusinessActivityRequestType activity, RequestedUser user, Object entry, Object diff){
		logger.debug("********************************************************");
		logger.debug("user  : " + toJsonString(user));
		logger.debug("entry : " + toJsonString(entry));
		logger.debug("diff  : " + toJsonString(diff));
		logger.debug("activity(uuid) :"+activity.getCode()+"("+uuid+")");
		logger.debug("********************************************************");		
	}

	public Object getSingleResultByNamedQuery(String nq, EntityManager em) {
		Query q = em.createNamedQuery(nq);
		return q.getSingleResult();
	}
	
	/**
	 * Binds args by position starting at 1, so args[0] fills ?1. Like any JPA getSingleResult, it
	 * throws when the query finds no row or more than one.
	 */
	public Object getSingleResultByNamedQuery(String nq, Object[] args, EntityManager em) {
		Query q = em.createNamedQuery(nq);
		for(int i=0; i<args.length; i++){
			q.setParameter(i+1, args[i]);
		}
		return q.getSingleResult();
	}
	
	/**
	 * Before any startLog call this returns the empty string.
	 */
	public String getTrxId(){
		return _uuid;
	}
	
	public String toJsonString(Object object){
		return ObjectTypeUtil.toJsonString(object);
	}
	

}
