/*
 * Holds handlers through soft references and delivers each event to every handler still reachable,
 * in the order added. dispatchEvent walks a snapshot, logs any handler exception and carries on
 * with the rest, then drops references whose handlers were collected, so a handler held only here
 * may silently stop receiving events.
 */
package com.cysalix.rcommons.ui.event;

import com.cysalix.rcommons.RCommons;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

public class Observable<E extends Event<L>, L extends EventHandler> implements Observer<E, L> {
	
	
	public Observable(){
		observers = new LinkedList<Reference<L>>();
	}

	public List<L> getEventHandlers(){
		List<L> handlers = new LinkedList<L>();
		// Handlers already collected are skipped here but not pruned.
		for(Reference<L> e : observers){
			L l = e.get();
			if(l !=null)
				handlers.add(l);
		}
		return handlers;
	}


	@Override
	public void addObserver(L eventHandler){
		observers.add(new SoftReference<L>(eventHandler));
	}

	@Override
	public void removeObserver(L eventHandler){
		Reference<L> ref = null;
		for(Reference<L> e : observers){
			if(eventHandler.equals(e.get())){
				ref = e;
				break;
			}
		}
		// With no match ref stays null, and the list, which never holds null, is left unchanged.
		observers.remove(ref);
	}


	@Override
	public void dispatchEvent(E event){
		HashSet<Reference<L>> removed = null;
		LinkedList<Reference<L>> listCopy = new LinkedList<Reference<L>>(observers);
		for(Reference<L> ref : listCopy){
			L eventHandler = ref.get();
			if(eventHandler !=null){
				try{
					event.dispatch(eventHandler);
				}catch(Exception e){
					RCommons.LOGGER.log(Level.SEVERE, e.getMessage(), e);
				}
			}else{
				if(removed==null)
					removed = new HashSet<Reference<L>>();
				removed.add(ref);
			}
		}
		
		if(removed !=null){
			for(Reference<L> ref : removed){
				observers.remove(ref);
			}
		}
	}
	
	private LinkedList<Reference<L>> observers;
}
