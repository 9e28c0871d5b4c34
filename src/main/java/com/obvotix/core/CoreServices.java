/*
 * Holds one shared set of services for core code: a weak reference to the host activity, a Handler
 * for posting work, an event bus and a state object registered on that bus. The bus and state
 * exist only after the first setActivity call. The post and send methods return false or do
 * nothing until setHandler has run. The activity accessors return null while no live activity is
 * bound. Accessors that reach the project require a MainActivity and go through its getProject.
 * reset drops the activity, empties the handler's queue and clears the singleton slot, so the next
 * getInstance builds a new object.
 */
package com.obvotix.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.squareup.otto.Bus;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.intents.HomescreenPopupManager;
import com.obvotix.core.intents.MainThreadBus;
import com.obvotix.core.intents.ProjectMarker;
import com.obvotix.core.storage.ChangeListener;
import com.obvotix.core.utility.Preconditions;

import java.lang.ref.WeakReference;

/**
 * Singleton giving the core code access to the host activity,
 * its message handler and the project services it provides.
 */
public final class CoreServices
{

	/**
	 * Created lazily by getInstance and set back to null by reset.
	 */
	private static CoreServices instance = null;
	
	// reference to host activity, read by the app's threads too
	private volatile WeakReference<Activity> activityRef = null;
	/**
	 * Replaced by setHandler; every post and send method checks it first.
	 */
	private Handler handler = null;
	/**
	 * Null until the first setActivity call, so getService returns null before then and again
	 * after reset.
	 */
	private Bus service = null;
	private ProjectMarker state = null;

	private CoreServices() {
	}

	public static CoreServices getInstance() {
		if (instance == null) {
			instance = new CoreServices();
		}
		return instance;
	}
	
	public final Bus getService() { return this.service; }
	
	/**
	 * Only a weak reference to the activity is kept, so a destroyed activity can still be
	 * collected. The new reference replaces the old in one step, so a thread reading the activity
	 * meanwhile gets the old one or the new, never none. State and service are created on the
	 * first call only; later calls rebind the activity and keep both.
	 */
	public final void setActivity(Activity activity)
	{
		if (activity == null)
			throw new NullPointerException("Referenced activity is a null pointer");
		
		activityRef = new WeakReference<Activity>(activity);
		
		// State must exist before the service is built, because it is registered on the new
		// service.
		if (this.state == null)
		    this.state = new HomescreenPopupManager();
		
		if (this.service == null)
		{
		    this.service = new MainThreadBus(com.squareup.otto.ThreadEnforcer.ANY);
		    this.service.register(this.state);
		}
	    
	}
	
	/**
	 * Builds the bus only when it is absent, the same way setActivity does, and registers whatever
	 * state object is held at that moment.
	 */
	private void ensureService()
	{
	    if (this.service == null)
	    {
	        this.service = new MainThreadBus(com.squareup.otto.ThreadEnforcer.ANY);
	        this.service.register(this.state);
	    }
	        
	}
	
	private void ensureState()
	{
	    if (this.state == null)
	        this.state = new HomescreenPopupManager();
	}
	
	/**
	 * Works like the activity part of setActivity, but first clears the old reference while it
	 * still points to a live activity; a reference whose activity was already collected is simply
	 * replaced.
	 */
	private void bindActivity(Activity activity)
	{
		if (activity == null)
			throw new NullPointerException("Referenced activity is a null pointer");
		
		if ( activityRef != null 
		  && activityRef.get() != null)
		{
		    activityRef.clear();
		    activityRef = null;
		}
		activityRef = new WeakReference<Activity>(activity);
	}
	
	/**
	 * The previous handler's pending callbacks and messages are removed before the swap, so work
	 * queued on it does not run after the new one takes over; passing the same handler again also
	 * empties its queue.
	 */
	public final void setHandler(Handler handler)
	{
		if (handler == null)
			throw new NullPointerException("Referenced handler is a null pointer");
		
		if (this.handler != null)
			this.handler.removeCallbacksAndMessages(null);
		this.handler = handler;
	}
	
	public final Handler getHandler() 
	{
		return this.handler;
	}
	
	/**
	 * Reads the volatile field once into a local, so the null check and the call use the same
	 * reference. Activity.runOnUiThread runs the action at once on the UI thread and posts it
	 * otherwise. The result is false when no activity is bound or it was collected.
	 */
	public final boolean runOnUiThread2(Runnable action)
	{
		boolean isPosted = false;
		WeakReference<Activity> ref = this.activityRef;
		Activity activity = ref != null ? ref.get() : null;
		if (activity != null)
		{
			activity.runOnUiThread(action);
			isPosted = true;
		}
		
		return isPosted;
	}
	
	public final boolean post(Runnable action)
	{
		return this.hasHandler() ? 
				this.handler.post(action) : false;
	}
	
	/**
	 * A negative delay returns false without posting, zero is accepted, and otherwise the
	 * handler's own result is returned.
	 */
	public final boolean postDelayed(Runnable action, long delay)
	{
		return (this.hasHandler() && delay >= 0) ?
				this.handler.postDelayed(action, delay) : false;
	}
	
	private boolean postAtFrontOfQueue(Runnable action)
	{
	    return this.hasHandler() ?
                this.handler.postAtFrontOfQueue(action) : false;
	}
	
	public final boolean sendEmptyMessage(int message)
	{
		return this.hasHandler() ? 
				this.handler.sendEmptyMessage(message) : false;
	}
	
	private boolean sendEmptyMessageDelayed(int message, long delay)
	{
	    return this.hasHandler() ?
	            this.handler.sendEmptyMessageDelayed(message, delay) : false;
	}
	
	/**
	 * The message is obtained with the handler as its target and carries the Bundle as its data.
	 */
	public final boolean sendMessage(int message, Bundle data)
	{
		boolean isPosted = false;
		if (this.hasHandler())
		{
			Message msg = Message.obtain(handler, message);
			msg.setData(data);
			isPosted = this.handler.sendMessage(msg);
		}
		return isPosted;
	}
	
	/**
	 * Unlike sendMessage, the data goes into the message's obj field rather than its Bundle.
	 */
	private boolean sendDelayedMessage(int message, Object data, long delay)
	{
	    return this.hasHandler() ?
	            this.handler.sendMessageDelayed(this.handler.obtainMessage(message, data), delay) : false;
	}
	
	private void removeMessages(int message)
	{
	    if (this.hasHandler())
	        this.handler.removeMessages(message);
	}
	
	public final void removeCallbacks(Runnable callback)
	{
	    if (this.hasHandler())
	        this.handler.removeCallbacks(callback);
	}
	
	public final Activity getActivity() 
	{
	    return this.activityRef != null ?
		        this.activityRef.get() : null;
	}
	
	/**
	 * The activity is cast to ProjectView, so an activity that does not implement it throws
	 * ClassCastException. With no activity, the null result is passed to
	 * Preconditions.checkNotNull before being returned.
	 */
	public final ProjectView getActivityService()
	{
	    ProjectView activityService = null;
	    if (this.hasActivity())
	            activityService = (ProjectView)this.activityRef.get();
	    else
            Preconditions.checkNotNull(
                    activityService, 
                    "activityService is null");
	    return activityService;
	}
	
	public final Context getContext()
	{
		return this.hasActivity() ? 
				this.activityRef.get() : null;
	}
    
    /**
     * Reached through the current activity, so it returns null whenever no live activity is bound.
     */
    public final Context getAppContext()
    {
        return this.hasActivity() ? 
                this.activityRef.get().getApplicationContext() : null;
    }
    
    /**
     * Needs a live MainActivity with a non-null project. Any other case yields null; for example,
     * a bound activity of another type returns null.
     */
    public final PuppetManager getSlideItem()
    {
        return this.hasActivity()
				&& (this.activityRef.get() instanceof MainActivity)
                && ((MainActivity)this.activityRef.get()).getProject() != null ?
                ((MainActivity)this.activityRef.get()).getProject().getCurrentSlide() : null;
    }
    
    /**
     * With a MainActivity bound, the project is passed through Preconditions.checkNotNull. With no
     * activity, or one of another type, the result is null.
     */
    public final ProjectService getProjectService()
    {
        ProjectService projectService = null;
        if (this.hasActivity()
				&& (this.activityRef.get() instanceof MainActivity)) {
			projectService = ((MainActivity) this.activityRef.get())
					.getProject();
			Preconditions.checkNotNull(projectService,
					"Core project service is null");
		}
        return projectService;
    }
    
    /**
     * Returns the same getProject object as getProjectService, typed as a SlideController;
     * getStage returns it again as a ChangeListener.
     */
    public final SlideController getSlideController()
	{
		return this.hasActivity()
				&& (this.activityRef.get() instanceof MainActivity) ? ((MainActivity) this.activityRef
				.get()).getProject() : null;
	}
	
	public final ChangeListener getStage() {
		return this.hasActivity()
				&& (this.activityRef.get() instanceof MainActivity) ? ((MainActivity) this.activityRef
				.get()).getProject() : null;
	}
    
    public final View findView(int id)
    {
    	return this.hasActivity() ?
    			this.activityRef.get().findViewById(id) : null;
    }
    
    /**
     * Does nothing when no MainActivity is bound.
     */
    public final void setProject(Project value)
    {
    	if (this.hasActivity()
				&& (this.activityRef.get() instanceof MainActivity))
            ((MainActivity)this.activityRef.get()).setProject(value);
    }
	
	private boolean hasActivity()
	{
		return activityRef != null 
			&& activityRef.get() != null;
	}
	
	private boolean hasHandler()
	{
		return this.handler != null;
	}
	
	/**
	 * The activity reference is cleared only while its activity is alive; an already collected one
	 * stays, and hasActivity treats it as absent. Callers still holding this object see null
	 * fields afterwards.
	 */
	public final void reset()
	{
		if (this.hasActivity())
		{
			this.activityRef.clear();
			this.activityRef = null;
		}
		
		if (this.hasHandler())
		{
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
		
		instance = null;
		this.service = null;
		this.state = null;
	}
}
