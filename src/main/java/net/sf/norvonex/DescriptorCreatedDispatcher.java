/*
 * Passes each descriptorCreated event to every listener held in this list, in insertion order.
 * Because a dispatcher is also a listener, dispatchers can be nested.
 */
package net.sf.norvonex;

import java.util.ArrayList;

/* 把事件转发给列表中的所有监听器 */
class DescriptorCreatedDispatcher extends ArrayList<DescriptorCreatedListener> implements
		DescriptorCreatedListener {
	 
	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = -7850356567138197348L;

	@Override
	public void descriptorCreated(ClassDescriptor classdesc) {
		for (DescriptorCreatedListener listener : this) {
			listener.descriptorCreated(classdesc);
		}
	}

}
