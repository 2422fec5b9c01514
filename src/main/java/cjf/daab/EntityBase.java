/*
 * Gives entities a change-tracking state that starts at NEW. delete marks a NEW entity DEAD and
 * any other DELETED. apply turns DELETED into DEAD and every other state into UNCHANGED.
 * notifyUpdate moves only UNCHANGED to UPDATED.
 */
package cjf.daab;

import java.io.Serializable;

public abstract class EntityBase implements Entity, Serializable
{
	private static final long serialVersionUID = -6144801728838605591L;

	private EntityState state = EntityState.NEW;

	@Override
	public EntityState state()
	{
		return state;
	}

	@Override
	public void delete()
	{
		if (state == EntityState.NEW)
			state = EntityState.DEAD;
		else
			state = EntityState.DELETED;
	}

	@Override
	public void apply()
	{
		if (state == EntityState.DELETED)
			state = EntityState.DEAD;
		else
			state = EntityState.UNCHANGED;
	}

	protected void notifyUpdate()
	{
		if (state == EntityState.UNCHANGED)
			state = EntityState.UPDATED;
	}

}
