package com.obvotix.core.opengl;

import android.opengl.GLES20;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;

/**
 * Renderer that draws nothing; its work is in onSurfaceCreated, when a GL context exists and
 * glGetString can answer.
 */
final class GLInfoRenderer implements GLRenderer {

   final GLInfoTextureView             view;

   GLInfoRenderer(GLInfoTextureView view) {
      this.view = view;
   }

   @Override
   public final void onSurfaceCreated() {
      // Determine the opengl support level
      String openGLVersionString = GLES20.glGetString(GLES20.GL_VERSION);
      // A null version string clears both blending flags; the version keeps its earlier value.
      if (openGLVersionString != null) {
         // We have a version string so we support GLES2.0
         if (openGLVersionString.contains("OpenGL ES 3.0")) {
            GLInfoTextureView.openGLVersion = 3.0;
         }

         if (openGLVersionString.contains("OpenGL ES 3.1"))
         {
            GLInfoTextureView.openGLVersion = 3.1;
         }

         if (openGLVersionString.contains("OpenGL ES 3.2"))
         {
            GLInfoTextureView.openGLVersion = 3.2;
         }

         // Check to see if the extensions which support the lower blending modes are available
         GLInfoTextureView.openGLExtensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
         // A null extension string leaves both blending flags at their earlier values.
         if (GLInfoTextureView.openGLExtensions != null) {
            // Differnt hardware uses different extensions to enable programmable blending you
            // need to double check the hardware is actually supporting one of these forms
            GLInfoTextureView.minMaxBlendingSupported = GLInfoTextureView.openGLVersion >= 3.0 || GLInfoTextureView.openGLExtensions.contains("GL_EXT_blend_minmax");
            GLInfoTextureView.programmableBlendingSupported =
                  GLInfoTextureView.openGLExtensions.contains("GL_ARM_shader_framebuffer_fetch") ||
                  GLInfoTextureView.openGLExtensions.contains("GL_EXT_shader_framebuffer_fetch") ||
                  GLInfoTextureView.openGLExtensions.contains("GL_NV_shader_framebuffer_fetch");
         }
      } else {
         // No version string so only basic anti-alised drawing
         GLInfoTextureView.minMaxBlendingSupported = false;
         GLInfoTextureView.programmableBlendingSupported = false;
      }

      // Either blending form is enough to mark OpenGL drawing as supported.
      boolean openGLSupported = GLInfoTextureView.minMaxBlendingSupported || GLInfoTextureView.programmableBlendingSupported;
      AppSettings.getInstance(CoreServices.getInstance().getContext()).setOpenGlDrawingSupport(openGLSupported ? GLSupportState.Supported : GLSupportState.NotSupported);

      String openGlInfoString = "\n\nOpenGL ES information:\n"
            + "Version: " + GLInfoTextureView.getOpenGLVersion() + "\n"
            + "Min/max blending supported: " + GLInfoTextureView.minMaxBlendingSupported + "\n"
            + "Programmable blending supported: " + GLInfoTextureView.programmableBlendingSupported + "\n";
      AppSettings.getInstance(CoreServices.getInstance().getContext()).setOpenGlDrawingInfo(openGlInfoString);

      // The callback runs only after the settings hold the result.
      if (view.callback != null) {
         view.callback.reset();
      }
   }

   @Override
   public final void onDrawFrame() {

   }

   @Override
   public final void onContextLost() {
   }

   @Override
   public final void onSurfaceChanged(int width, int height, float density, int EGLVersion) {
   }

   @Override
   public final void onFinish() {
   }
}
