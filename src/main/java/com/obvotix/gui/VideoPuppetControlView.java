package com.obvotix.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.obvotix.core.puppets.IndexListener;
import com.obvotix.core.puppets.ProgressListener;
import com.obvotix.core.puppets.StateListener;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;

/**
 * Control panel of a video object on the slide: a play/pause button and a position bar in whole
 * seconds. It is the root view of video_puppet_controlpanel and builds its own children.
 */
public class VideoPuppetControlView extends LinearLayout
        implements IndexListener, ProgressListener, StateListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final ImageButton playButton;
    private final SeekBar positionBar;
    private VideoPuppet video;
    private boolean playing;

    public VideoPuppetControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(this);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        positionBar = new SeekBar(context);
        positionBar.setOnSeekBarChangeListener(this);
        addView(positionBar, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setVideoControl(VideoPuppet video) {
        this.video = video;
        video.setIndexListener(this);
        video.setProgressListener(this);
        video.addStateListener(this);
        positionBar.setMax((int) Math.ceil(video.getDuration()));
        positionBar.setProgress((int) video.getCurrentPosition());
        onStateChanged(video.getPlaybackState());
    }

    @Override
    public void onClick(View view) {
        if (video == null) {
            return;
        }
        if (playing) {
            video.pause();
        } else {
            video.play();
        }
    }

    @Override
    public void onStateChanged(MCMultimediaState state) {
        playing = state == MCMultimediaState.MCMultimediaStatePlaying;
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onProgress(int position, int sizeMb) {
        positionBar.setMax((int) Math.ceil(video.getDuration()));
        positionBar.setProgress(position);
    }

    @Override
    public void onIndexSelected(int index) {
        positionBar.setProgress(index);
    }

    /**
     * The video reached its end (index is its duration): the button offers play again.
     */
    @Override
    public void onIndexDeselected(int index) {
        positionBar.setProgress(index);
        onStateChanged(MCMultimediaState.MCMultimediaStatePause);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (video == null) {
            return;
        }
        video.onSeekStarted();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && video != null) {
            video.seekTo(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (video == null) {
            return;
        }
        video.onSeekStopped();
    }
}
