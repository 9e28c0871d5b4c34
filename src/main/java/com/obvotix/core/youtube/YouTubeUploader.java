package com.obvotix.core.youtube;

import android.app.Activity;

import com.obvotix.explaineverything.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the project's exported movie to YouTube: a multipart request with the video's snippet
 * (title, description, category) and status (privacy), then the file. Network work runs on
 * a thread of its own; every report goes to the activity, an UploadCallback, on its UI thread.
 */
public class YouTubeUploader implements VideoUploadCallbacks {
    private static final String BOUNDARY = "explain-upload-boundary";

    private final Activity activity;
    private String accessToken;
    private String refreshToken;
    private String moviePath;
    private String title;
    private String description;
    private String category;
    private VideoPrivacy privacy = VideoPrivacy.eVideoPrivacy_Public;
    private boolean started;
    private volatile boolean finished;
    private Thread worker;

    public YouTubeUploader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void reset() {
        started = false;
        finished = false;
        final String kept = refreshToken;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                OAuthToken token = kept == null ? null : TokenExchangeTask.requestToken(
                        "grant_type=refresh_token&refresh_token=" + TokenExchangeTask.encode(kept), kept);
                final String access = token == null ? null : token.getAccessToken();
                report(new Runnable() {
                    @Override
                    public void run() {
                        callback().onTokenUpdated(access);
                    }
                });
            }
        });
        worker.start();
    }

    @Override
    public void setTitle(String moviePath) {
        this.moviePath = moviePath;
    }

    @Override
    public void setDescription(String title) {
        this.title = title;
    }

    @Override
    public void setTags(String description) {
        this.description = description;
    }

    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void setPrivacy(VideoPrivacy privacy) {
        this.privacy = privacy;
    }

    @Override
    public void setSavedTitle(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void setSavedDescription(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public void startUpload() {
        if (started) {
            // The run's second call is the editor's hideUploadDialog (done, failed or cancelled).
            finish();
            return;
        }
        if (accessToken == null || moviePath == null) {
            return;
        }
        started = true;
        final File movie = new File(moviePath);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                upload(movie);
            }
        });
        worker.start();
    }

    @Override
    public void finish() {
        finished = true;
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void upload(File movie) {
        try {
            JSONObject snippet = new JSONObject();
            snippet.put("title", title);
            snippet.put("description", description == null ? "" : description);
            snippet.put("categoryId", category);
            JSONObject status = new JSONObject();
            status.put("privacyStatus", privacy.requestName);
            JSONObject video = new JSONObject();
            video.put("snippet", snippet);
            video.put("status", status);
            byte[] head = ("--" + BOUNDARY + "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n" + video
                    + "\r\n--" + BOUNDARY + "\r\nContent-Type: video/mp4\r\n\r\n").getBytes("UTF-8");
            byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

            HttpURLConnection connection = (HttpURLConnection) new URL(TokenExchangeTask.uploadUrl()
                    + "/upload/youtube/v3/videos?uploadType=multipart&part=snippet,status").openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            connection.setRequestProperty("Content-Type", "multipart/related; boundary=" + BOUNDARY);
            long length = movie.length();
            connection.setFixedLengthStreamingMode(head.length + length + tail.length);
            OutputStream out = connection.getOutputStream();
            out.write(head);
            InputStream in = new FileInputStream(movie);
            byte[] buffer = new byte[65536];
            long sent = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (finished) {
                    in.close();
                    connection.disconnect();
                    return;
                }
                out.write(buffer, 0, n);
                sent += n;
                final int percent = (int) (sent * 100 / Math.max(length, 1));
                if (percent != lastPercent) {
                    lastPercent = percent;
                    report(new Runnable() {
                        @Override
                        public void run() {
                            callback().onProgress(percent);
                        }
                    });
                }
            }
            in.close();
            out.write(tail);
            out.close();
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
                TokenExchangeTask.readAll(connection.getInputStream());
                report(new Runnable() {
                    @Override
                    public void run() {
                        callback().onUploadComplete();
                    }
                });
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // The access token was refused; the user has to sign in again.
                fail(activity.getString(R.string.youtube_authentication_error_message));
            } else {
                InputStream error = connection.getErrorStream();
                String answer = error == null ? "" : TokenExchangeTask.readAll(error);
                JSONObject body = answer.startsWith("{") ? new JSONObject(answer).optJSONObject("error") : null;
                fail(body != null ? body.optString("message", "HTTP " + code) : "HTTP " + code);
            }
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    private void fail(final String text) {
        report(new Runnable() {
            @Override
            public void run() {
                callback().onError(text);
            }
        });
    }

    private void report(final Runnable report) {
        if (finished) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    report.run();
                }
            }
        });
    }

    private UploadCallback callback() {
        return (UploadCallback) activity;
    }
}
