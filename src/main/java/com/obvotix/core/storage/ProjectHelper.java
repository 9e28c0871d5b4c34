package com.obvotix.core.storage;

import com.obvotix.core.Project;
import com.obvotix.core.Slide;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.SoundPuppet;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.recording.AnimationDeviceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public final class ProjectHelper {

    /**
     * Returns null when the file cannot be opened or parsed; errors are printed, not thrown. This uses a plain
     * AnnotationStrategy, so legacy class names are not rewritten here.
     */
    public static Project loadProject(String projectDirName) {

        AnnotationStrategy annotationStrategy = new AnnotationStrategy();

        Persister persister = new Persister(annotationStrategy);
        Project obj = null;
        
        File f = ProjectStorage.findOrMigrateProjectFile(projectDirName);
        
        InputStream is = null;
        
        try {
            is = new FileInputStream(f);

            obj = persister.read(Project.class, is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
        	// If opening failed, is is null and the exception from close is absorbed here.
        	try{
        		is.close();
        	}catch(Exception e){}
        }

        return obj;
    }

    /**
     * The root is restored first, then its fields are walked.
     */
    public static void restoreContextData(ContextRestorer obj, ActivityContext activityContext){
    	obj.restoreContextDataSimpleXML(activityContext);    	
    	ProjectHelper.restoreNestedFields(obj, activityContext, obj);
    }

    /**
     * Only fields declared on the runtime class are visited, not inherited ones. Each nested
     * restorer has its own children restored before itself.
     */
    private static void restoreNestedFields(ContextRestorer obj, ActivityContext activityContext, ContextRestorer highestObject) {

        Field[] fields = obj.getClass().getDeclaredFields();
        
        if (fields.length != 0) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    fields[i].setAccessible(true);
                    Object fieldValue = fields[i].get(obj);
                    if (fieldValue != null && !fieldValue.getClass().isPrimitive()) {
                        // Skip back-references so the recursion ends
                        if ((fieldValue instanceof SoundPuppet && obj instanceof AnimationDeviceManager) ||
                            (fieldValue instanceof Slide && obj instanceof AnimationDeviceManager) ||
                            (fieldValue instanceof Project && obj instanceof Slide) ||
                            (fieldValue instanceof ImageDrawingPuppet && obj instanceof TrackedDrawingPuppet) ||
                            (fieldValue instanceof PuppetList && obj instanceof AnimationDeviceManager)) {
                            // These pairs are known back-references. Any other cycle among
                            // ContextRestorer fields would recurse without end.
                            continue;
                        }
                        if (fieldValue instanceof ContextRestorer) {
                        	restoreNestedFields((ContextRestorer) fieldValue, activityContext, highestObject);
                        	((ContextRestorer) fieldValue).restoreContextDataSimpleXML(activityContext);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void resolveProjectFields(Project obj) {
    	ProjectHelper.resolveNestedFields(obj);
    }

    /**
     * Same walk for ChangeListener fields. A field's children get onChanged before the field does,
     * and the root's own onChanged is not called here.
     */
    public static void resolveNestedFields(ChangeListener obj) {

        Field[] fields = obj.getClass().getDeclaredFields();
        
        if (fields.length != 0) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    fields[i].setAccessible(true);
                    Object object = fields[i].get(obj);
                    if (object != null && !object.getClass().isPrimitive()) {
                        // Skip back-references so the recursion ends
                        if ((object instanceof Project && obj instanceof Slide) ||
                            (object instanceof PuppetList && obj instanceof AnimationDeviceManager)) {
                            // Any other cycle among ChangeListener fields would recurse without
                            // end.
                            continue;
                        }
                        if (object instanceof ChangeListener) {
                            ProjectHelper.resolveNestedFields((ChangeListener) object);
                            ((ChangeListener) object).onChanged();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
