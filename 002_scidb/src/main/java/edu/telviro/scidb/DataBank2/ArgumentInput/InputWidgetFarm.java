package edu.telviro.scidb.DataBank2.ArgumentInput;

import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;

import javax.swing.JComponent;

/** Interface to a swing widget that takes in simple and complex values.
  */
public
interface InputWidgetFarm
{
	/** Obtains the widget that takes inputs from the user.
	  */
	JComponent getWidget();
	
	/** Clears any inputs the user has entered.
	  */
	void clearWidget();
	
	/** Return the data that the user has entered into its widget.
	  * If the data are invalid, then a message should be displayed and null returned.
	  */
	Argument getData();
	
	/** Adds a "enter key pressed" listener.
	  */
	void addEnterKeyListener( EnterKeyListener listener );
	
	/** Removes a "enter key pressed" listener.
	  */
	void removeEnterKeyListener( EnterKeyListener listener );
	
	/** Interface for "enter key pressed" event listeners.
	  */
	public static
	interface EnterKeyListener
	{
	  /**
	   * A listener may call ev.setCancelled(true) to keep the listeners after it from being
	   * called.
	   */
	  void enterKeyPressed( EnterKeyPressedEvent ev );
	}
	
	/** Representation of "enter key pressed" events.
	  */
	public static
	class EnterKeyPressedEvent
	{
		/**
		 * The farm that created the event. Events forwarded by a tuple keep the original sender.
		 */
		private InputWidgetFarm sender;
		private boolean         cancelled;
		
		public EnterKeyPressedEvent( InputWidgetFarm sender )
		{
			this.sender    = sender;
			this.cancelled = false;
		}
		
		public InputWidgetFarm getSender()
		{
			return sender;
		}
		
		public boolean isCancelled()
		{
			return cancelled;
		}
		
		public void setCancelled( boolean cancelled )
		{
			this.cancelled = cancelled;
		}
	}
}
