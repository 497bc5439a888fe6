package edu.telviro.scidb.CanopyViewPlugins.managers;

import edu.telviro.scidb.CanopyView.GUI.vtkSuperPanel;

import java.util.Vector;

/**
 * Thread that rotates every registered panel by degrees, repeats times, sleeping wait milliseconds
 * after each pass.
 */
public class RotationThreadHelper extends Thread {
	
	private	Vector panels; 	//our containers of the panels we're going
							//to be rotating. unknown how many these will
							// be, so...
	private int degrees;
	private int wait;
	private int repeats;
	private boolean pause;
	
	/**
	 * wait is in milliseconds, as passed to sleep. With repeats of zero or less, run returns at
	 * once.
	 */
	RotationThreadHelper(int degrees, int wait, int repeats){
		this.degrees = degrees;
		this.wait = wait;
		this.repeats = repeats;
		this.pause = false;
		this.panels = new Vector(); // by default, vec has size 0.
	}

	public void run(){
		System.out.println("Rotating " + this.degrees + "degrees");
	       int i = 0;
	       // a repeat only counts while not paused
	       while (i < repeats) {
	            if (!pause) {
					for (Object panel: this.panels) {
						((vtkSuperPanel)panel).rotate(degrees);
						System.out.println("i is currently " + i);
	                }
	                i++;
	            }
	            // Paused passes also sleep here. An interrupt is only printed, and the loop
	            // carries on.
	            try { sleep(wait); }
	            catch (InterruptedException e) {
	            	System.out.println("exception");
	            }
	        }
	        System.out.println("Exiting run method.");
	}
	public void registerPanel(vtkSuperPanel p){
		System.out.println("in registerpanel func");
		this.panels.addElement(p);
		System.out.println(panels.size() + " is the current vector size.");
	}
	public void removePanel(vtkSuperPanel p){
		panels.remove(p);
	}
}
