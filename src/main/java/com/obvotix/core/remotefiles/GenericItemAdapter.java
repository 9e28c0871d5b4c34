/*
 * ArrayAdapter base for subclasses. It holds a layout inflater taken from the given context, the
 * context itself, a selected index, a mode value and an ItemViewCallback. Items are supplied
 * through replaceItems, and the views for them are left to subclasses.
 */
package com.obvotix.core.remotefiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Base ArrayAdapter with no item layout resource; subclasses inflate their own views through
 * inflater. selectedIndex is -1 when nothing is selected.
 */
public class GenericItemAdapter <T>extends ArrayAdapter<T> {
	protected LayoutInflater inflater = null;
	protected Context m_context = null;
	protected ItemViewCallback itemListener = null;
	protected ViewGroup container = null;
	protected int selectedIndex = -1;
	
	protected int mode = 0;
	
	public GenericItemAdapter(Context context) {
		super(context, 0);
		m_context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public final ViewGroup getContainer() {
		return container;
	}
	
	/**
	 * A non-null list is appended after the current items without clearing them, so an empty list
	 * changes nothing. Only null clears the adapter.
	 */
	public final void replaceItems(List<T> items) {
		if (items != null) {
			addAll(items);
		}
		else {
			clear();
		}
	}
	
	public final void setItemListener(ItemViewCallback itemViewCallback) {
		itemListener = itemViewCallback;
	}
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * No range check is made here: any int is stored, including -1 for no selection.
	 */
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	public final void setMode(int mode) {
		this.mode = mode;
	}
}
