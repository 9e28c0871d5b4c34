/*
 * Wires the insert-object popup. The constructor looks up six buttons and five icon views under
 * the given view, then gives each button its own click listener holding this popup. Those
 * listeners read the package-private context, icon views and listener fields directly, so these
 * fields are state shared across the package. Until setListener supplies an InsertObjectListener,
 * taps only animate, and the listener can be swapped or cleared at any time. The camera button is
 * disabled during construction when the device reports no camera.
 */
package com.obvotix.smartphones.texttool;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.smartphones.dialogs.InsertObjectListener;

public final class InsertObjectPopup extends BaseBinder {

    /**
     * Read by every click listener at click time, so a null value means taps only animate.
     */
    InsertObjectListener listener;

    private View rootView;
    /**
     * Used by the click listeners to load the fade animation, and here to show the camera toast.
     */
    Context context;

    private Button cancelButton;
    private Button existFileButton;
    private Button existPhotoButton;
    private Button webViewButton;
    private Button cameraPictureButton;
    private Button videoButton;

    /**
     * These icons are what the click listeners animate instead of their buttons; cancel has no
     * icon and fades its own button.
     */
    ImageView webIconView;
    ImageView imageIconView;
    ImageView cameraIconView;
    ImageView fileIconView;
    ImageView videoIconView;

    public InsertObjectPopup(View v, Context context) {
        super(context);
        rootView = v;
        this.context = context;

        // Each id must exist under v, because a missing one leaves the field null and the
        // setOnClickListener calls below throw.
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        existFileButton = (Button) rootView.findViewById(R.id.btn_existFile);
        existPhotoButton = (Button) rootView.findViewById(R.id.btn_existPhoto);
        webViewButton = (Button) rootView.findViewById(R.id.insert_webview_button);
        cameraPictureButton = (Button) rootView.findViewById(R.id.insert_camera_picture_btn);
        videoButton = (Button) rootView.findViewById(R.id.insert_video_button);

        webIconView = (ImageView) rootView.findViewById(R.id.imgvWebIcon);
        imageIconView = (ImageView) rootView.findViewById(R.id.imgvImageIcon);
        cameraIconView = (ImageView) rootView.findViewById(R.id.imgvCameraIcon);
        fileIconView = (ImageView) rootView.findViewById(R.id.imgvFileIcon);
        videoIconView = (ImageView) rootView.findViewById(R.id.imgvVideoIcon);

        // Every listener points back at this popup, so each one sees a listener set later through
        // setListener.
        cancelButton.setOnClickListener(new CancelClickListener(this));
        existFileButton.setOnClickListener(new FileClickListener(this));
        existPhotoButton.setOnClickListener(new PhotoClickListener(this));
        cameraPictureButton.setOnClickListener(new CameraClickListener(this));
        webViewButton.setOnClickListener(new WebClickListener(this));
        videoButton.setOnClickListener(new VideoClickListener(this));

        // This must run after the lookups above, because it uses cameraPictureButton.
        disableCameraIfUnavailable();
    }

    private void setViews(View v, Context context) {
        rootView = v;
        this.context = context;
    }

    private void findViews() {
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        existFileButton = (Button) rootView.findViewById(R.id.btn_existFile);
        existPhotoButton = (Button) rootView.findViewById(R.id.btn_existPhoto);
        webViewButton = (Button) rootView.findViewById(R.id.insert_webview_button);
        cameraPictureButton = (Button) rootView.findViewById(R.id.insert_camera_picture_btn);
        videoButton = (Button) rootView.findViewById(R.id.insert_video_button);
        webIconView = (ImageView) rootView.findViewById(R.id.imgvWebIcon);
        imageIconView = (ImageView) rootView.findViewById(R.id.imgvImageIcon);
        cameraIconView = (ImageView) rootView.findViewById(R.id.imgvCameraIcon);
        fileIconView = (ImageView) rootView.findViewById(R.id.imgvFileIcon);
        videoIconView = (ImageView) rootView.findViewById(R.id.imgvVideoIcon);
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(new CancelClickListener(this));
        existFileButton.setOnClickListener(new FileClickListener(this));
        existPhotoButton.setOnClickListener(new PhotoClickListener(this));
        cameraPictureButton.setOnClickListener(new CameraClickListener(this));
        webViewButton.setOnClickListener(new WebClickListener(this));
        videoButton.setOnClickListener(new VideoClickListener(this));
    }

    public final void setListener(InsertObjectListener listener) {
        this.listener = listener;
    }

    /**
     * When zero cameras are reported, the button is disabled, dimmed to half opacity, and a short
     * toast is shown. This runs only at construction, so a camera that appears later does not
     * re-enable the button.
     */
    private void disableCameraIfUnavailable() {
        if (Camera.getNumberOfCameras() <= 0) {
            cameraPictureButton.setEnabled(false);
            cameraPictureButton.setAlpha(0.5f);
            Toast.makeText(context,
                    context.getResources().getString(
                            R.string.popup_insertobject_nPicture_no_access_text),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onValueChanged(int value) {
    }

    @Override
    public final void bindData(Object data) {
    }
}
