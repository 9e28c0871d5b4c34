/*
 * Saves a slide's puppet manager to XML and loads a Slide back, both through a Simple XML
 * Persister with ClassNameMigrationStrategy, so old class names are renamed on read. Each save or
 * load builds a fresh serializer. Before that, it points the current thread's context class loader
 * at the application's loader when an activity is available. Files sit in the slide's XML folder
 * under ProjectStorage and are named after the slide id.
 */
package com.obvotix.core.storage;

import android.app.Activity;
import android.content.Context;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;
import com.obvotix.core.interfaces.PuppetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * SlideStore writes the puppet manager as a XML file.  It can also take a XML file and load a slide from it.
**/
public final class SlideStore {
    /**
     * save reads this without a null check, so a SlideStore built with only a context cannot save.
     */
    PuppetManager puppetManager;
    Context context;
    Context activityContext;
    /**
     * Shared by all instances and reassigned by each createSerializer call.
     */
    private static Serializer serializer = null;

    public SlideStore(Context context) {
        this.context = context;
    }

    public SlideStore(PuppetManager puppetManager,  Context context) {
        this(context);
        this.puppetManager = puppetManager;
    }

    private static Serializer createSerializer() {
        // Let the serializer find classes through the application's class loader
    	Activity activity = CoreServices.getInstance().getActivity();
        if(activity != null ){
            ClassLoader loader = activity.getApplication().getClassLoader();
            // Without an activity, the thread keeps whatever context class loader it already has.
            Thread.currentThread().setContextClassLoader(loader);
        }

        ClassNameMigrationStrategy strategy = new ClassNameMigrationStrategy();

        serializer = new Persister(strategy);

        return serializer;
    }

    public final void save() {
        // The file takes the slide's id, e.g. slide "Demo" is written to Demo.xml in its XML
        // slide folder.
        File f = ProjectStorage.getSlideFile(this.puppetManager.getSlideId(), SlideDir.eEESlideDir_XML, this.puppetManager.getSlideId() + ".xml");   //$NON-NLS-1$
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);
            createSerializer().write(this.puppetManager, bos);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are printed and rethrown unchecked with the slide id, while the finally
            // block still closes the streams.
            throw new RuntimeException("Could not save slide " + this.puppetManager.getSlideId(), ex);   //$NON-NLS-1$
        } finally {
            // The buffered stream is flushed and closed before the file stream, so its pending
            // bytes reach a file that is still open; errors here are ignored so they do not hide a
            // save failure.
            if (bos != null) {
                try {
                    bos.flush();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                if (fos != null) {
                    try {
                        fos.flush();
                    } catch (IOException e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    private void setActivityContext(Context activityContext) {
        this.activityContext = activityContext;
    }

    public static Slide loadSlide(String slideDirName) throws IOException {
        File f = ProjectStorage.getSlideFile(slideDirName, SlideDir.eEESlideDir_XML, slideDirName + ".xml");   //$NON-NLS-1$
        // A missing file yields null without building a serializer.
        if (f.exists()) {
            Slide slide = null;
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            try {
                fis = new FileInputStream(f);
                bis = new BufferedInputStream(fis);
                // Any read or parse failure is printed and leaves slide null, so callers get null
                // for a corrupt file as well as for a missing one.
                slide = createSerializer().read(Slide.class, bis);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (fis != null) {
                    // An IOException from this close is not caught and leaves through the declared
                    // throws clause.
                    fis.close();
                }
            }
            return slide;
        }
        return null;
    }
}
