package com.obvotix.core.mcie2.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.export.AudioMixdown;
import com.obvotix.core.export.BitmapRenderer;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.utility.ExplainFiles;

import java.util.ArrayList;

/**
 * DrawingPuppetPolicy encapsulates behavior differences for drawing puppet operations.
 */
public final class DrawingPuppetPolicy implements ModePolicy {

    /**
     * The flag is read once, when the policy is built, so a later change of mode does not affect
     * this instance.
     */
    private boolean newMode = false;

    public DrawingPuppetPolicy()
    {
        newMode = ExplainFiles.isExplainMode();
    }

    /**
     * Outside the new mode, captures the drawing tool into an image puppet,
     * adds it to the list and view group and hides the drawing tool.
     *
     * @param tmpDrawingPuppets list of drawing puppets
     * @param viewGroup view group to add puppet views to
     */
    public void addDrawingPuppets(ArrayList<Puppet> tmpDrawingPuppets, ViewGroup viewGroup)
    {
        // In the new mode this method does nothing and does not check its arguments.
        if (!newMode)
        {
            // Null arguments throw only outside the new mode.
            if (tmpDrawingPuppets != null && viewGroup != null)
            {
                Context context = CoreServices.getInstance().getContext();
                DrawingToolHost tmpDrawingTool = CoreServices.getInstance().getProjectService().getPuppetManager().getDrawingTool();

                if (tmpDrawingTool != null)
                {
                    // A fresh Point is (0,0), so the captured puppet is placed at the origin of
                    // the view group.
                    Point scrollOffset = new Point();
                    Bitmap drawingToolBitmap = null;

                    // A bitmap is captured only while interaction is disabled on the drawing tool.
                    // Otherwise nothing is added and the tool keeps its alpha.
                    if (!tmpDrawingTool.isInteractionEnabled())
                    {
                        drawingToolBitmap = BitmapRenderer.renderView(tmpDrawingTool.getView());
                    }

                    if (drawingToolBitmap != null)
                    {
                        Puppet drawingPuppet = new ImageDrawingPuppet(context, drawingToolBitmap);
                        tmpDrawingPuppets.add(drawingPuppet);
                        viewGroup.addView(drawingPuppet.getView());
                        drawingPuppet.setTranslationX(scrollOffset.x);
                        drawingPuppet.setTranslationY(scrollOffset.y);
                        viewGroup.invalidate();

                        tmpDrawingTool.setAlpha(View.INVISIBLE);
                    }
                }
            }
            else
                throw new NullPointerException("tmpDrawingPuppets or viewGroup is null");
        }
    }

    /**
     * Outside the new mode, removes and releases the drawing puppets and shows
     * the drawing tool again.
     *
     * @param tmpDrawingPuppets list of drawing puppets
     * @param viewGroup view group to remove puppet views from
     */
    public void removeDrawingPuppets(ArrayList<Puppet> tmpDrawingPuppets, ViewGroup viewGroup)
    {
        if (!newMode)
        {
            if (tmpDrawingPuppets != null && viewGroup != null)
            {
                // Every view leaves the group before any puppet is released. The list itself is
                // not cleared here.
                for (Puppet drawingPuppet : tmpDrawingPuppets)
                {
                    viewGroup.removeView(drawingPuppet.getView());
                }

                if (tmpDrawingPuppets != null)
                {
                    for (Puppet puppet : tmpDrawingPuppets)
                    {
                        puppet.release();
                    }
                }

                DrawingToolHost tmpDrawingTool = null;
                // With no project service the drawing tool's alpha is left unchanged.
                ProjectService projectService = CoreServices.getInstance().getProjectService();
                if (projectService != null)
                {
                    tmpDrawingTool = projectService.getPuppetManager().getDrawingTool();
                }

                if (tmpDrawingTool != null)
                {
                    tmpDrawingTool.setAlpha(View.VISIBLE);
                }
            }
            else
                throw new NullPointerException("tmpDrawingPuppets or viewGroup is null");
        }
    }

    /**
     * Start mixer thread (new mode) or return null.
     *
     * @param soundMixer audio mixdown engine
     * @return mixer thread or null
     */
    public Thread getMixerThread(AudioMixdown soundMixer)
    {
        // A null mixer throws in both modes. Outside the new mode a non-null mixer returns null
        // without starting a mix.
        if (soundMixer != null)
            return newMode ? soundMixer.startMix() : null;

        throw new NullPointerException("mSoundMixer is null");
    }
}
