/*
 * Callback that receives each ClassDescriptor once it has been created;
 * DescriptorCreatedDispatcher sends it to many listeners.
 */
package net.sf.norvonex;

import java.util.EventListener;

public interface DescriptorCreatedListener extends EventListener {

	/**
	 * Called when a class descriptor has been created.
	 * 
	 * @param classdesc
	 *            the class.
	 */
	void descriptorCreated(ClassDescriptor classdesc);
	

}
