/*
 * Keeps a per-widget list of enter-key listeners for input widgets; key handlers call
 * fireEnterKeyPressedEvent, which passes one event through the listeners in the order they were
 * added.
 */
package edu.telviro.scidb.DataBank2.ArgumentInput;

import java.util.ArrayList;
import java.util.Iterator;

/** Abstract class that provides basic “enter key pressed”
  * support to interested InputWidgetFarm subclasses.
  */
abstract class InputWidgetFarmStarter implements InputWidgetFarm
{
	private ArrayList enterKeyListeners = new ArrayList();
	
	public
	void addEnterKeyListener( InputWidgetFarm.EnterKeyListener listener )
	{
		enterKeyListeners.add(listener);
	}
	
	public
	void removeEnterKeyListener( InputWidgetFarm.EnterKeyListener listener )
	{
		enterKeyListeners.remove(listener);
	}
	
	protected
	void fireEnterKeyPressedEvent()
	{
		fireEnterKeyPressedEvent(new InputWidgetFarm.EnterKeyPressedEvent(this));
	}
	
	/**
	 * Taking an existing event lets a tuple widget forward a child's event unchanged, keeping the
	 * child as sender and its cancelled flag.
	 */
	protected
	void fireEnterKeyPressedEvent( InputWidgetFarm.EnterKeyPressedEvent ev )
	{
		for ( Iterator ite = enterKeyListeners.iterator(); ite.hasNext(); )
		{
			InputWidgetFarm.EnterKeyListener listener = (InputWidgetFarm.EnterKeyListener)ite.next();
			// Once a listener cancels, later ones are skipped; the list widget's listener clicks
			// Add and then cancels, so the Enter press goes no further.
			if ( !ev.isCancelled() )
				listener.enterKeyPressed(ev);
		}
	}
}
