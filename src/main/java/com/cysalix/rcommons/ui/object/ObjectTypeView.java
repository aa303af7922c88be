/*
 * Base of the views of one kind of R object. setRObject stores the object and lets the subclass
 * show it in objectChanged; key and title are the object's full name.
 */
package com.cysalix.rcommons.ui.object;

import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.ui.view.View;

@SuppressWarnings("serial")
public abstract class ObjectTypeView extends View {

	protected RInterface r;

	private RObject rObject;

	public ObjectTypeView(RInterface r) {
		this.r = r;
	}

	protected abstract void objectChanged();

	public void setRObject(RObject rObject) {
		this.rObject = rObject;
		objectChanged();
	}

	public RObject getRObject() {
		return rObject;
	}

	@Override
	public Object getKey() {
		return rObject == null ? getClass() : rObject.getFullName();
	}

	@Override
	public boolean isClosable() {
		return true;
	}

	@Override
	public String getTitle() {
		return rObject == null ? "" : rObject.getFullName(); //$NON-NLS-1$
	}
}
