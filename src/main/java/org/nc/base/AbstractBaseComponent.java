/*
 * Runs JPA queries through one EntityManager, which must be set before any query method is called.
 * The string-based overloads create a named or ad hoc JPQL query, bind positional arguments, apply
 * optional paging, and then pass the query to the Query-taking overloads that execute it.
 * Overloads without paging pass page 0 and size -1, which leaves the result unbounded.
 */
package org.nc.base;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public abstract class AbstractBaseComponent extends BusinessComponent implements IBaseComponent {
	private EntityManager manager;

	private void setQueryParameters(Query q, Object[] args) {
		// Binds args in array order to positional parameters ?1, ?2 and so on; args must not be
		// null, since its length is read.
		for (int i = 0; i < args.length; i++) {
			q.setParameter(i + 1, args[i]);
		}
	}

	private void setResultPage(Query q, int page, int size) {
		// Paging applies only when page is 0 or more and size is positive; pages count from 0, so
		// page 2 with size 10 returns rows 20 to 29.
		if (page > -1 && size > 0) {
			q.setFirstResult(page * size);
			q.setMaxResults(size);
		}
	}

	@Override
	public EntityManager getEntityManager() {
		return manager;
	}

	public void setEntityManager(EntityManager manager) {
		this.manager = manager;
	}

	@Override
	public List<?> getResultListByNamedQuery(Query q) {
		return q.getResultList();
	}

	@Override
	public List<?> getResultListByNamedQuery(String nq) {
		return getResultListByNamedQuery(nq, 0, -1);
	}

	@Override
	public List<?> getResultListByNamedQuery(String nq, int page, int size) {
		Query q = manager.createNamedQuery(nq);
		setResultPage(q, page, size);
		return getResultListByNamedQuery(q);

	}

	@Override
	public List<?> getResultListByNamedQuery(String nq, Object[] args) {
		return getResultListByNamedQuery(nq, args, 0, -1);
	}

	@Override
	public List<?> getResultListByNamedQuery(String nq, Object[] args, int page, int size) {
		Query q = manager.createNamedQuery(nq);
		setQueryParameters(q, args);
		setResultPage(q, page, size);
		return getResultListByNamedQuery(q);
	}

	@Override
	public List<?> getResultListByQuery(Query q) {
		return q.getResultList();

	}

	@Override
	public List<?> getResultListByQuery(String sql) {
		return getResultListByQuery(sql, 0, -1);
	}

	@Override
	public List<?> getResultListByQuery(String sql, int page, int size) {
		Query q = manager.createQuery(sql);
		setResultPage(q, page, size);
		return getResultListByQuery(q);
	}

	@Override
	public List<?> getResultListByQuery(String sql, Object[] args) {
		return getResultListByQuery(sql, args, 0, -1);
	}

	@Override
	public List<?> getResultListByQuery(String sql, Object[] args, int page, int size) {
		Query q = manager.createQuery(sql);
		setQueryParameters(q, args);
		setResultPage(q, page, size);
		return getResultListByQuery(q);
	}

	@Override
	public Object getSingleResultByQuery(Query q) throws NoResultException {
		// getSingleResult throws NoResultException when no row matches, and
		// NonUniqueResultException when more than one does.
		return q.getSingleResult();
	}

	@Override
	public Object getSingleResultByNamedQuery(String nq) {
		Query q = manager.createNamedQuery(nq);
		return getSingleResultByQuery(q);
	}

	@Override
	public Object getSingleResultByNamedQuery(String nq, Object[] args) {
		Query q = manager.createNamedQuery(nq);
		setQueryParameters(q, args);
		return getSingleResultByQuery(q);
	}

	@Override
	public Object getSingleResultByQuery(String sql) {
		Query q = manager.createQuery(sql);
		return getSingleResultByQuery(q);
	}

	@Override
	public Object getSingleResultByQuery(String sql, Object[] args) {
		Query q = manager.createQuery(sql);
		setQueryParameters(q, args);
		return getSingleResultByQuery(q);
	}

	/** persists all given entities; returns 0 on success, -1 on failure */
	public long persistBatch(List<?> entities) {
		// An exception stops the loop at the failing entity and sets the status to -1; entities
		// persisted before it are not undone here.
		long trxstatus = 0;
		try {
			for (Object item:entities)
				manager.persist(item);
		} catch (Exception e) {
			trxstatus = -1;
			e.printStackTrace();
		}
		return trxstatus;
	}
}
