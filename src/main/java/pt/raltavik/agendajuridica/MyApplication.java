/*
 * Keeps an app-wide, stack-like list of ids. The first add to an empty list inserts 0 before the
 * given id, and ids already present are skipped.
 */
package pt.raltavik.agendajuridica;

import android.app.Application;

import java.util.LinkedList;

public class MyApplication extends Application 
{

	  
	LinkedList<Long> parent = new LinkedList<Long>();

	
	
	int i=0;
	
	public boolean parentIsEmpty(){
		return parent.isEmpty();
	}

	public void parentClear(){
		parent.clear();
	}
	
	public void parentAdd(Long l){
		if (parent.isEmpty())
			parent.add(0L);
		if (!parent.contains(l))
			parent.add(l);
	}
	
	public boolean parentContains(Long l){
		return parent.contains(l);
	}
	
	public Long parentRemoveLast(){
		return parent.removeLast();
	}
	
	public int parentSize(){
		return parent.size();
	}
	
	/**
	 * Returns the last id, or 0 when the list is empty, by removing it and re-adding it through
	 * parentAdd.
	 */
	public Long parentPeekLast(){
		Long l;
		if (parent.isEmpty()){
			l = 0L;
		}
		else{
			l=parent.removeLast();
			parentAdd(l);
		}
		return l;
	}
	
}
