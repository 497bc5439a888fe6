/*
 * Tests the panel with JUnit: setUp builds a fresh panel and one Stem3 before each test, the first
 * three tests call addEntity, removeEntity and isInScene on that stem, and testBigTest adds 100
 * random stems. None asserts a result, so a test fails only if a call throws.
 */
package edu.telviro.scidb.CanopyView.GUI;

import edu.telviro.scidb.CanopyViewPlugins.entities.Stem3;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Our test suite for the vtk super panel.
 */
public class vtkSuperPanelTest extends TestCase {
  private vtkSuperPanel vizPanel;
  private Stem3 stem;
    public static void main(String[] args){
    TestRunner.run(vtkSuperPanelTest.class);
    }


  protected void setUp() throws Exception {
    super.setUp();
    vizPanel = new vtkSuperPanel();
    stem = new Stem3(0,0,0,1.2,14.0,5.0,2.5);


  }

  public void testAddEntity(){
    vizPanel.addEntity(stem);
  }

  public void testRemoveEntity(){
      vizPanel.removeEntity(stem);
  }

  public void testIsInScene() {
    vizPanel.isInScene(stem);
  }

  public void testBigTest() {
  for(int z =0; z< 100; z++) {

    double xrand = (Math.random() * 100);
    double yrand = (Math.random() * 100);
    double zrand = (Math.random() * 100);
    // rad falls in [0.8, 2.8) and h in [10, 30).
    double rad = (Math.random() * 2)+.8;
    double h = (Math.random() * 20)+10;


    double location = (Math.random() * h);
    // location is drawn from [0, h), and bh from [0, 0.2*h).
    double bh = (Math.random() * h) * .2;
    System.out.println("tree "+xrand+" "+yrand+" "+zrand +" "+rad+" "+h+" "+location+" "+bh);
    Stem3 foo = new Stem3(xrand,yrand,zrand,rad,h,location,bh);


      vizPanel.addEntity(foo);

      // Render and camera reset run after each stem is added.
      vizPanel.render();
      vizPanel.resetCamera();
    }

  }

}
