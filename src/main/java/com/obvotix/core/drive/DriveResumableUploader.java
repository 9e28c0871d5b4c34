/*
 * Uploads a local file to Drive with the v2 resumable protocol over HttpURLConnection and reports
 * to a MediaCallback. uploadFile POSTs JSON metadata, takes the session URL from the Location
 * header, then PUTs the file in CHUNK_SIZE ranges through uploadChunk. When a chunk throws
 * IOException, it backs off and sends an empty PUT to learn how many bytes the server holds, then
 * resumes or finishes. The volatile cancelled flag, set by cancel(), release() or a 4xx reply,
 * ends the chunk and byte loops.
 */
package com.obvotix.core.drive;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DriveResumableUploader {
	
	/**
	 * At most 3 MiB (3,145,728 bytes) per PUT, a multiple of the 256 KiB granularity the resumable
	 * protocol requires; only the last chunk may be shorter.
	 */
	private static final int CHUNK_SIZE = 1024 * 1024 * 3;
	/**
	 * With BACKOFF_BASE 3, the waits after consecutive failures are 3, 9, 27, 81, 243 and 729
	 * seconds; the seventh failure gives up.
	 */
	private static final int MAX_RETRIES = 6;
	private static final int BACKOFF_BASE = 3;
	private static final int BUFFER_SIZE = 1024;
	/**
	 * The status the resumable protocol returns after storing a non-final chunk; HttpURLConnection
	 * has no constant for it.
	 */
	private static final int HTTP_RESUME_INCOMPLETE = 308;
	private static final String MESSAGE_KEY = "message";
	private static final String ERROR_KEY = "error";
	
	String uploadURL = "https://www.googleapis.com/upload/drive/v2/files?uploadType=resumable";
	/**
	 * Doubles, so that bytesSent / totalBytes in uploadChunk divides in floating point instead of
	 * truncating to 0.
	 */
	private double totalBytes = 0;
	private double bytesSent = 0;
	private int retryCount = 0;
	private String mimeType = null;
	volatile boolean cancelled = false;
	private MediaCallback callback = null;
	/**
	 * Weak references, so the uploader does not keep the credential or Context reachable.
	 */
	private WeakReference<com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential> tokenSourceRef = null;
	private WeakReference<Context> contextRef = null;
	private String token = null;
	
	/**
	 * Fetches the token at once with GoogleAccountCredential.getToken, which can block on the
	 * network, so construct off the main thread; it throws if no token is obtained.
	 */
	public DriveResumableUploader(MediaCallback callback, 
			Context context,
			String mimeType,
			com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential tokenSource ) throws GoogleAuthException, IOException {
		this.callback = callback;
		this.mimeType = mimeType;
		this.contextRef = new WeakReference<>(context);
		this.tokenSourceRef = new WeakReference<>(tokenSource);
		this.uploadURL = com.obvotix.core.loading.AppSettings.getInstance(context).getGoogleDriveRootUrl()
				+ "upload/drive/v2/files?uploadType=resumable";
		this.token = this.tokenSourceRef.get().getToken();
	}
	
	/**
	 * Runs the whole upload on the calling thread and returns after completion, cancellation or a
	 * reported error. It rethrows a chunk's IOException once waitForRetry gives up.
	 */
	public void uploadFile(String sourceFilePath,
						   String parentId) throws IOException, JSONException {
		
		File sourceFile = new File(sourceFilePath);
		this.cancelled = false;
		// Refresh failures are swallowed, so the token check below is the only guard before the
		// session request.
		this.refreshAuthToken();

		// A failed check reports an error through the callback and ends the method.
		if (!sourceFile.exists()) {
			this.callback.onError("No file to upload");
			return;
		}

		if (token == null) {
			this.callback.onError("No authenticatin token");
			return;
		}
		
        File sourcefile = new File(sourceFilePath);
		final String sourceSize = String.valueOf(sourcefile.length());
		final String filename = sourcefile.getName();
        JSONObject jsonPayload = new JSONObject();

        ArrayList<JSONObject> parents = new ArrayList<>();
        JSONObject parent = new JSONObject();
        parent.put("id", parentId);
        parents.add(parent);

        jsonPayload.put("parents", new JSONArray(parents));
        jsonPayload.put("title", filename);
        jsonPayload.put("mimeType", this.mimeType);
        URL url = new URL(uploadURL);

        // Create the data to write
        byte[] outputInBytes = jsonPayload.toString().getBytes("UTF-8");

        // Session request: the body holds only metadata, while the X-Upload-Content-Type and
        // X-Upload-Content-Length headers describe the media the chunk PUTs will carry.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Host", "www.googleapis.com");
        conn.setRequestProperty("Authorization", "Bearer " + token);
        conn.setRequestProperty("Content-Length", String.valueOf(outputInBytes.length));
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        conn.setRequestProperty("X-Upload-Content-Type", this.mimeType);
        conn.setRequestProperty("X-Upload-Content-Length", sourceSize);
        conn.setDoInput(true);
        conn.setDoOutput(true);

        OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream() );
        osw.write(jsonPayload.toString());
        osw.close();
        String postUploadURL = null;
        final int responseCode = conn.getResponseCode();
        // Only 200 gives a session URL. Any other code reports the error body and returns.
        if (responseCode == HttpURLConnection.HTTP_OK)
        {
            postUploadURL = conn.getHeaderField("Location");
        }
        else
        {
            final String errorMessage = readErrorBody(conn);
            this.callback.onError(errorMessage);
            return;
        }

		this.totalBytes = sourceFile.length();
		this.bytesSent = 0;
		this.retryCount = 0;

		// offset is the first byte of the next chunk and bytesLeftToSend counts down by whole
		// chunks; both are reset from the server's count after a failed chunk.
		double bytesLeftToSend = totalBytes;
		long offset = 0;
		while (bytesLeftToSend > 0.0 && !this.cancelled) {
			long maxOffset;

			// For a 7,000,000-byte file, the ranges are 0–3,145,727 and then 3,145,728–6,291,455;
			// 708,544 bytes remain, so the last range is 6,291,456–6,999,999.
			if(bytesLeftToSend - CHUNK_SIZE > 0.0){
				maxOffset = offset + CHUNK_SIZE - 1;
			} else {
				maxOffset = offset + (int)bytesLeftToSend - 1;
			}

			try {
				uploadChunk(sourceFile, postUploadURL, offset, maxOffset);
				// A full CHUNK_SIZE is subtracted even for the shorter last chunk, which drives
				// the count to zero or below and ends the loop. A chunk answered with another 4xx
				// also returns here, and the loop then stops on cancelled.
				bytesLeftToSend = bytesLeftToSend - CHUNK_SIZE;
				offset = maxOffset +1;
				// Resetting after each success makes MAX_RETRIES a limit on consecutive failures
				// only.
				retryCount = 0;


			}catch (IOException e){
                if (this.cancelled == true)
                    break;

				// Did our upload already complete or the session becomes invalid?
				UploadChunkStatus status = null;
                do
                {
                    // Each pass consumes a retry and sleeps, including a pass after a failed
                    // status query; when retries run out, the original chunk exception leaves
                    // uploadFile.
                    boolean retry = waitForRetry();
                    if(!retry)
                        throw e;

                    try {
                        // Query how many bytes the server received
                        final HttpURLConnection httpURLConnection = openUploadConnection(postUploadURL);
                        httpURLConnection.setRequestProperty("Content-Range", "bytes */*");
                        httpURLConnection.setRequestMethod("PUT");
                        httpURLConnection.setFixedLengthStreamingMode(0);
                        // setFollowRedirects is static, so it changes the default for every
                        // HttpURLConnection created afterwards in the process.
                        HttpURLConnection.setFollowRedirects(false);
                        httpURLConnection.connect();

                        final int responseCodePut = httpURLConnection.getResponseCode();
                        // A 3xx means the session is still open. A Range header such as
                        // bytes=0-1048575 splits on '-' to 1048575, so sending resumes at byte
                        // 1,048,576; with no Range header, it resumes at 0.
                        if (responseCodePut >= 300 && responseCodePut < 400) {
                            // An incomplete upload still exists at the uploadUrl
                            String range = httpURLConnection.getHeaderField("Range");
                            long resumeOffset = 0;
                            if (range != null && range.split("-").length > 1) {
                                range = range.split("-")[1];
                                resumeOffset = Long.parseLong(range) + 1;
                            }
                            status = new UploadChunkStatus(this, resumeOffset);
                        }
                        else if (responseCodePut >= 200 && responseCodePut < 300) {
                            // Uploading completed successfully
                            status = new UploadChunkStatus(this);
                        }
                        else {
                            throw new IOException(
                                    String.format("Unexpected response for PUT to %s: %s (code %d)",
                                            postUploadURL,
                                            httpURLConnection.getResponseMessage(),
                                            responseCodePut));
                        }
                    } catch (IOException ex) {
                        // Try waiting a bit
                        continue;
                    }
                } while (status == null);

				if(status.complete) {
                    MediaCallback completeCallback = this.callback;
                    if (completeCallback != null)
                        completeCallback.onComplete();
                    break;
                }else {
                    // The position and the progress count both jump to the server's figure, and
                    // unstored bytes are sent again; for example, offset 1,048,576 of 7,000,000
                    // leaves 5,951,424 bytes.
                    offset = status.offset;
                    this.bytesSent = offset;
                    bytesLeftToSend = this.totalBytes - offset;
                }
			}
		}
	}

    /**
     * Builds the same metadata POST that opens uploadFile and returns the Location session URL, or
     * null after passing the error body to the callback.
     */
    private String createUploadSession(final String sourceFilePath,
                                       final String parentFileId) throws IOException, JSONException {

        final String postUploadURL;

        File sourcefile = new File(sourceFilePath);
        final String sourceSize = String.valueOf(sourcefile.length());
        final String filename = sourcefile.getName();

        JSONObject jsonPayload = new JSONObject();

        ArrayList<JSONObject> parents = new ArrayList<JSONObject>();
        JSONObject parent = new JSONObject();
        parent.put("id", parentFileId);
        parents.add(parent);

        jsonPayload.put("parents", new JSONArray(parents));
        jsonPayload.put("title", filename);
        jsonPayload.put("mimeType", this.mimeType);
        URL url = new URL(uploadURL);

        // Create the data to write
        byte[] outputInBytes = jsonPayload.toString().getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Host", "www.googleapis.com");
        conn.setRequestProperty("Authorization", "Bearer " + token);
        conn.setRequestProperty("Content-Length", String.valueOf(outputInBytes.length));
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        conn.setRequestProperty("X-Upload-Content-Type", this.mimeType);
        conn.setRequestProperty("X-Upload-Content-Length", sourceSize);
        conn.setDoInput(true);

        OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream() );
        osw.write(jsonPayload.toString());
        osw.close();

        final int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK)
        {
            postUploadURL = conn.getHeaderField("Location");
        }
        else
        {
            final String errorMessage = readErrorBody(conn);
            this.callback.onError(errorMessage);
            postUploadURL = null;
        }

        return postUploadURL;
    }
	
	/**
	 * Sends bytes offset to maxOffset in one PUT and adds them to bytesSent. A 308, 200 or 201
	 * reply returns normally. A 401 refreshes the token and throws, and any 5xx throws, so both go
	 * to uploadFile's retry path. The return value is always null.
	 */
	private String uploadChunk(File sourceFile, String postUploadURL, long offset, long maxOffset) throws IOException {

        byte[] buffer = new byte[BUFFER_SIZE];
		FileInputStream in = new FileInputStream(sourceFile);
        HttpURLConnection conn = null;
        try {
        conn = openUploadConnection(postUploadURL);
        conn.setRequestMethod("PUT");
        conn.setDoOutput (true);
        // Fixed-length streaming sends the body without buffering it, and exactly this many bytes
        // must be written; for example, 3,145,728 for a full chunk.
        conn.setFixedLengthStreamingMode((int) (maxOffset - offset + 1));
        conn.setRequestProperty("Content-Type", this.mimeType);
        conn.setRequestProperty("Content-Range", String.format("bytes %d-%d/%d", offset, maxOffset, sourceFile.length()) );
        OutputStream os = conn.getOutputStream();
		
		int length = 0;
		in.skip(offset);
		int total = 0;
		// Reads 1 KiB at a time until the chunk's length is reached or, for the last chunk, the
		// file ends.
		while( (length = in.read(buffer, 0, BUFFER_SIZE) ) != -1) {

			// A cancel mid-chunk closes both streams and returns before any response is read; the
			// finally block still disconnects.
			if (this.cancelled == true) {
				if( os!= null ) {
		        	os.flush();
		        	os.close();
				}
				in.close();
				return null;
			}

			
	      os.write(buffer, 0, length);
	        total = total + length;
	        this.bytesSent = this.bytesSent + length;
	      // Scaled to 99, so progress peaks at 99 and onComplete marks the end; for example,
	      // 1,572,864 of 7,000,000 bytes gives 22.
	      double progress = (this.bytesSent / this.totalBytes) * 99.0;
	      // Copied to a local first, because release() can null the field from another thread
	      // between the check and the call.
	      MediaCallback progressCallback = this.callback;
	      if (progressCallback != null)
	          progressCallback.onUploadProgress((int)progress);
	      if(total == maxOffset - offset+1) {
	    	  break;
	      }
		  }
        if( os != null ) {
        	os.flush();
        	os.close();
        }
		in.close();
        int responseCode = conn.getResponseCode();

        switch(responseCode) {
            // The chunk was stored and more are expected, so returning normally lets uploadFile
            // move to the next range.
            case HTTP_RESUME_INCOMPLETE:
                break;

            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_OK:
                MediaCallback doneCallback = this.callback;
                if (doneCallback != null)
                    doneCallback.onComplete();
                break;

            case HttpURLConnection.HTTP_UNAUTHORIZED:
                // The status query and later chunks use the new token, because
                // openUploadConnection reads this.token each time.
                refreshAuthToken();
                throw new IOException("New token fetched");

            default:

                // 5xx codes become IOExceptions and are retried. Other codes are reported through
                // the callback; a 4xx also ends the upload, as a cancel does, so no later range
                // is sent at a wrong offset.
                if(String.valueOf(responseCode).startsWith("5")) {
                    final String errormsg = String.format(
                        Locale.ENGLISH,
                        "responseCode=%d responseMessage=%s",
                        responseCode,
                        conn.getResponseMessage());

                    throw new IOException(errormsg);

                } else {
                    final String errorMessage = extractErrorMessage(readErrorBody(conn));
                    MediaCallback errorCallback = this.callback;
                    if (errorCallback != null)
                        errorCallback.onError(errorMessage);
                    if (responseCode >= 400)
                        this.cancelled = true;
                }
                break;
        }

		return null;
        } finally {
            // Closing the FileInputStream again does nothing if it is already closed; this covers
            // paths that throw before the earlier closes.
            in.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
	}

	
	private static File toFile(String path) {
		return new File(path);
	}
	
	private static String readErrorBody(HttpURLConnection conn) throws IOException {
        // read the error message
        InputStreamReader isr = new InputStreamReader(conn.getErrorStream());
        BufferedReader br = new BufferedReader (isr);
        String output;
        StringBuilder errorMessageBuilder = new StringBuilder();
        while((output = br.readLine()) != null) {
    	  errorMessageBuilder.append(output + "\n");
        }
        br.close();
        isr.close();

        return errorMessageBuilder.toString();
	}
	
	/**
	 * A JSON body such as {"error":{"message":"Invalid parent"}} yields Invalid parent; a body
	 * that is not JSON or lacks those keys is returned unchanged.
	 */
	private static String extractErrorMessage(String errorMsg) {
		// attempt to extract the message
		if (errorMsg != null) {
			try {
			  JSONObject json = new JSONObject(errorMsg);
		      JSONObject errorObj = json.getJSONObject(ERROR_KEY);
		      if( errorObj != null ) {
		    	  errorMsg = errorObj.getString(MESSAGE_KEY);
		      }
			}catch (JSONException ex) {
			}
		}
		return errorMsg;
	}
	
	/**
	 * Invalidating the cached token makes getToken fetch a new one instead of returning the same
	 * value. Any exception is swallowed, and the field keeps its old value if getToken did not
	 * return.
	 */
	private void refreshAuthToken() {
		try
        {
            GoogleAuthUtil.invalidateToken(this.contextRef.get(), this.token);
            this.token = this.tokenSourceRef.get().getToken();
        } catch(Exception e) {
        }
    }
	
	
	private boolean hasNoBytesSent() {
		return this.bytesSent == 0.0;
	}	
	
	private HttpURLConnection openUploadConnection(String uploadURL) throws IOException {
        URL nextURL = new URL(uploadURL);
        HttpURLConnection conn = (HttpURLConnection) nextURL.openConnection();
        conn.setRequestProperty ( "Authorization", "Bearer " + this.token );
        conn.setRequestProperty("Content-Type", this.mimeType);
        conn.setDoInput(true);
        return conn;
	}
	
	/**
	 * Stops the loops through cancelled and zeroes the counters; release() then removes the
	 * callback, so later progress and completion checks find none.
	 */
	public void cancel() {
		this.cancelled = true;
		this.totalBytes = 0;
		this.bytesSent = 0;
        release();
	}
	
	/**
	 * One status query with the same handling as the inline one in uploadFile: a 3xx gives the
	 * resume offset, a 2xx gives completion, and anything else throws.
	 */
	private UploadChunkStatus queryResumeOffset(String postUploadURL) throws IOException {
		UploadChunkStatus status;
        // Query how many bytes the server received
        HttpURLConnection httpURLConnection = openUploadConnection(postUploadURL);
        httpURLConnection.setRequestProperty("Content-Range", "bytes */*");
        httpURLConnection.setRequestMethod("PUT");
        httpURLConnection.setFixedLengthStreamingMode(0);
        HttpURLConnection.setFollowRedirects(false);
        httpURLConnection.connect();

        final int responseCode = httpURLConnection.getResponseCode();
        if (responseCode >= 300 && responseCode < 400)
        {
            // An incomplete upload still exists at the uploadUrl
            String range = httpURLConnection.getHeaderField("Range");
            long offset = 0;
            if (range != null && range.split("-").length > 1) {
                range = range.split("-")[1];
                offset = Long.parseLong(range) + 1;
            }
            status = new UploadChunkStatus(this, offset);
        }
        else if (responseCode >= 200 && responseCode < 300)
        {
            // Uploading completed successfully
            status = new UploadChunkStatus(this);
        }
        else
        {
            throw new IOException(
                    String.format("Unexpected response for PUT to %s: %s (code %d)",
                            postUploadURL,
                            httpURLConnection.getResponseMessage(),
                            responseCode));
        }

        return status;
	}
	
	/**
	 * Counts the attempt, then sleeps BACKOFF_BASE to that power in seconds: retry 1 waits 3 s,
	 * retry 4 waits 81 s. The seventh call returns false without sleeping, and an interrupted
	 * sleep also returns false.
	 */
	private boolean waitForRetry() {
		this.retryCount = this.retryCount + 1;
		if(this.retryCount > MAX_RETRIES) {
			return false;
		}else {
			try {
				Thread.sleep((int) Math.pow(BACKOFF_BASE, this.retryCount) * 1000);
                return true;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

        return false;
	}
	
	/**
	 * Also marks the upload cancelled, so a running loop stops even when release() is called
	 * directly; DriveUploadTask calls it once uploadFile returns or throws.
	 */
	public void release()
	{
		this.cancelled = true;
		this.callback = null;
		this.tokenSourceRef = null;
		this.contextRef = null;
	}

}
