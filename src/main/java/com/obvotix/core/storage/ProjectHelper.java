/*
 * Loads a project file into a Project and walks object graphs by reflection. restoreContextData
 * restores the root ContextRestorer, then each ContextRestorer held in declared fields, depth
 * first, with children before their holder. resolveNestedFields does the same walk for
 * ChangeListener objects, calling onChanged on each nested listener but not on the root. Both
 * walks skip listed back-reference pairs so the recursion ends.
 */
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
        Project project = null;
        
        // findOrMigrateProjectFile picks the project file for the directory, and its result is
        // opened as is.
        File f = ProjectStorage.findOrMigrateProjectFile(projectDirName);
        
        InputStream is = null;
        
        try {
            is = new FileInputStream(f);

            project = persister.read(Project.class, is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
        	// Any failure while closing is ignored, including the case where no stream was opened
        	// and is is still null.
        	try{
        		is.close();
        	}catch(Exception e){}
        }

        return project;
    }

    public static void restoreContextData(ContextRestorer restorer, ActivityContext activityContext){
    	// The root is restored before the walk; nested objects are restored inside the walk, after
    	// their own children.
    	restorer.restoreContextDataSimpleXML(activityContext);    	
    	ProjectHelper.restoreNestedFields(restorer, activityContext, restorer);
    }

    private static void restoreNestedFields(ContextRestorer restorer, ActivityContext activityContext, ContextRestorer highestObject) {

        // getDeclaredFields lists only the fields declared by the runtime class itself, so fields
        // inherited from a superclass are not visited.
        Field[] fields = restorer.getClass().getDeclaredFields();
        
        if (fields.length != 0) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    // setAccessible lets private fields be read; the two reflection errors are
                    // printed and the loop moves on to the next field.
                    fields[i].setAccessible(true);
                    Object fieldValue = fields[i].get(restorer);
                    if (fieldValue != null && !fieldValue.getClass().isPrimitive()) {
                        // Skip back-references so the recursion ends
                        if ((fieldValue instanceof SoundPuppet && restorer instanceof AnimationDeviceManager) ||
                            (fieldValue instanceof Slide && restorer instanceof AnimationDeviceManager) ||
                            (fieldValue instanceof Project && restorer instanceof Slide) ||
                            (fieldValue instanceof ImageDrawingPuppet && restorer instanceof TrackedDrawingPuppet) ||
                            (fieldValue instanceof PuppetList && restorer instanceof AnimationDeviceManager)) {
                            // Any other field pointing back at an enclosing object would recurse
                            // without end, so a new back-reference needs its pair added to this
                            // list.
                            continue;
                        }
                        if (fieldValue instanceof ContextRestorer) {
                        	// Recursing before the call below means the deepest objects are
                        	// restored first, and each holder is restored only after everything it
                        	// holds.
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

    private static void resolveProjectFields(Project project) {
    	// Starts the listener walk at the project; the project's own onChanged is not called here.
    	ProjectHelper.resolveNestedFields(project);
    }

    public static void resolveNestedFields(ChangeListener listener) {

        Field[] fields = listener.getClass().getDeclaredFields();
        
        if (fields.length != 0) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    fields[i].setAccessible(true);
                    Object fieldValue = fields[i].get(listener);
                    if (fieldValue != null && !fieldValue.getClass().isPrimitive()) {
                        // Skip back-references so the recursion ends
                        if ((fieldValue instanceof Project && listener instanceof Slide) ||
                            (fieldValue instanceof PuppetList && listener instanceof AnimationDeviceManager)) {
                            continue;
                        }
                        if (fieldValue instanceof ChangeListener) {
                            // Nested listeners are resolved before their onChanged call, so a
                            // listener's onChanged runs after the onChanged calls of the listeners
                            // it holds.
                            ProjectHelper.resolveNestedFields((ChangeListener) fieldValue);
                            ((ChangeListener) fieldValue).onChanged();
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
