/*
 * States an entity moves between through EntityBase's delete, apply and notifyUpdate.
 */
package cjf.daab;

public enum EntityState {
	NEW, UNCHANGED, UPDATED, DELETED, DEAD
}
