package com.obvotix.core.remotefiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Base ArrayAdapter with no item layout resource; subclasses inflate their own views through
 * m_layout_inflater. m_selectedIndex is -1 when nothing is selected.
 */
public class GenericItemAdapter <T>extends ArrayAdapter<T> {
	protected LayoutInflater m_layout_inflater = null;
	protected Context m_context = null;
	protected ItemViewCallback m_onItemViewCallback = null;
	protected ViewGroup m_container = null;
	protected int m_selectedIndex = -1;
	
	protected int m_mode = 0;
	
	public GenericItemAdapter(Context context) {
		super(context, 0);
		m_context = context;
		m_layout_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public final ViewGroup getContainer() {
		return m_container;
	}
	
	/**
	 * A non-null list is added after the current items; only null empties the adapter.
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
		m_onItemViewCallback = itemViewCallback;
	}
	
	public final int getSelectedIndex() {
		return m_selectedIndex;
	}
	
	public final void setSelectedIndex(int index) {
		m_selectedIndex = index;
	}
	
	public final void setMode(int mode) {
		m_mode = mode;
	}
}
