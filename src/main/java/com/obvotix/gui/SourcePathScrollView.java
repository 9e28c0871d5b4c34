package com.obvotix.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

/**
 * Breadcrumb of the folder shown in a remote source tab (Drive, Dropbox, FTP): one tappable
 * segment per folder, "/" first. Tapping a segment, or the tab's source icon for the root, reports
 * that folder's path through onFirstChanged; setPath reports the new path through onSecondChanged.
 */
public class SourcePathScrollView extends HorizontalScrollView implements View.OnClickListener
{
    private final LinearLayout segments;
    private String currentPath = "/";
    private StringChangeListener pathChangeListener = null;

    public SourcePathScrollView(Context context)
    {
        this(context, null);
    }

    public SourcePathScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        segments = new LinearLayout(context);
        segments.setOrientation(LinearLayout.HORIZONTAL);
        addView(segments, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showSegments();
    }

    public final void setPathChangeListener(StringChangeListener listener)
    {
        pathChangeListener = listener;
    }

    public final String getCurrentPath()
    {
        return currentPath;
    }

    /**
     * "/a/b", "a/b/" and "/a/b/" all give "/a/b"; null or empty gives "/".
     */
    public final void setPath(String path)
    {
        String trimmed = path == null ? "" : path.trim();
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        if (trimmed.length() > 0 && !trimmed.startsWith("/")) {
            trimmed = "/" + trimmed;
        }
        currentPath = trimmed.length() == 0 ? "/" : trimmed;
        showSegments();
        if (pathChangeListener != null) {
            pathChangeListener.onSecondChanged(currentPath);
        }
    }

    public final void setPathDropbox(String path)
    {
        setPath(path);
    }

    /**
     * The tab's source icon (a sibling with id source_icon) leads back to the root folder.
     */
    public final void bindSourceIcon()
    {
        View parent = (View) getParent();
        View icon = parent == null ? null : parent.findViewById(R.id.source_icon);
        if (icon != null) {
            icon.setTag("/");
            icon.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View segment)
    {
        if (pathChangeListener != null) {
            pathChangeListener.onFirstChanged((String) segment.getTag());
        }
    }

    private void showSegments()
    {
        segments.removeAllViews();
        String[] names = currentPath.split("/");
        String path = "";
        addSegment("/", "/");
        for (String name : names) {
            if (name.length() == 0) {
                continue;
            }
            path = path + "/" + name;
            addSegment(name + " /", path);
        }
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private void addSegment(String label, String path)
    {
        TextView segment = new TextView(getContext());
        segment.setText(label);
        segment.setTag(path);
        segment.setPadding(8, 0, 8, 0);
        segment.setOnClickListener(this);
        segments.addView(segment);
    }
}
