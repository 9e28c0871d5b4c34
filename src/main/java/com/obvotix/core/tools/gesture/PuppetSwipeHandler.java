/*
 * Specializes TouchTransformLayout for a puppet list inside an activity view group, overriding its
 * pointerDown hook with an empty body so that hook adds nothing here.
 */
package com.obvotix.core.tools.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.tools.gesture2.TouchTransformLayout;

import java.util.List;

public final class PuppetSwipeHandler extends TouchTransformLayout {

	public PuppetSwipeHandler(Context context, List<Puppet> puppets, ViewGroup activityGroup) {
		super(context, puppets, activityGroup);
	}
		
	@Override
	protected void pointerDown(MotionEvent event) {
		// nothing to do here
	}
}
