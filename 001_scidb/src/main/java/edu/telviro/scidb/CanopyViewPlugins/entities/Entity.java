package edu.telviro.scidb.CanopyViewPlugins.entities;

import java.io.Serializable;
import java.util.Iterator;

import vtk.vtkProp;

/**
 * Base for anything shown in the tree view and rendered through VTK; subclasses build their prop
 * in generateProp().
 */
public abstract class Entity implements Serializable
{

	protected abstract vtkProp generateProp();
	/**
	 * Transient, so after deserialization the prop is null and is rebuilt on the first getProp().
	 */
	protected transient vtkProp cachedProp;
	
	/**
	 * Return the name of this entity type as its appears in the tree view.
	 */
	 public abstract String getEntityName();
	
	/**
	 * Return any descriptive information about the branch. Can vary per instance.
	 * For leaf entities, there is the possibility that the appropriate descriptive data
	 * may depend on the entity which called this method. Leaf entities should override the 
	 * more specific version and simply return from here getDescriptiveData()
	 */
	 public abstract String getDescriptiveData();
	
	/**
	 * The name of the material this entity should appear to consist of for rendering purposes.
	 */
	 public abstract String getMaterialName();
	 
	 /**
	 * Return any descriptive information about the leaf. Can vary per instance. 
	 */
	 public String getDescriptiveDataForSubentity(vtkProp prop)
	 {
		 return getDescriptiveData();
	 }
	
	/**
	 * Does this entity contain other entities? If so, they should be contained
	 * in the id tree.
	 */
	 public abstract boolean containsNestedEntities();
	 
	 /**
	 * If the entity contains nested entities, return an iterator to a collection containing them. Otherwise, return null
	 */
	 public abstract Iterator getNestedEntities();
	 
	 
	 /**
	  * Builds the prop once and returns the same instance until update() or releaseProp() is
	  * called.
	  */
	 public vtkProp getProp()
	 {
		 if(cachedProp == null)
		 {		
			
		cachedProp = generateProp();
		 return cachedProp;
		 }
		 else
			 return cachedProp;
	 }
	 /**
	  * Rebuilds eagerly, replacing whatever prop was cached.
	  */
	 public void update()
	 {
		 cachedProp = generateProp();
	 }
	 
	 /**
	  * Drops the cached prop so the next getProp() builds a fresh one.
	  */
	 public void releaseProp()
	 {
		 cachedProp = null;
	 }
}
