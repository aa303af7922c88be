/*
 * Maps each event class to its handlers and passes a dispatched event, in registration order, to
 * the handlers registered for exactly its class, through the event's own dispatch method.
 * getInstance lazily creates one shared manager, but the public constructor also allows separate
 * managers with their own maps.
 */
package com.cysalix.rcommons.ui.event;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Observer class which handles various event. Event fired is dispatched to EventHandler. register and remove instance of EventHandler which listens to Event.
 */
public class EventManager {

	private HashMap<Class<? extends Event>, List<EventHandler>> eventMap = new HashMap<Class<? extends Event>, List<EventHandler>>();
	
	
	public static EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}
	
	public EventManager() {
		super();
	}

	public void registerEventHandler(Class<? extends Event> eventClass, EventHandler handler){
		List<EventHandler> handlers = eventMap.get(eventClass);
		
		if(handlers ==null){
			handlers = new LinkedList<EventHandler>();
			eventMap.put(eventClass, handlers);
		}
		
		// Adding the same handler twice makes it run twice per event.
		handlers.add(handler);
	}
	
	public void removeEventHandler(Class<? extends Event> eventClass, EventHandler handler){
		List<EventHandler> handlers = eventMap.get(eventClass);
		if(handlers !=null)
			handlers.remove(handler);
	}
	
	/**
	 * Only the exact runtime class is looked up, so handlers registered for SimpleEvent never see
	 * a FileEvent.
	 */
	public void dispatchEvent(Event e){
		List<EventHandler> handlers = eventMap.get(e.getClass());
		if(handlers !=null){
			// Iterating a copy lets handlers register or remove handlers during the loop.
			for(EventHandler h : new LinkedList<EventHandler>(handlers))
				e.dispatch(h);
		}
	}
	
	
	private static EventManager instance;
}
