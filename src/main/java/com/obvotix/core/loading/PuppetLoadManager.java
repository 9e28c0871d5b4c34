package com.obvotix.core.loading;

import android.os.ConditionVariable;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.RangePair;
import com.obvotix.core.puppets.drawing.RenderState;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.utility.MainThreadRunner;
import com.obvotix.core.utility.executor.TaskExecutor;
import com.obvotix.core.utility.executor.TrackedTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Queues load work for drawing puppets on a background TaskExecutor and counts completions. When
 * every pending puppet has reported through onPuppetLoaded, it posts the clear and finish tasks.
 * Each non-empty enqueue replaces taskQueue, so cancel() reaches only the latest batch. The fields
 * are package-visible because the helper tasks in this package read and write them.
 */
public final class PuppetLoadManager implements PuppetLoader
{
  private static final int SINGLE_RUN = 1;

  // the puppet task queue
  private TaskExecutor taskQueue = null;
  // the callback for when loading has finished - may be null
  Runnable onFinished = null;
  
  // the number of puppets that have loaded
  private int loadedCount = 0;
  // the puppets that were made visible again while loading
  ArrayList<Puppet> puppetList = null;
  // the puppets being loaded
  List<Puppet> pendingPuppets = null;
  // set when loading has been started
  boolean loading = false;
  // set when a puppet without data had to be set up
  boolean needsRefresh = false;

  /*
   * PRIVATE METHODS
   */

  // creates a new task for playing the puppet
  private static Runnable createPuppetTask( PuppetLoadManager loadManager, final long slideTime,
      final RangePair range, final DrawingPuppet2 puppet, final ConditionVariable loadedSignal )
  {
    return new PostLoadTask( loadManager, slideTime, puppet, loadedSignal, range );
  }
  
  // constructor - creates a new instance of this manager
  public PuppetLoadManager()
  {
    // initialize the count
    loadedCount = 0;
    // create the task executor
    taskQueue = new TaskExecutor();
    // create a new puppet list
    puppetList = new ArrayList<Puppet>();
  }

  // loads all drawing puppets of the current slide with the given callback
  @Override
  public void runAfterLoad( Runnable onFinished )
  {
    // collect the drawing puppets
    CoreServices services = CoreServices.getInstance();
    PuppetManager manager = services.getSlideItem();
    if ( manager == null )
    {
      return;
    }
    // An empty or null list queues nothing, so onFinished is not stored and never runs.
    List<Puppet> puppets = manager.getPuppetsOfType( DrawingPuppet2.class );
    // onPuppetLoaded counts against this list's size, so the list must not change length while
    // loading.
    pendingPuppets = puppets;
    // queue for loading
    enqueuePuppets( puppets, false, onFinished );
  }

  // loads the given puppets without a callback
  @Override
  public void attachPuppets( List<Puppet> puppets )
  {
    // assign the result
    pendingPuppets = puppets;
    // enqueue the puppets
    enqueuePuppets( pendingPuppets, true, null );
  }

  // resets the load state and queues a load task for each puppet
  // on the background executor
  private void enqueuePuppets( final List<Puppet> puppets, final boolean maxRenderOnce,
      final Runnable onFinished )
  {
    // make sure that we have puppets to attach
    if ( puppets != null && puppets.size() > 0 )
    {
      // assign the result
      pendingPuppets = puppets;
      // set the loading flag
      loading = true;
      // set the loaded count to zero
      loadedCount = 0;
      // assign the callback
      this.onFinished = onFinished;
      // allocate a new task executor
      this.taskQueue = new TaskExecutor();
      // check if null
      if(pendingPuppets == null || pendingPuppets.size() == 0)
      {
        return;
      }
      // reset the refresh flag
      this.needsRefresh = false;
      // get an iterator for the list
      Iterator<Puppet> iter = pendingPuppets.iterator();
      // Iteration holds the list's monitor. Other code that synchronizes on the same list waits
      // until every task is queued.
      synchronized( puppets )
      {
      // add any tasks required
      Runnable taskAction = null;
      // Each element is cast to DrawingPuppet2 below. A list holding any other Puppet type throws
      // ClassCastException part-way through, after the earlier puppets were already queued.
      DrawingPuppet2 puppet = null;
      Puppet basePuppet = null;
      // cycle for the items
      while( iter.hasNext() )
      {
        // get the puppet
        basePuppet = iter.next();
        // reset the puppet on the main thread
        postAddPuppet( basePuppet );
        // assign the puppet
        puppet= (DrawingPuppet2)basePuppet;
        // create a condition variable 
        ConditionVariable loadedSignal = new ConditionVariable( );
        // get the render state at the current slide time
        CoreServices services = CoreServices.getInstance();
        PuppetManager manager = services.getSlideItem();
        // The task type is chosen here. A puppet with no data path gets a setup task that blocks
        // until loaded and sets needsRefresh. OpenGL gets a LoadPuppetTask. Anything else gets a
        // draw task that posts PuppetInitTask.
        RenderState renderState = puppet.getRenderController().stateAt( manager.getCurrentFrame() );
        // test for empty data path
        if ( puppet.getAsset() == null )
        {
          // create a setup task
          taskAction = createSetupTask( puppet, loadedSignal, maxRenderOnce );
          // set the need refresh
          this.needsRefresh = true;
        }
        else if ( renderState == RenderState.OpenGL )
          // create the OpenGL task
          taskAction = createOpenGlTask( puppet, loadedSignal );
        else
          // create a new draw task
          taskAction = createDrawTask(puppet);
        // enqueue
        this.taskQueue.execute( taskAction );
      }
      } // end synchronized
    }
  }

  // queues a load task for each puppet on the background executor
  private void enqueueLoads( final List<Puppet> thePuppets, final boolean maxRenderOnce )
  {
    // check if null
    if(thePuppets == null || thePuppets.size() == 0)
    {
      return;
    }
    // reset the refresh flag
    this.needsRefresh = false;
    // get an iterator for the list
    Iterator<Puppet> iter = thePuppets.iterator();
    synchronized( thePuppets )
    {
    // add any tasks required
    Runnable taskAction = null;
    DrawingPuppet2 puppet = null;
    Puppet basePuppet = null;
    // cycle for the items
    while( iter.hasNext() )
    {
      // get the puppet
      basePuppet = iter.next();
      // reset the puppet on the main thread
      postAddPuppet( basePuppet );
      // assign the puppet
      puppet= (DrawingPuppet2)basePuppet;
      // create a condition variable 
      ConditionVariable loadedSignal = new ConditionVariable( );
      // get the render state at the current slide time
      CoreServices services = CoreServices.getInstance();
      PuppetManager manager = services.getSlideItem();
      RenderState renderState = puppet.getRenderController().stateAt( manager.getCurrentFrame() );
      // test for empty data path
      if ( puppet.getAsset() == null )
      {
        // create a setup task
        taskAction = createSetupTask( puppet, loadedSignal, maxRenderOnce );
        // set the need refresh
        this.needsRefresh = true;
      }
      else if ( renderState == RenderState.OpenGL )
        // create the OpenGL task
        taskAction = createOpenGlTask( puppet, loadedSignal );
      else
        // create a new draw task
        taskAction = createDrawTask(puppet);
      // enqueue
      this.taskQueue.execute( taskAction );
    }
    } // end synchronized
  }

  // posts the reset of the puppet to the main thread
  private void postAddPuppet( Puppet puppet )
  {
     // The reset is posted, not run here, so it happens on the main thread and may finish after
     // this puppet's load task is queued.
     MainThreadRunner.runOnMainThread(new PuppetAddTask(this, puppet));
  }

  private Runnable createSetupTask( final DrawingPuppet2 puppet, final ConditionVariable loadedSignal,
      final boolean maxRenderOnce )
  {
    // The setup task runs on the executor and blocks there inside loadPuppetBlocking.
    return new TrackedTask( new PuppetSetupTask( this, puppet, maxRenderOnce, loadedSignal ) );
  }

  /**
   * Called from PuppetSetupTask on an executor thread, and blocks that thread until loadedSignal
   * is opened. If the signal never opens, the puppet is never counted and the finish notification
   * never comes.
   */
  void loadPuppetBlocking( final long slideTime, final RangePair range, final DrawingPuppet2 puppet,
      final ConditionVariable loadedSignal )
  {
    // close the signal
    loadedSignal.close( );
    // The load itself is queued on the puppet; this thread only waits for the signal.
    puppet.queueAction(new StartLoadTask(this, puppet, slideTime, range,loadedSignal ));
    // post the reattach task
    MainThreadRunner.runOnMainThread( new ReattachViewTask(this, puppet) );
    // wait for it to open
    loadedSignal.block( );
    // count the puppet as loaded
    onPuppetLoaded( );
  }

  private void requestPuppetLoad( final long slideTime, final RangePair range, final DrawingPuppet2 puppet,
      final ConditionVariable loadedSignal )
  {
    // queue the load task on the puppet
    puppet.queueAction(new StartLoadTask(this, puppet, slideTime, range,loadedSignal ));
  }

  // creates a new task for playing the puppet
  private Runnable createPuppetTask( long slideTime, final RangePair range,
      final DrawingPuppet2 puppet, final ConditionVariable loadedSignal )
  {
    return new PostLoadTask( this, slideTime, puppet, loadedSignal, range );
  }

  // creates a new task for loading the puppet at the given time
  Runnable createLoadTask( long time, DrawingPuppet2 puppet, ConditionVariable loadedSignal  )  
  {
    // PuppetCallbackTask calls this with a null signal.
    return new DelayedOpenTask( this, puppet, time, loadedSignal );
  }

  // posts the reattach task to the main thread
  private void postLoad( DrawingPuppet2 puppet )
  {
    MainThreadRunner.runOnMainThread( new ReattachViewTask(this, puppet) );
  }

  // called on puppet complete notification - check if all completed
  final synchronized void onPuppetLoaded( )
  {
    // increment the count
    this.loadedCount++;
    // check if we have all
    if( this.pendingPuppets.size() == this.loadedCount )
    {
      // reset the count and the loading flag: the batch has loaded
      this.loadedCount = 0;
      this.loading = false;
      // Fires only when the count equals the size of pendingPuppets, and the count is reset first
      // so a later batch starts from zero. Clear is posted before finish. Every queued puppet must
      // report exactly once: too few and this never fires, too many and the count passes the size
      // and never matches.
      CoreServices.getInstance().post( new ClearPuppetsTask(this));
      CoreServices.getInstance().post( new FinishDrawingTask(this));
    }
  }

  /* loaded notification */
  private void postLoadedNotification()
  {
    CoreServices.getInstance().post( new FinishDrawingTask(this));
  }

  /* completed notification */
  private void postCompletedNotification()
  {
    CoreServices.getInstance().post( new ClearPuppetsTask(this));
  }

  private Runnable createOpenGlTask( DrawingPuppetHost puppet,
      ConditionVariable loadedSignal )
  {
    return new TrackedTask( new LoadPuppetTask( this, puppet, loadedSignal ) );
  }

  private Runnable createDrawTask( DrawingPuppet2 puppet )
  {
    return new TrackedTask( new PuppetLoadTask( this, puppet ) );
  }

  /*
   * PUBLIC INTERFACE METHODS
   */  
  // reloads the OpenGL drawing puppets of the current slide; the runnable
  // is run after each of them has been reloaded
  @Override
  public void runOnRenderThread( Runnable onRenderThread )
  {
    // This can be null when there is no slide. Then nothing is reloaded and the callback never
    // runs.
    PuppetManager manager = CoreServices.getInstance().getSlideItem( );
    if ( manager != null )
    {
      // The raw cast holds only because getPuppets is asked for DrawingPuppet2.
      for ( DrawingPuppet2 puppet : (List<DrawingPuppet2>) (List) manager.getPuppetsOfType( DrawingPuppet2.class ) )
      {
        // test if OpenGL rendering is set
        if ( puppet.getRenderController().getRenderState() == RenderState.OpenGL )
        {
          // prepare the puppet for rendering
          puppet.prepareRender( );
          // The puppet is enabled before enableIfAble, which queues the reload only for ready
          // puppets. The callback therefore runs once per reloaded puppet, possibly zero times.
          puppet.setEnabled( true );
          enableIfAble( puppet, onRenderThread );
        }
      }
    }
  }

  // reloads the puppet's range if the puppet is ready
  void enableIfAble( DrawingPuppetHost listener, Runnable onComplete )
  {
    // cast the puppet
    DrawingPuppet2 drawingPuppet = (DrawingPuppet2)listener;
    // Puppets that are not ready are skipped, and onComplete does not run for them.
    if ( drawingPuppet.isReady() )
    {
      // listener must be a DrawingPuppet2 because of the cast above. The reload runs on the
      // puppet's render queue, not on this thread.
      drawingPuppet.postToRenderThread( new PuppetPostLoadTask(this, drawingPuppet, onComplete, listener ) );
    }
  }

  // cancels the puppets from the task queue
  @Override
  public void cancel()
  {
      // cancel the tasks in the queue
      taskQueue.cancelAll();    
  }

  // returns the loading flag
  @Override
  public boolean isLoaded()
  {
    // Set true when a non-empty batch is queued, and back to false once every puppet of it has
    // loaded.
    return loading;
  }

  @Override
  // sets the callback for when loading has finished
  public void runOnUiThread( Runnable renderNode )
  {
    // Only stores the callback, replacing any passed to runAfterLoad; nothing runs here.
    this.onFinished = renderNode;
  }

  // queues a reload of the given puppet on the puppet
  @Override
  public void loadPuppet( DrawingPuppetHost host )
  {
    // Queued on the host's own task queue. That task later calls enableIfAble with no callback.
    host.queueAction(new PuppetDisableTask(this, host ));
  }
}
