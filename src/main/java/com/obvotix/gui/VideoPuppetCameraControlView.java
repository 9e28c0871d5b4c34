package com.obvotix.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.core.puppets.ProgressListener;
import com.obvotix.core.puppets.StateListener;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;

import java.util.Locale;

/**
 * Control panel of a camera video object: record/stop, switch camera and the recorded time. It is
 * the root view of video_puppet_camera_controlpanel and builds its own children.
 */
public class VideoPuppetCameraControlView extends LinearLayout
        implements ProgressListener, StateListener, View.OnClickListener {
    private final ImageButton recordButton;
    private final ImageButton switchButton;
    private final TextView timeView;
    private VideoPuppet video;
    private boolean recording;

    public VideoPuppetCameraControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        recordButton = new ImageButton(context);
        recordButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        recordButton.setOnClickListener(this);
        addView(recordButton);
        switchButton = new ImageButton(context);
        switchButton.setImageResource(android.R.drawable.ic_menu_camera);
        switchButton.setOnClickListener(this);
        addView(switchButton);
        timeView = new TextView(context);
        timeView.setText("00:00");
        addView(timeView);
    }

    public void setVideoControl(VideoPuppet video) {
        this.video = video;
        video.setProgressListener(this);
        video.addStateListener(this);
    }

    @Override
    public void onClick(View view) {
        if (video == null) {
            return;
        }
        if (view == switchButton) {
            if (!recording) {
                video.switchCamera();
            }
        } else if (recording) {
            video.stopRecording();
        } else {
            video.startRecording(true);
        }
    }

    @Override
    public void onStateChanged(MCMultimediaState state) {
        recording = state == MCMultimediaState.MCMultimediaStateRecording;
        recordButton.setImageResource(recording ? android.R.drawable.ic_media_pause : android.R.drawable.ic_btn_speak_now);
        switchButton.setEnabled(!recording);
    }

    /**
     * position is the recorded time in whole seconds.
     */
    @Override
    public void onProgress(int position, int sizeMb) {
        timeView.setText(String.format(Locale.US, "%02d:%02d", position / 60, position % 60));
    }
}
