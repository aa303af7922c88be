/*
 * Shows one R object through the first type view class in an ordered list that accepts it. Each
 * candidate is asked through a static isViewable(RObject) found by reflection and is built through
 * its RInterface constructor. While loaded, the view listens for ObjectUpdatedEvent and then
 * re-fetches its object, closing itself when the client returns null. Key, closability and title
 * come from the current type view when there is one.
 */
package com.cysalix.rcommons.ui.object;

import com.cysalix.rcommons.RCommons;
import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.ui.event.EventManager;
import com.cysalix.rcommons.ui.event.SimpleEvent;
import com.cysalix.rcommons.ui.event.SimpleEventHandler;
import com.cysalix.rcommons.ui.view.View;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ObjectView extends View implements SimpleEventHandler {

	
	/**
	 * Order matters: the first class that accepts an object wins, both in setRObject and in
	 * getObjectTypeView.
	 */
	private static final List<Class<? extends ObjectTypeView>> DEFAULT_VIEWS = new ArrayList<Class<? extends ObjectTypeView>>();
	static {
		DEFAULT_VIEWS.add(DataObjectView.class);
		DEFAULT_VIEWS.add(FunctionObjectView.class);
		DEFAULT_VIEWS.add(ListObjectView.class);
		DEFAULT_VIEWS.add(PrintObjectView.class);
	}
	
	public static List<Class<? extends ObjectTypeView>> getDefaultViews() {
		// A copy is returned, so callers can't change the shared default list.
		return new ArrayList<Class<? extends ObjectTypeView>>(DEFAULT_VIEWS);
	}
	
	
	
	private RInterface r;
	
	private List<Class<? extends ObjectTypeView>> typeViews;
	
	private RObject rObject;
	
	private ObjectTypeView view;
	
	
	public ObjectView(RInterface r) {
		this.r = r;
		typeViews = getDefaultViews();
		setLayout(new BorderLayout());
	}
	
	
	@Override
    public void loadView() {
		super.loadView();
		EventManager.getInstance().registerEventHandler(ObjectUpdatedEvent.class, this);		
	}
    
	@Override
	public void unloadView() {
		super.unloadView();
		EventManager.getInstance().removeEventHandler(ObjectUpdatedEvent.class, this);
	}
	
	@Override
	public boolean canRefreshView() {
		return true;
	}
	
	@Override
	public void refreshView() {
		if(rObject != null) {
			// A null result closes the view, deferred to the event thread.
			final RObject obj = r.client().updateObject(rObject);
			if(obj == null) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() { closeView(); }
				});
			}
			else {
				setRObject(obj);
			}
		}
	}
	
	/**
	 * When the current type view's class is chosen again, that instance is reused with the new
	 * object and the panel is left as it is. Otherwise a new instance is built, and a failed
	 * construction moves on to the next candidate. If no candidate accepts the object, or the
	 * object is null, view becomes null and the panel is emptied. removeAll runs on the caller's
	 * thread, while adding the new view is deferred to the event thread.
	 */
	public void setRObject(RObject rObject) {
		this.rObject = rObject;
		ObjectTypeView newView = null;
		if(rObject != null) loop: {
			for(Class<? extends ObjectTypeView> typeView : typeViews) {
				if(isViewable(typeView, rObject)) {
					if(view == null || !typeView.equals(view.getClass())) {
						try {
							newView = typeView.getConstructor(RInterface.class).newInstance(r);
						} catch (Exception e) {
							RCommons.LOGGER.log(Level.SEVERE, e.getMessage(), e);
							continue;
						}
						newView.setRObject(rObject);
					}
					else {
						view.setRObject(rObject);
						return;
					}
					break loop;
				}
			}
		}
		view = newView;
		
		removeAll();
        if(view != null) {
        	SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The field is read again here, as a later call may have replaced or cleared it.
					if(view != null) add(view, BorderLayout.CENTER);
					revalidate();
					repaint();
				}
        	});
        }
        else {
        	revalidate();
        	repaint();
        }
	}
	
	private boolean isViewable(Class<? extends ObjectTypeView> typeView, RObject rObject) {
		try {
			// Any reflection failure, such as a missing static method or a wrong signature, is
			// logged and treated as not viewable.
			Method m = typeView.getMethod("isViewable", RObject.class);
			return (boolean)m.invoke(null, rObject);
		} catch (Exception e) {
			RCommons.LOGGER.log(Level.SEVERE, e.getMessage(), e);
		}
		
		return false;
	}
	
	public RObject getRObject() {
		return rObject;
	}
	
	public Class<? extends ObjectTypeView> getObjectTypeView(RObject obj) {
		for(Class<? extends ObjectTypeView> typeView : typeViews) {
			if(isViewable(typeView, obj))
				return typeView;
		}
		return null;
	}
	
	
	// View methods
	@Override
	public Object getKey() {
		// Without a type view, the class itself serves as the key.
		return view == null ? getClass() : view.getKey();
	}

	@Override
	public boolean isClosable() {
		return view == null ? true : view.isClosable();
	}

	@Override
	public String getTitle() {
		if(view != null)
			return view.getTitle();
		return rObject == null ? "" : rObject.getName();
	}


	@Override
	public void onEvent(SimpleEvent e) {
		// This is an exact class match, so subclasses of ObjectUpdatedEvent do not trigger a
		// refresh.
		if(ObjectUpdatedEvent.class.equals(e.getClass())) {
			refreshView();
		}
	}

}
