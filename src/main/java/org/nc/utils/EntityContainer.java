/*
 * Generic holder of a list of entities, filled by passing each input item to the subclass's
 * constructEntity.
 */
package org.nc.utils;

import java.util.ArrayList;
import java.util.List;

public abstract class EntityContainer<E> {

	List<E> elements = new ArrayList<E>();
	
	public abstract void constructEntity(E element);
	
	public EntityContainer() {
		elements = new ArrayList<E>();
	}
	
	/**
	 * constructEntity runs here before the subclass's own field initializers and constructor body,
	 * so it must not depend on them.
	 */
	public EntityContainer(List<E> list) {
		loadEntities(list);
	}

	public void loadEntities(List<E> list){
		for(E item : list){
			constructEntity(item);
		}
	}
	
	public void addElement(E e){
		elements.add(e);
	}
	
	public List<E> getElements() {
		return elements;
	}
	
	
}
