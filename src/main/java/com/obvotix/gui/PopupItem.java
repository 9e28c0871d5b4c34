/*
 * Holds what a popup entry needs: an id, an optional label and icon, two flags, and the view that
 * PopupBase wires listeners to. Only two constructors are public: one takes a view and copies its
 * id, the other leaves the id at -1 with no view. clearReferences lets the owning popup drop the
 * icon and view when it releases its views.
 */
package com.obvotix.gui;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class PopupItem
{
    private String    label   = null;
    private Drawable  icon    = null;
    /**
     * An id of -1 marks an item without one; View.NO_ID has the same value.
     */
    private int       id      = -1;
    private boolean   enabled = false;
    private boolean   hidden  = false;
    private View      view    = null;

    private PopupItem(int id, String label, Drawable icon)
    {
        this.label = label;
        this.icon = icon;
        this.id = id;
    }

    public final void clearReferences()
    {
        icon = null;
        // After this, getView returns null, so the item can no longer be passed to addItem.
        view = null;
    }

    public PopupItem(View view)
    {
        // The id is copied from the view at construction; a later change to the view's id is not
        // reflected.
        this(view.getId(), null, null);
        this.view = view;
    }

    public PopupItem()
    {
        this(-1, null, null);
    }

    private PopupItem(int id, String label)
    {
        this(id, label, null);
    }

    private PopupItem(Drawable icon)
    {
        this(-1, null, icon);
    }

    private PopupItem(int id, Drawable icon)
    {
        this(id, null, icon);
    }

    private void setLabel(String label)
    {
        this.label = label;
    }

    private String getLabel()
    {
        return label;
    }

    private void setIcon(Drawable icon)
    {
        this.icon = icon;
    }

    private Drawable getIcon()
    {
        return icon;
    }

    private void setId(int id)
    {
        this.id = id;
    }

    public final int getId()
    {
        return id;
    }

    private void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    private boolean isEnabled()
    {
        return enabled;
    }

    /**
     * The selected state is stored in the hidden field.
     */
    private void setSelected(boolean hidden)
    {
        this.hidden = hidden;
    }

    private boolean isSelected()
    {
        return hidden;
    }

    public final View getView()
    {
        return view;
    }
}
