package com.obvotix.core.project.loader;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.Slide;
import com.obvotix.core.TemplateType;
import com.obvotix.core.conversion.ConversionTask;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.intents.StorageSpaceChecker;
import com.obvotix.core.viewstate.ShowExportPopupEvent;
import com.obvotix.core.viewstate.LoadingFinishedState;
import com.obvotix.core.viewstate.ProjectDialogState;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ProjectLoadHandler;
import com.obvotix.core.loading.DefaultPuppetLoadController;
import com.obvotix.core.loading.PuppetLoadController;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.utility.ArchiveResult;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileArchiver;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.DialogUtils;
import com.obvotix.gui.dialogs.LoadingDialog;
import com.obvotix.gui.dialogs.OpenProjectState;
import com.obvotix.smartphones.dialogs.BackgroundColorDialog;

import java.io.File;

/**
 * Drives opening a project in one of two ways. A bundle without the project-file flag builds a new
 * project from a template on the calling thread. Otherwise a load thread reads the project and
 * reports back through OpenHandler messages.
 */
public abstract class ProjectOpener 
{
    /** Load slide. */
    protected static final int MSG_LOAD_SLIDE = 273;
    
    /** Finish loading message id. */
    protected static final int MSG_FINISH = 274;
    
    /** Not enough space msg id. */
    protected static final int MSG_NOT_ENOUGH_SPACE = 275;
    
    /** Invalid project id. */
    protected static final int MSG_INVALID_PROJECT = 276;

    /** The Constant PROJECT_FILES_KEY. */
    public static final String PROJECT_FILES_KEY = "ProjectFiles";
    
    /** Instance. */
    protected static ProjectOpener instance = null;
    
    /** Load thread. */
    protected Thread loadThread = null;
    
    /** Conversion task. */
    protected ConversionTask loader = null;
    
    /** Cancel listener. */
    private Object cancelListener = null;
    
    /** Loader object. */
    protected PuppetLoadController puppetLoader = null;
    
    /** Whether we're loading. */
    boolean loading = false;
    
    /** The flow listener. */
    protected ProjectSetupListener flowListener 
        = (ProjectSetupListener)CoreServices.getInstance().getActivity();
    
    
    /**
     * Gets the puppet loader.
     * 
     * @return the puppet loader
     */
    public final PuppetLoadController getPuppetLoader()
    {
        return puppetLoader;
    }

    /**
     * By default just create default instance of puppet loader.
     */
    protected ProjectOpener()
    {
        super();
        puppetLoader = new DefaultPuppetLoadController();
    }
    
    /**
     * Finish loading.
     */
    protected abstract void onFinish();
    
    /**
     * Sets up the slide state.
     * 
     * @param slide the slide
     */
    protected abstract void onSlideReady(final Slide slide);
    
    /**
     * Prepares the project if needed.
     */
    protected abstract void onPrepare();
    
    /**
     * Prepares the renderer to run.
     * 
     * @param item the impl
     */
    protected abstract void onRendererReady(final PuppetManager item);
    
    /**
     * Gets the slide at.
     * 
     * @param index the index
     * @return the slide at
     */
    public abstract Slide getSlide(int index);
    
    /**
     * Gets the slide at.
     * 
     * @param index the index
     * @return the slide at
     */
    public abstract Slide getSlideAt(int index);
    
    /**
     * Start load thread.
     * 
     * @param slideHolder one-slot array the load thread puts the first slide in
     * @param bundle the bundle
     * @param handler the handler
     * @return new thread for loading
     */
    protected abstract Thread startLoadThread(Slide[] slideHolder, final Bundle bundle, 
            final Handler handler);

    
    /**
     * Gets the single instance of ProjectOpener.
     * 
     * @return single instance of ProjectOpener
     */
    public static ProjectOpener getInstance()
    {
        // Lazily created by the load manager's createLoader(), which picks the concrete subclass;
        // the instance is kept until release().
        if (instance == null)
        {
            instance = getLoadManager().createLoader();
        }
        
        return instance;
    }
    
    /**
     * Destroy loading state.
     */
    public final void release()
    {
        // After this, the next getInstance() builds a fresh opener, and this object's puppetLoader
        // is null.
        instance = null;
        puppetLoader = null;
    }
    
    /**
     * Open a project from a bundle.
     * 
     * @param bundle the bundle
     */
    public final void openFromBundle(final Bundle bundle)
    {
        // Cleared only by SlideLayoutListener or CleanupRunnable once loading ends.
        this.loading = true;
        
        // Bundle.getBoolean yields false for a missing key, so a bundle without this flag takes
        // the new-project path.
        final Boolean isProjectFile 
            = bundle.getBoolean(BitmapBase64Codec.PERSISTENT_MODE_KEY);
        final Boolean isRecovery = bundle.getBoolean("RecoveryMode");
        
        if (false == isProjectFile)
        {
            // The template is parsed before the phone override, so the bundle must carry a valid
            // "ProjectTemplate" name even on phones. A missing name or an unknown one makes
            // valueOf throw.
            TemplateType template = TemplateType.valueOf(
                    bundle.getString("ProjectTemplate"));
            
            // create the appropriate project
            if (false == DeviceUtils.isTablet())
            {
                // Phones always get eTemplateType1, whatever the bundle asked for.
                template = TemplateType.eTemplateType1;
            }
            
            Project project;
            if (DeviceUtils.isTablet())
            {
                project = new Project(template);
            }
            else
            {
                project = new Project(TemplateType.eTemplateType1);
            }
            
            project.createProjectView();
            
            CoreServices.getInstance().setProject(project);
            
            // Both storages are keyed by the project's canonical unique ID.
            com.obvotix.core.project.loader.ProjectStorage.
                selectProject(project.getCanonicalUniqueID());
            com.obvotix.core.storage.ProjectStorage.setProjectPath(
                    project.getCanonicalUniqueID());
            
            // No slide is passed, so loadProject selects slide 0 and calls onRendererReady.
            this.loadProject(false, isRecovery, 
                    bundle.containsKey(PROJECT_FILES_KEY), null, template);
            
            // if the project has any attached files, import them
            if (bundle.containsKey(PROJECT_FILES_KEY))
            {
                LoadingDialog dialog
                    = new LoadingDialog(CoreServices.getInstance().getActivity());
                // View.post queues the import on the UI thread, so it runs after the current
                // layout work.
                project.getContainer().post(
                        new ImportRunnable(this, bundle,  dialog));
            }
            else if (false == DeviceUtils.isTablet())
            {
                // otherwise show the color dialog, only necessary on
                // phones.
                final BackgroundColorDialog dialog
                    = new BackgroundColorDialog(
                          CoreServices.getInstance().getActivity());
                
                dialog.setListener(new ColorPickerCallback(this));
                
                // The dialog is made not focusable before show(), and immersive only after it is
                // shown.
                UiUtils.setDialogNotFocusable(dialog);
                dialog.show();
                
                UiUtils.setDialogImmersive(dialog);
            }
        }
        else if (true == isProjectFile)
        {
            // Registered only on this path; finishLoading() unregisters it.
            this.cancelListener = new CancelOpenListener(this);
            CoreServices.getInstance().getService().register(this.cancelListener);
            
            this.showState(OpenProjectState.OpenProjectDialogOpeningProject);   

            // load thread needs a Slide object
            final Slide[] slideHolder = { null };
            
            // Handler() binds to the Looper of the calling thread, so load messages are handled on
            // that thread, which must have a Looper.
            final Handler h = new OpenHandler(this, isProjectFile, isRecovery, slideHolder);
            this.loadThread = this.startLoadThread(slideHolder, bundle, h);
        }
    }
    
    /**
     * Register for cancellation.
     */
    private void registerCancelListener()
    {
        this.cancelListener = new CancelOpenListener(this);
        CoreServices.getInstance().getService().register(this.cancelListener);
    }
    
    /**
     * Unregister for cancellation.
     */
    private void unregisterCancelListener()
    {
        if (null != this.cancelListener)
        {
            CoreServices.getInstance().getService().unregister(this.cancelListener);
            this.cancelListener = null;
        }        
    }
    
    /**
     * Notify the app that loading is finished.
     */
    protected final void finishLoading()
    {
        // Repeated calls post the event again, but the listener is unregistered only once.
        CoreServices.getInstance().getService().post(new LoadingFinishedState());
        
        if (null != this.cancelListener)
        {
            CoreServices.getInstance().getService().unregister(this.cancelListener);
            this.cancelListener = null;
        }
    }
    
    /**
     * Display a state of loading.
     * 
     * @param state the state
     */
    protected void showState(final OpenProjectState state)
    {
        CoreServices.getInstance().getService().post(new ProjectDialogState(state));
    }
    
    /**
     * On phones, let the orientation follow the sensor and request an export if asked for.
     */
    protected static void lockOrientationAndExport()
    {
        // Tablets are left untouched; on phones the orientation follows the sensor.
        if (false == DeviceUtils.isTablet())
        {
            final Activity activity = CoreServices.getInstance().getActivity();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    
            // we may have to export this after we're done, phones only.
            Bundle bundle = activity.getIntent().getExtras();
            // getExtras() can be null when the intent carries no extras.
            if ((null != bundle) && (true == bundle.getBoolean("ExportProject")))
            {
                CoreServices.getInstance().getService().post(new ShowExportPopupEvent());
            }
        }
    }
    
    /**
     * Create a new project from a bundle.
     * 
     * @param bundle the bundle
     * @param isProjectFile passed on as the recovery flag
     */
    private void createProjectFromBundle(
            final Bundle bundle, Boolean isProjectFile)
    {
        // Same template rules as openFromBundle: the name must parse, and phones always use
        // eTemplateType1.
        TemplateType template = TemplateType.valueOf(
                bundle.getString("ProjectTemplate"));
        
        // create the appropriate project
        if (false == DeviceUtils.isTablet())
        {
            template = TemplateType.eTemplateType1;
        }
        
        Project project;
        if (DeviceUtils.isTablet())
        {
            project = new Project(template);
        }
        else
        {
            project = new Project(TemplateType.eTemplateType1);
        }
        
        project.createProjectView();
        
        CoreServices.getInstance().setProject(project);
        
        com.obvotix.core.project.loader.ProjectStorage.
            selectProject(project.getCanonicalUniqueID());
        com.obvotix.core.storage.ProjectStorage.setProjectPath(
                project.getCanonicalUniqueID());
        
        // The isProjectFile argument lands in loadProject's recovery slot.
        this.loadProject(false, isProjectFile, 
                bundle.containsKey(PROJECT_FILES_KEY), null, template);
        
        // if the project has any attached files, import them
        if (bundle.containsKey(PROJECT_FILES_KEY))
        {
            LoadingDialog dialog
                = new LoadingDialog(CoreServices.getInstance().getActivity());
            project.getContainer().post(
                    new ImportRunnable(this, bundle,  dialog));
        }
        else if (false == DeviceUtils.isTablet())
        {
            // otherwise show the color dialog, only necessary on
            // phones.
            final BackgroundColorDialog dialog
                = new BackgroundColorDialog(
                        CoreServices.getInstance().getActivity());
            
            dialog.setListener(new ColorPickerCallback(this));
            
            UiUtils.setDialogNotFocusable(dialog);
            dialog.show();
            
            UiUtils.setDialogImmersive(dialog);
        }
    }
    
    /**
     * Create a blank project.
     * 
     * @param template the template
     * 
     * @return the project
     */
    private static Project createProject(final TemplateType template)
    {
        Project newProject = null;
        
        if (DeviceUtils.isTablet())
        {
            newProject = new Project(template);
        }
        else
        {
            newProject = new Project(TemplateType.eTemplateType1);
        }
        
        newProject.createProjectView();
        
        return newProject;
    }
    
    /**
     * Get the template from the bundle.
     * 
     * @param bundle the bundle
     * 
     * @return the template
     */
    private static TemplateType getTemplateFromBundle(final Bundle bundle)
    {
        TemplateType template;
        
        template = TemplateType.valueOf(bundle.getString("ProjectTemplate"));
        if (false == DeviceUtils.isTablet())
        {
            template = TemplateType.eTemplateType1;
        }
        
        return template;
    }
    
    /**
     * Start loading thread.
     * 
     * @param bundle the bundle
     * @param projectFileMode whether this is project file open mode
     * @param isRecovery the is recovery
     * 
     * @return the thread
     */
    private Thread startLoading(final Bundle bundle,
            Boolean projectFileMode, Boolean isRecovery)
    {
        Slide[] slideHolder = { null };
        // Same wiring as openFromBundle's project-file branch, minus the cancel listener and the
        // dialog state.
        final Handler h = new OpenHandler(this, projectFileMode, isRecovery, slideHolder);
        
        return this.startLoadThread(slideHolder, bundle, h);
    }
    
    /**
     * On message from the handler.
     * 
     * @param isProjectFile project is a project file
     * @param isRecovery project is recovery mode
     * @param slideHolder Slide object
     * @param msg the msg
     */
    void onLoadMessage(Boolean isProjectFile, Boolean isRecovery, 
            final Slide[] slideHolder, Message msg)
    {
        // Message ids not listed here are ignored.
        if (msg.what == MSG_LOAD_SLIDE)
        {            
            // slideHolder[0] was filled by the load thread before it sent this message. The loaded
            // slide brings its own content, so no template is used.
            this.loadProject(isProjectFile, isRecovery, false, slideHolder[0], TemplateType.eTemplateUndef);
        }
        else if (msg.what == MSG_FINISH)
        {
            finishLoading();
            
            // Besides removing the extracted files, this also closes the project.
            deleteProjectFiles();
        }
        else if (msg.what == MSG_NOT_ENOUGH_SPACE)
        {
            new StorageSpaceChecker();
            
            final String text = CoreServices.getInstance().getActivity()
                    .getResources()
                       .getString(R.string.there_is_not_enough_space);
            
            // Toasts queue one after another, so the message stays up for two toast durations.
            for (int i = 0; i < 2; ++i)
            {
                DialogUtils.showToast(text);
            }
            
            // Loading state and cancel listener are dropped before the project is closed.
            finishLoading();
            
            CoreServices.getInstance().getActivityService().closeProject();
        }
        else if (msg.what == MSG_INVALID_PROJECT)
        {
            DialogUtils.showToast(R.string.invalid_explaineverything_project_message);
            
            finishLoading();
            
            CoreServices.getInstance().getActivityService().closeProject();
        }
    }
    
    /**
     * Delete project's files and finish.
     */
    public static void deleteProjectFiles()
    {
        // The unzip-cancelled state is reset even when there is no project file to delete.
        FileArchiver.resetUnzipCancelled();
        
        final File file = getLoadManager().getProjectFile();
        if (file != null) 
            FileUtils.deleteRecursively(file);
        
        // Also removes the sibling conversion folder, e.g. ".../Lesson" also deletes
        // ".../Lesson_Converted". With a null file, nothing is deleted, but the project is still
        // closed.
        if (file != null) 
            FileUtils.deleteRecursively(new File(file.getAbsoluteFile()+
                    "_Converted"));

        CoreServices.getInstance().getActivityService().closeProject();
    }
    
    /**
     * Show background color dialog filling up the screen.
     */
    private void showColorPickerDialog()
    {
        BackgroundColorDialog dialog 
            = new BackgroundColorDialog(CoreServices.getInstance().getActivity());
        
        dialog.setListener(new ColorPickerCallback(this));
        
        UiUtils.setDialogNotFocusable(dialog);
        dialog.show();
        
        UiUtils.setDialogImmersive(dialog);
    }
    
    /**
     * Apply background color.
     * 
     * @param r where r is the Red component in 0..255 range.
     * @param g where g is the Green component in 0..255 range.
     * @param b where b is the Blue component in 0..255 range.
     */
    static void applyBackgroundColor(final int r, final int g, final int b)
    {
        // Color.rgb forces alpha to 255, e.g. (0, 0, 0) gives 0xff000000 and (255, 0, 0) gives
        // 0xffff0000.
        int rgb = Color.rgb(r, g, b);
        
        ProjectService pv = CoreServices.getInstance().getProjectService();
        pv.getPuppetManager().setSlideColor(Color.rgb(r, g, b));
        
        getLoadManager().setProjectBackgroundColor(rgb);
        
        CoreServices.getInstance().getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        
        // Only exact black (0, 0, 0) matches. Both drawing colors then become white so strokes
        // stay visible.
        if (rgb == 0xff000000)
        {
            pv.setUserColor1(0xffffffff);            
            pv.setUserColor2(0xffffffff);
        }

        CoreServices.getInstance().getActivityService().refreshView();
    }
    
    /**
     * Start loading files.
     * 
     * @param bundle the bundle
     * @param project the project
     */
    private void startImportThread(final Bundle bundle, Project project)
    {
        LoadingDialog dialog = new LoadingDialog(CoreServices.getInstance().getActivity());
        project.getContainer().post(new ImportRunnable(this, bundle,  dialog));
    }
    
    /**
     * Unzips the project archive when a project file is opened
     * outside of recovery mode.
     * 
     * @param bundle the intent bundle
     * 
     * @return the archive result
     */
    public static ArchiveResult checkProjectState(final Bundle bundle)
    {
        // Stays Invalid when the bundle is not in project-file mode. In recovery mode no unzip is
        // done either.
        ArchiveResult result = ArchiveResult.Invalid;
        
        Boolean projectFileMode = bundle.getBoolean(BitmapBase64Codec.PERSISTENT_MODE_KEY);
        Boolean isRecovery = bundle.getBoolean("RecoveryMode");
        String projectName = bundle.getString("ProjectName");
        
        if (projectFileMode)
        {
            // The recovery flag is passed as the strip switch, so the extension is removed only
            // outside recovery, e.g. "Lesson.explain" becomes "Lesson".
            projectName = stripProjectExtension(isRecovery, projectName);
            
            if (false == isRecovery)
            {
                // The archive keeps its full bundle name, while the output folder uses the
                // stripped name.
                result = unzipProject(bundle.getString("ProjectName"), projectName);
            }
        }
        
        return result;
    }
    
    /**
     * Unzip project zip file.
     * 
     * @param projectFileName zip file name
     * @param projectName the project name
     * 
     * @return unzip result
     */
    private static ArchiveResult unzipProject(
            final String projectFileName, final String projectName)
    {
        ArchiveResult result;
        
        File file  = com.obvotix.core.storage.ProjectStorage.getAppSubDir(projectFileName);
        File folder = com.obvotix.core.storage.ProjectStorage.getAppSubDir(projectName);
        
        if (null != folder)
        {
            // delete the output folder if it already exists
            if (true == folder.exists())
            {
                // An existing folder is removed first so stale files from an earlier extraction
                // cannot mix with the new ones.
                FileUtils.deleteRecursively(folder);
            }
            
            try 
            {
                result = FileArchiver.unzipFile(file, folder);
            } 
            catch (Exception e)
            {
                // any failure while unzipping counts as a cancelled unzip
                result = ArchiveResult.UnzipCanceled;
            }
        } 
        else
        {
            // the output folder is missing: report missing free space
            // if the storage is almost full
            if (DeviceUtils.getAvailableStorageMb() < 1.0f)
            {
                result = ArchiveResult.UnzipErrorNoFreeSpace;
            }
            else
            {
                throw new NullPointerException("Cannot create ouput project folder");
            }
        }
        return result;
    }
    
    /**
     * Strip project extension
     * 
     * @param projectFileMode if true, the name is returned unchanged
     * @param projectName the project name
     * 
     * @return project name without extension
     */
    private static String stripProjectExtension(Boolean projectFileMode,
            String projectName)
    {
        String result = projectName;
        
        if (false == projectFileMode)
        {
            // strip either the .explain or the .xplx extension
            result = (ExplainFiles.isExplainName(projectName)) 
                ? projectName.replace(".explain", "") 
                    : projectName.replace(".xplx", "");
        }
        
        return result;
    }
    
    /**
     * Load a project.
     * 
     * @param projectFileMode whether we are loading an existing project file
     * @param isRecovery whether we are doing a project recovery
     * @param projectFiles whether the project has attached files
     * @param slide the slide object
     * @param template the template, if we need it
     */
    public void loadProject(
            boolean projectFileMode, 
            boolean isRecovery, 
            boolean projectFiles,
            final Slide slide, 
            TemplateType template)
    {
        // A slide is present only when the load thread produced one, that is, when opening a
        // project file.
        boolean hasSlide = (null != slide);
        
        ProjectService pv 
            = CoreServices.getInstance().getProjectService();
        
        if (hasSlide)
        {
            // Order matters here: set the current slide, run onPrepare and onSlideReady, add the
            // slide view, then wait for layout to load puppets.
            pv.setPuppetManager(slide);
            
            this.onPrepare();
            
            this.onSlideReady(slide);
            
            // add the slide
            addSlideView();
            
            ProjectService slideService = CoreServices.getInstance().getProjectService();
            slideService.getSlideContainer().getViewTreeObserver().addOnGlobalLayoutListener(
                    new SlideLayoutListener(this, slideService));
        }
        else
        {
            // Without a loaded slide, the first slide is created here.
            pv.setPuppetManager(pv.createSlideSerializer().getController().getSlide(0));
        }
        
        ViewGroup rootLayout 
            = (ViewGroup)CoreServices.getInstance().findView(R.id.slide_root_layout);
        // Index 0 puts the slide container first among the root's children, so it is drawn beneath
        // the others.
        rootLayout.addView(pv.getSlideContainer(), 0);

        pv.updateSlideSelectorText();                    
        
        // enable playback in recovery mode
        if (true == isRecovery)
        {
            // Only recovery enables playback; it is never switched off here.
            enablePlayback(isRecovery, pv);
        }

        this.flowListener.applyProject(hasSlide, template);
        
        final PuppetManager puppetManager = pv.getPuppetManager();
        
        puppetManager.setDirty(true);
        
        // add layout listener in order to indicate when project view is layed out
        this.addLayoutListener(projectFiles, pv, isRecovery);
        
        // Video puppets wait for the puppet manager's ready callback; otherwise the bounds view's
        // first real layout is awaited.
        if (CoreServices.getInstance().getProjectService().getPuppetManager().getVideoPuppetCount() > 0)
        {
            this.startCapture();
        }
        else
        {
            this.waitForPuppetsReady();
        }
        
        pv.getSlideContainer().requestLayout();
        
        // For a new project the renderer is prepared here. For a loaded slide, SlideLayoutListener
        // finishes the job after layout.
        if (false == hasSlide)
        {
            this.onRendererReady(puppetManager);
            this.loading = false;
        }
    }
    
    /**
     * If a slide is defined, we have to wait for layout to call the prepare
     * on rendererImpl.
     */
    private void waitForLayout()
    {
        ProjectService pv = CoreServices.getInstance().getProjectService();
        // One-shot: the listener removes itself after the first layout with a non-zero size.
        pv.getSlideContainer().getViewTreeObserver().addOnGlobalLayoutListener(new SlideLayoutListener(this, pv));
    }
    
    /**
     * Create callback for cleanup.
     * 
     * @return the runnable
     */
    Runnable createCleanupRunnable()
    {
        return new CleanupRunnable(this);
    }
    
    /**
     * Select a slide to display/play if we are not starting
     * with a slide. 
     * 
     * @param pv the pv
     */
    private static void selectFirstSlide(ProjectService pv)
    {
        // Requires a non-empty slide list.
        pv.setPuppetManager(pv.createSlideSerializer().getController().getSlide(0));
    }
    
    /**
     * Add slide view.
     */
    void addSlideView()
    {
        ProjectService pv = CoreServices.getInstance().getProjectService();
        pv.getSlideContainer().addView(pv.getSlideView(), 0);
    }
    
    /**
     * Enable playback.
     * 
     * @param isRecovery is this recovery
     * @param pv the project
     */
    static void enablePlayback(boolean isRecovery, ProjectService pv)
    {
        // Only ever enables playback; a false flag leaves the current setting as it is.
        if (true == isRecovery)
        {
            pv.setLocked(false);
        }
    }
    
    /**
     * Add a layout listener.
     * 
     * @param projectFiles whether the project has attached files
     * @param pv the pv
     * @param isRecovery whether a recovered project, whose changes are not saved yet, is shown
     */
    private void addLayoutListener(boolean projectFiles, ProjectService pv,
            boolean isRecovery)
    {
        pv.getSlideContainer().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewLayoutListener(this, pv, isRecovery, projectFiles));        
    }
    
    /**
     * Start capture if there are video puppets, otherwise wait for
     * the bounds view to be laid out.
     */
    private void waitForCaptureOrLayout()
    {
        if (CoreServices.getInstance().getProjectService().getPuppetManager().getVideoPuppetCount() > 0)
        {
            this.startCapture();
        }
        else
        {
            this.waitForPuppetsReady();
        }
    }
    
    /**
     * Start capture for video puppets.
     */
    private void startCapture()
    {
        ProjectService pv 
            = CoreServices.getInstance().getProjectService();
        pv.getPuppetManager().setCompletionCallback(new PuppetCaptureCallback(this, pv));
    }
    
    /**
     * Wait until the bounds view is laid out.
     */
    private void waitForPuppetsReady()
    {
        ProjectService pv = CoreServices.getInstance().getProjectService();
        pv.getSlideContainer().getViewTreeObserver().addOnGlobalLayoutListener(new ViewBoundsListener(this, pv));
    }
    
    /**
     * Load puppets.
     * 
     * @param impl the impl
     * @param restart whether we need to restart the scene
     */
    public final void loadPuppets(final PuppetManager impl, boolean restart)
    {
        // restart is passed on as removeBackground. Pause, view control and waiting for render are
        // always on.
        this.loadPuppetsWithCallback(impl, restart, true, true, null, true);
    }
    
    /**
     * Load puppets with flags.
     * 
     * @param impl the puppet manager
     * @param restart should remove the background puppet
     * @param setPause should set pause
     */
    public final void loadPuppetsWithFlags(final PuppetManager impl, 
            boolean restart, boolean setPause)
    {
        // restart is passed on as removeBackground and setPause as setPause. View control and
        // waiting for render are always on.
        this.loadPuppetsWithCallback(impl, restart, setPause, true, null, true);
    }
    
    /**
     * Load puppets with flags.
     * 
     * @param rendererImpl the puppet manager, or null
     * @param removeBackground should remove the background puppet
     * @param setPause should set pause
     * @param onDone runnable for done
     * @param waitForRender wait for render
     */
    public final void loadPuppetsWithCallback(final PuppetManager rendererImpl, 
            boolean removeBackground, boolean setPause, 
            boolean controlView, final Runnable onDone, boolean waitForRender)
    {
        FinishLoadingRunnable abortTask = null;

        // With waitForRender, a FinishLoadingRunnable is passed to end loading only if some drawing
        // puppet still lacks rendered content. Otherwise the abort task is null.
        if (true == waitForRender)
        {
            boolean hasUnloaded = hasUnloadedPuppets();
            if (hasUnloaded)
            {
                this.showState(OpenProjectState.OpenProjectDialogRenderingPuppets);
            }
            
            abortTask = (hasUnloaded) ? new FinishLoadingRunnable(this) : null;
        }
        
        PuppetLoadCallback task = new PuppetLoadCallback(this, abortTask, onDone);
        // This goes through the singleton's loader, which after release() belongs to a different
        // opener than this one.
        getInstance().puppetLoader.loadAndLayout(removeBackground, setPause, controlView, task);
        
        // A null renderer is allowed; only the puppet load is started then.
        if (null != rendererImpl)
        {
            rendererImpl.setDirty(true);
        }
    }
    
    /**
     * Are we in the loading state.
     * 
     * @return true, if is loading
     */
    public final boolean isLoading()
    {
        return this.loading;
    }
    
    /**
     * Create render abort callback.
     * 
     * @return the runnable
     */
    private Runnable createRenderRunnable()
    {
        // Same check as in loadPuppetsWithCallback: the "rendering puppets" state is shown only
        // when a FinishLoadingRunnable will follow.
        boolean hasUnloaded = hasUnloadedPuppets();
        if (hasUnloaded)
        {
            this.showState(OpenProjectState.OpenProjectDialogRenderingPuppets);
        }
        
        return (hasUnloaded) ? new FinishLoadingRunnable(this) : null;
    }
    
    /**
     * Check if have unloaded puppets.
     * 
     * @return true, if successful
     */
    private static boolean hasUnloadedPuppets()
    {
        boolean result = false;        
        
        // Stops at the first DrawingPuppet2 without rendered content. An empty slide yields false.
        for (Puppet p : CoreServices.getInstance().getSlideItem().getPuppetsOfType(DrawingPuppet2.class))
        {
            if (null == ((DrawingPuppet2)p).getCachedBitmap())
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Gets the load manager.
     * 
     * @return the load manager
     */
    static ProjectLoadHandler getLoadManager()
    {
        return (ProjectLoadHandler)HandlerFactory.createHandler(HandlerType.ProjectLoadManager);
    }
}
