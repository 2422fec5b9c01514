package org.nc.base;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.eclipse.persistence.exceptions.JPQLException;
import org.nc.utils.UniqueIdGenerator;

public class BaseDataAccess {
	public IBaseComponent ibc;
	private Logger logger = Logger.getLogger(getClass());

	public BaseDataAccess(IBaseComponent ibc) {
		this.ibc = ibc;
	}

	private void setQueryParameters(Query q, Object[] args) {
		for (int i = 0; i < args.length; i++) {
			q.setParameter(i + 1, args[i]);
		}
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

	protected BigDecimal getNextSequenceNo(String sequenceName) {
		return getNextSequenceFromDual(sequenceName);
	}

	/* reads the next value of the given sequence via a native query on DUAL */
	private BigDecimal getNextSequenceFromDual(String _sequenceName) {
		String sql = "SELECT " + _sequenceName.trim() + ".NEXTVAL FROM DUAL";

		Query q = ibc.getEntityManager().createNativeQuery(sql);

		return (BigDecimal) q.getSingleResult();
	}

	/* application based queries */
	public List<?> executeJPQL(String _jpql, Object[] args) throws JPQLException {
		Query query = ibc.getEntityManager().createQuery(_jpql);
		setQueryParameters(query, args);
		return query.getResultList();
	}

	public List<?> executeJPQL(String _jpql) throws JPQLException {
		Query query = ibc.getEntityManager().createQuery(_jpql);
		return query.getResultList();
	}

	/**
	 * Getting Result List by NamedQuery with query object
	 * 
	 * @param q
	 */
	protected List<?> getResultListByNamedQuery(Query q) {
		return ibc.getResultListByNamedQuery(q);
	}

	/**
	 * Getting Result List by NamedQuery with query String
	 * 
	 * @param nq
	 */
	protected List<?> getResultListByNamedQuery(String nq) {
		return ibc.getResultListByNamedQuery(nq, 0, -1);
	}

	/**
	 * Getting Result List by NamedQuery with query String using paging values
	 * 
	 * @param nq
	 * @param page
	 * @param size
	 */
	protected List<?> getResultListByNamedQuery(String nq, int page, int size) {
		return ibc.getResultListByNamedQuery(nq, page, size);
	}

	/**
	 * Getting Result List by NamedQuery with query String using object array
	 * parameter values
	 * 
	 * @param nq
	 * @param args
	 */
	protected List<?> getResultListByNamedQuery(String nq, Object[] args) {
		return ibc.getResultListByNamedQuery(nq, args, 0, -1);
	}

	/**
	 * Getting Result List by NamedQuery with query String using Parameter
	 * Values and paging values
	 * 
	 * @param nq
	 * @param args
	 * @param page
	 * @param size
	 */
	protected List<?> getResultListByNamedQuery(String nq, Object[] args, int page, int size) {
		return ibc.getResultListByNamedQuery(nq, args, page, size);
	}

	/**
	 * Getting Result List by Query object
	 * 
	 * @param q
	 */
	protected List<?> getResultListByQuery(Query q) {
		return ibc.getResultListByQuery(q);
	}

	/**
	 * Getting Result List(list of Objects or Object) by query string
	 * 
	 * @param sql
	 */
	protected List<?> getResultListByQuery(String sql) {
		return ibc.getResultListByQuery(sql, 0, -1);
	}

	/**
	 * Getting Result List with paging values
	 * 
	 * @param sql
	 * @param page
	 * @param size
	 */
	protected List<?> getResultListByQuery(String sql, int page, int size) {
		return ibc.getResultListByQuery(sql, page, size);
	}

	/**
	 * Getting Result List of object using object array parameter values
	 * 
	 * @param sql
	 * @param args
	 */
	protected List<?> getResultListByQuery(String sql, Object[] args) {
		return ibc.getResultListByQuery(sql, args, 0, -1);
	}

	/**
	 * Getting Result List using object array parameter values
	 * 
	 * @param sql
	 * @param args
	 * @param page
	 * @param size
	 */
	protected List<?> getResultListByQuery(String sql, Object[] args, int page, int size) {
		return ibc.getResultListByQuery(sql, args, page, size);
	}

	/**
	 * Getting Single Object using named query
	 * 
	 * @param nq
	 */
	protected Object getSingleResultByNamedQuery(String nq) {
		return ibc.getSingleResultByNamedQuery(nq);
	}

	/**
	 * Getting Single Object using named query and parameter values
	 * 
	 * @param nq
	 * @param args
	 */
	protected Object getSingleResultByNamedQuery(String nq, Object[] args) {
		return ibc.getSingleResultByNamedQuery(nq, args);
	}

	/**
	 * Getting Single Object using string query
	 * 
	 * @param sql
	 */
	protected Object getSingleResultByQuery(String sql) {
		return ibc.getSingleResultByQuery(sql);
	}

	/**
	 * Getting Single Object using string query and parameter values
	 * 
	 * @param sql
	 * @param args
	 */
	protected Object getSingleResultByQuery(String sql, Object[] args) {
		return ibc.getSingleResultByQuery(sql, args);
	}

}
