/*
 * Query contract used by components and data-access helpers. It covers result lists and single
 * results from named or ad hoc queries, with optional positional arguments and page and size
 * paging, plus access to the underlying EntityManager that every query runs through.
 */
package org.nc.base;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public interface IBaseComponent {

	EntityManager getEntityManager();

	List<?> getResultListByNamedQuery(Query q);

	List<?> getResultListByNamedQuery(String nq);

	List<?> getResultListByNamedQuery(String nq, int page, int size);

	List<?> getResultListByNamedQuery(String nq, Object[] args);

	List<?> getResultListByNamedQuery(String nq, Object[] args, int page, int size);

	List<?> getResultListByQuery(Query q);

	List<?> getResultListByQuery(String sql);

	List<?> getResultListByQuery(String sql, int page, int size);

	List<?> getResultListByQuery(String sql, Object[] args);

	List<?> getResultListByQuery(String sql, Object[] args, int page, int size);

	Object getSingleResultByQuery(Query q);

	Object getSingleResultByNamedQuery(String nq);

	Object getSingleResultByNamedQuery(String nq, Object[] args);

	Object getSingleResultByQuery(String sql);

	Object getSingleResultByQuery(String sql, Object[] args);
}
