/*
 * Probes the device's OpenGL ES capabilities through a hidden-purpose texture view. The
 * constructor binds a GLInfoRenderer to this view; when that renderer's surface is created, it
 * fills the shared static version, extension and blending fields, saves a support state and info
 * text in AppSettings, then calls the callback's reset. The static getters read those fields
 * afterwards, so their values only reflect the device once a surface has been created.
 */
package com.obvotix.core.opengl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.intents.Resettable;
import com.obvotix.core.loading.AppSettings;

public final class GLInfoTextureView extends GLTextureView implements View.OnTouchListener {
   private static final String BLEND_MINMAX_EXTENSION = "GL_EXT_blend_minmax";
   private static final String ARM_FRAMEBUFFER_FETCH_EXTENSION = "GL_ARM_shader_framebuffer_fetch";
   private static final String EXT_FRAMEBUFFER_FETCH_EXTENSION = "GL_EXT_shader_framebuffer_fetch";
   private static final String NV_FRAMEBUFFER_FETCH_EXTENSION = "GL_NV_shader_framebuffer_fetch";

   // Static fields
   static double openGLVersion = 2.0;
   /**
    * Stays null until the renderer reads GL_EXTENSIONS, and also when the driver returns no
    * string; getOpenGLExtensions turns null into an empty string.
    */
   static String openGLExtensions = null;
   static boolean minMaxBlendingSupported = false;
   static boolean programmableBlendingSupported = false;

   // The listener object to call on completing the opengl rendering check
   Resettable callback = null;

   private final GLInfoRenderer infoRenderer;

   /**
    * inCallback may be null; the renderer checks it before calling reset.
    */
   public GLInfoTextureView(Context context, Resettable inCallback) {
      super(context);
      this.callback = inCallback;

      // Set the renderer
      infoRenderer = new GLInfoRenderer(this);
      this.setRenderer(infoRenderer, true);
   }

   public static String getOpenGLExtensions()
   {
      if (openGLExtensions != null)
      {
         return openGLExtensions;
      }

      return "";
   }

   /**
    * Defaults to 2.0; the renderer raises it only when the version string contains "OpenGL ES
    * 3.0", "3.1" or "3.2", and the later checks win, so a "OpenGL ES 3.2" string yields 3.2.
    */
   public static double getOpenGLVersion()
   {
      return openGLVersion;
   }

   private static boolean isMinMaxBlendingSupported()
   {
      return minMaxBlendingSupported;
   }

   /**
    * A substring test on the whole extension list; it returns false when either the list or the
    * name is null.
    */
   private static boolean hasExtension(String extension)
   {
      boolean result = false;

      if ((openGLExtensions != null) && (extension != null))
      {
         result = openGLExtensions.contains(extension);
      }

      return result;
   }

   private static boolean isProgrammableBlendingSupported()
   {
      return programmableBlendingSupported;
   }

   /**
    * Drawing counts as Supported when either blending flag is set, so min/max blending alone is
    * enough; the text written matches what the renderer stores.
    */
   private static void logOpenGlInformation()
   {
      boolean openGLSupported = minMaxBlendingSupported || programmableBlendingSupported;
      AppSettings.getInstance(CoreServices.getInstance().getContext()).setOpenGlDrawingSupport(openGLSupported ? GLSupportState.Supported : GLSupportState.NotSupported);

      String openGlInfoString = "\n\nOpenGL ES information:\n"
                              + "Version: " + GLInfoTextureView.getOpenGLVersion() + "\n"
                              + "Min/max blending supported: " + GLInfoTextureView.minMaxBlendingSupported + "\n"
                              + "Programmable blending supported: " + GLInfoTextureView.programmableBlendingSupported + "\n";
      AppSettings.getInstance(CoreServices.getInstance().getContext()).setOpenGlDrawingInfo(openGlInfoString);
   }

   /* (non-Javadoc)
    * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
    */
   @SuppressLint("ClickableViewAccessibility")
   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      // Touch events are not consumed
      return false;
   }
}
