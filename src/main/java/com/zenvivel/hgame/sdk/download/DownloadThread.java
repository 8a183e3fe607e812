/*
 * Downloads one file over HTTP on a background thread, resuming from a partial file on disk when
 * one exists. run hands off to runInternal, which builds a State from the DownloadBaseInfo and
 * repeats executeDownload with a fresh HttpGet whenever a redirect asks for another pass.
 * executeDownload prepares the destination, adds a Range header for a resume, sends the request,
 * maps the status, reads the headers and streams the body into the file. Failures travel up as
 * StopRequestException carrying a DownloadStatus code. The client and the file stream are closed,
 * and the listener is told of success or error, in runInternal's finally block.
 */
package com.zenvivel.hgame.sdk.download;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.zenvivel.hgame.sdk.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadThread extends Thread {

	private Context mContext;
	private DownloadBaseInfo mBaseInfo;

	/**
	 * Optional; when null, nothing is reported, because every callback call checks for null first.
	 */
	private DownloadListener mDownloadListener = null;

	public DownloadThread(DownloadBaseInfo downloadInfo, Context context) {
		mBaseInfo = downloadInfo;
		mContext = context;
	}

	public DownloadThread(DownloadBaseInfo downloadInfo,
			DownloadListener downListener, Context context) {
		mBaseInfo = downloadInfo;
		mDownloadListener = downListener;
		mContext = context;
	}

	@Override
	public void run() {
		// Lowers this thread's scheduling priority to the background class before any network or
		// file work starts.
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		// runInternal catches every Throwable from the download itself, so only exceptions from
		// its finally block, such as a listener callback throwing, reach this catch, and they are
		// discarded.
		try {
			runInternal();
		} catch (Exception ex) {
		}
	}

	private void runInternal() {

		// One State is shared by every pass of the loop below, so the redirect count, the current
		// URI and the byte counts carry over between passes.
		State state = new State(mBaseInfo);

		AndroidHttpClient client = null;
		// Stays STATUS_UNKNOWN_ERROR unless the loop finishes or a StopRequestException supplies a
		// code, so unchecked failures, such as the IllegalStateException for HTTP 416 or an
		// unparsable Content-Length, end as unknown errors.
		int finalStatus = DownloadStatus.STATUS_UNKNOWN_ERROR;
		String errorMsg = null;
		
		try {
			Log.d(TAG, "Initiating request for download " + state.mRequestUri);

			// The client is reused across redirect passes and is closed only in the finally block.
			client = AndroidHttpClient.newInstance("", mContext);
			boolean finished = false;
			// Only RetryDownload, thrown by handleRedirect after it updates mRequestUri, repeats
			// the loop; a normal return ends it, and a StopRequestException leaves it for the
			// outer catch.
			while (!finished) {
				HttpGet request = new HttpGet(state.mRequestUri);

				try {
					executeDownload(state, client, request);
					finished = true;
				} catch (RetryDownload retry) {
					retry.printStackTrace();
				} finally {
					// Aborting releases the connection held by this request before the next pass
					// or the client's close.
					request.abort();
					request = null;
				}
			}
			finalStatus = DownloadStatus.STATUS_SUCCESS;
			
		} catch (StopRequestException e) {
			errorMsg = e.getMessage();
			finalStatus = e.finalStatus;
			Log.d(TAG, "Stop Request Exception: message:"+errorMsg+" finalStatus:"+finalStatus );
	
		} catch (Throwable ex) { // sometimes the socket code throws unchecked exceptions
			errorMsg = ex.getMessage();
			Log.d(TAG, "Unknown exception:message:"+errorMsg+"finalStatus:"+finalStatus );
		} finally {
			if (client != null) {
				client.close();
				client = null;
			}
			// Runs on success and failure alike, so the file stream is closed before the listener
			// is called.
			cleanupDestination(state, finalStatus);
			notifyDownloadCompleted(finalStatus, state, errorMsg);
		}
	}

	/**
	 * Extends Throwable rather than Exception and is caught by the retry loop in runInternal,
	 * which sends the request again to the updated mRequestUri.
	 */
	private class RetryDownload extends Throwable {
		private static final long serialVersionUID = 1L;
	}

	private void executeDownload(State state, AndroidHttpClient client,
			HttpGet request) throws RetryDownload, StopRequestException {

		InnerState innerState = new InnerState();
		// Each read in transferData fills at most these 256 bytes, which sets how often
		// reportProgress is checked.
		byte data[] = new byte[256];

		setupDestinationFile(state, innerState);
		// Must follow setupDestinationFile, which sets mContinuingDownload and mCurrentBytes, the
		// values the Range header is built from.
		addRequestHeaders(state, request);

		// skip when already finished
		if (state.mCurrentBytes == state.mTotalBytes) {
			// mTotalBytes starts at -1 and mCurrentBytes is never negative, so this early return
			// needs a total recorded by an earlier header read.
			Log.d(TAG, "download already complete");
			return;
		}

		// A missing network fails here with STATUS_NETWORK_ERROR before any request is sent.
		checkConnectivity();

		HttpResponse response = sendRequest(state, client, request);

		// Throws StopRequestException or RetryDownload; only a response with the expected 200 or
		// 206 gets past it.
		handleExceptionalStatus(state, innerState, response);

		Log.d(TAG, "received response for" + state.mRequestUri);

		processResponseHeaders(state, innerState, response);

		InputStream input = openResponseEntity(state, response);

		transferData(state, innerState, data, input);
	}

	private void transferData(State state, InnerState innerState, byte[] data,
			InputStream input) throws StopRequestException {
		for (;;) {
			// read returns -1 only at end of stream; a 0 return adds nothing and the loop reads
			// again.
			int bytesRead = readFromResponse(state, innerState, data, input);
			if (bytesRead == -1) { // success, end of stream already reached
				handleEndOfStream(state, innerState);
				return;
			}

			state.mGotData = true;
			writeDataToDestination(state, data, bytesRead);
			state.mCurrentBytes += bytesRead;

			reportProgress(state, innerState);
		}
	}

	private int readFromResponse(State state, InnerState innerState,
			byte[] data, InputStream entityStream) throws StopRequestException {
		try {
			return entityStream.read(data);
		} catch (IOException ex) {
			// With bytes already counted and no ETag, the download ends as STATUS_CANNOT_RESUME;
			// otherwise getFinalStatusForHttpError chooses between waiting for network, retrying
			// and a data error.
			if (cannotResume(state)) {
				String message = "while reading response: " + ex.toString()
						+ ", can't resume interrupted download with no ETag";
				throw new StopRequestException(message, ex,
						DownloadStatus.STATUS_CANNOT_RESUME);
			} else {
				throw new StopRequestException("while reading response: "
						+ ex.toString(), ex, getFinalStatusForHttpError(state));
			}
		}
	}

	private void writeDataToDestination(State state, byte[] data, int bytesRead)
			throws StopRequestException {
		try {
			// On a resume, processResponseHeaders returns without opening a stream, so the first
			// write opens the file here in append mode; a fresh download already has a truncating
			// stream open.
			if (null == state.mStream) {
				state.mStream = new FileOutputStream(state.mFileName, true);
			}
			state.mStream.write(data, 0, bytesRead);
		} catch (FileNotFoundException ex) {
			throw new StopRequestException(ex.toString(), ex,
					DownloadStatus.STATUS_FILE_ERROR);
		} catch (IOException e) {
			e.printStackTrace();
			throw new StopRequestException("while writing destination file: "
					+ e.toString(), e, DownloadStatus.STATUS_FILE_ERROR);
		}
	}

	private boolean cannotResume(State state) {
		// After a resume, setupDestinationFile sets mHeaderETag to an empty string rather than
		// null, so a resumed download never counts as unresumable here.
		return state.mCurrentBytes > 0 && state.mHeaderETag == null;
	}

	private void handleEndOfStream(State state, InnerState innerState)
			throws StopRequestException {
		// Checked only when a Content-Length value was stored, which readResponseHeaders does only
		// for fresh downloads without Transfer-Encoding. Example: a header of 1000 with 980 bytes
		// counted is a mismatch.
		boolean lengthMismatched = (innerState.mHeaderContentLength != null)
				&& (state.mCurrentBytes != Long
						.parseLong(innerState.mHeaderContentLength));
		if (lengthMismatched) {
			if (cannotResume(state)) {
				throw new StopRequestException(
						"mismatched content length",
						DownloadStatus.STATUS_CANNOT_RESUME);
			} else {
				throw new StopRequestException(
						"close socket before end of file",
						getFinalStatusForHttpError(state));
			}
		}
	}

	private boolean isStatusError(int code) {
		// Any 4xx or 5xx code, such as 404 or 500.
		return (code >= 400 && code < 600);
	}

	private void checkConnectivity() throws StopRequestException {
		if (!CommonUtils.isNetworkConnected(mContext)) {
			throw new StopRequestException("network not ok",
					DownloadStatus.STATUS_NETWORK_ERROR);
		}
	}

	private void setupDestinationFile(State state, InnerState innerState)
			throws StopRequestException {

		if (!TextUtils.isEmpty(state.mFileName)) {
			Log.d(TAG, "file name:" + state.mFileName);
		}
		
		// No file means a fresh download. An empty file is deleted and downloaded from the start.
		// A non-empty file is resumed, unless an ETag is already known, in which case it is
		// deleted and the download stops.
		File fileForResume=new File(state.mFileName);
		if(fileForResume.exists()){
			long totalFileSize=fileForResume.length();
			if(totalFileSize==0){
				Log.d(TAG, "file is exist but file length is 0 , fileName:" + state.mFileName);
				// file is invalid; it is written again from the start
				fileForResume.delete();
			}else{
				if (!TextUtils.isEmpty(state.mHeaderETag)) {
					fileForResume.delete();
					throw new StopRequestException("unable to resume download",
							DownloadStatus.STATUS_CANNOT_RESUME);
				} else {
					Log.d(TAG, "resuming download for file " + state.mFileName);
					try {
						// Opening in append mode checks that the partial file can be written; the
						// stream is closed again at the end of this method.
						state.mStream = new FileOutputStream(
								state.mFileName, true);
					} catch (FileNotFoundException exc) {
						String errorMsg = "resume file stream not exist";
						throw new StopRequestException(errorMsg,
								DownloadStatus.STATUS_FILE_ERROR);
					}
					// Example: a 1024-byte partial file sets mCurrentBytes to 1024, which
					// addRequestHeaders turns into "Range: bytes=1024-".
					state.mCurrentBytes = totalFileSize;
					state.mHeaderETag="";
					state.mContinuingDownload = true;
				}
			}
		}
		
		// A stream opened for the resume check is closed here, so the later steps start with no
		// stream open.
		if (null != state.mStream) {
			closeDestination(state);
		}
	}

	

	private HttpResponse sendRequest(State state, AndroidHttpClient client,
			HttpGet request) throws StopRequestException {
		try {
			// An IOException is reported as a network error; an IllegalArgumentException from the
			// client is reported as a data error.
			return client.execute(request);
		} catch (IOException ex) {
			throw new StopRequestException(
					"network error while trying to execute request: "
							+ ex.toString(), ex,
					DownloadStatus.STATUS_NETWORK_ERROR);
		} catch (IllegalArgumentException ex) {
			throw new StopRequestException(
					"network error while trying to execute request: "
							+ ex.toString(), ex,
					DownloadStatus.STATUS_HTTP_DATA_ERROR);
		}
	}

	private void handleExceptionalStatus(State state, InnerState innerState,
			HttpResponse response) throws StopRequestException, RetryDownload {
		int statusCode = response.getStatusLine().getStatusCode();

		// A 503 stops the download as waiting to retry only while fewer than MAX_REDIRECTS
		// redirects have happened; past that it reaches handleOtherStatus, which reports 503
		// itself as the final status.
		if (statusCode == 503 && state.mRedirectCount < MAX_REDIRECTS) {
			handleServiceUnavailable(state, response);
		}
		if (statusCode == 301 || statusCode == 302 || statusCode == 303
				|| statusCode == 307) {
			// Throws RetryDownload or StopRequestException, or returns when there is no Location
			// header; in that case the 3xx code fails the check below and ends as
			// STATUS_UNHANDLED_REDIRECT.
			handleRedirect(state, response, statusCode);
		}

		Log.d(TAG, "received status " + statusCode);

		// STATUS_SUCCESS equals 200, so a fresh download expects HTTP 200 and a resumed one
		// expects 206 Partial Content.
		int expectedStatus = state.mContinuingDownload ? 206
				: DownloadStatus.STATUS_SUCCESS;
		if (statusCode != expectedStatus) {
			handleOtherStatus(state, innerState, statusCode);
		}
	}

	private void handleServiceUnavailable(State state, HttpResponse response)
			throws StopRequestException {
		Log.d(TAG, "got HTTP response code 503");
		state.mCountRetry = true;
		Header header = response.getFirstHeader("Retry-After");
		if (header != null) {
			Log.d(TAG, "Retry-After :" + header.getValue());
			try {
				// Retry-After is read as a whole number of seconds.
				state.mRetryAfter = Integer.parseInt(header.getValue());
			} catch (NumberFormatException ex) {
				// a date form is not read; the wait then starts from 0 and is raised to the minimum
			}
			// The value is clamped to 30..86400 seconds, given a random 0..30 seconds extra, then
			// converted to milliseconds. Example: 10 becomes 30, plus a random 12 gives 42, stored
			// as 42000. A negative value becomes 0 with no extra and no conversion.
			if (state.mRetryAfter < 0) {
				state.mRetryAfter = 0;
			} else {
				if (state.mRetryAfter < MIN_RETRY_AFTER) {
					state.mRetryAfter = MIN_RETRY_AFTER;
				} else if (state.mRetryAfter > MAX_RETRY_AFTER) {
					state.mRetryAfter = MAX_RETRY_AFTER;
				}
				state.mRetryAfter += (new Random(SystemClock.uptimeMillis()))
						.nextInt(MIN_RETRY_AFTER + 1);
				state.mRetryAfter *= 1000;
			}
		}
		throw new StopRequestException(
				"got 503 Service Unavailable, will retry later",
				DownloadStatus.STATUS_WAITING_TO_RETRY);
	}

	private void handleRedirect(State state, HttpResponse response,
			int statusCode) throws StopRequestException, RetryDownload {
		Log.d(TAG, "got HTTP redirect " + statusCode);
		if (state.mRedirectCount >= MAX_REDIRECTS) {
			throw new StopRequestException("too many redirect",
					DownloadStatus.STATUS_TOO_MANY_REDIRECTS);
		}
		Header header = response.getFirstHeader("Location");
		if (header == null) {
			return;
		}

		Log.d(TAG, header.getValue());
		String newUri;
		try {
			// A relative Location is resolved against the current request URI; for example, path
			// /a/b/file with Location "other" gives /a/b/other.
			newUri = new URI(state.mRequestUri).resolve(
					new URI(header.getValue())).toString();
		} catch (URISyntaxException ex) {
			throw new StopRequestException("Couldn't resolve redirect URI",
					DownloadStatus.STATUS_HTTP_DATA_ERROR);
		}
		// This counter limits redirects, and through getFinalStatusForHttpError and the 503 check
		// it also limits retries.
		++state.mRedirectCount;
		state.mRequestUri = newUri;
		if (statusCode == 301 || statusCode == 303) {
			// use the new URI for all future downloads
			state.mNewUri = newUri;
		}
		// use the new URI for this download
		throw new RetryDownload();
	}

	private void handleOtherStatus(State state, InnerState innerState,
			int statusCode) throws StopRequestException {
		int finalStatus;
		if (statusCode == 416) {
			// This is not a StopRequestException, so runInternal's Throwable handler catches it
			// and the download ends as STATUS_UNKNOWN_ERROR.
			throw new IllegalStateException("Http Range request failure: "
					+ "totalBytes = " + state.mTotalBytes
					+ ", bytes recvd so far: " + state.mCurrentBytes);
		} else if (isStatusError(statusCode)) {
			finalStatus = statusCode;
		} else if (statusCode >= 300 && statusCode < 400) {
			finalStatus = DownloadStatus.STATUS_UNHANDLED_REDIRECT;
		} else if (state.mContinuingDownload && statusCode == 200) {
			finalStatus = DownloadStatus.STATUS_CANNOT_RESUME;
		} else {
			// For example, a 204, or a 206 when no range was requested.
			finalStatus = DownloadStatus.STATUS_UNHANDLED_HTTP_CODE;
		}

		throw new StopRequestException("http error " + statusCode, finalStatus);
	}

	private void processResponseHeaders(State state, InnerState innerState,
			HttpResponse response) throws StopRequestException {

		if (state.mContinuingDownload) {
			// a partial response's length is what remains after the bytes on disk
			Header header = response.getFirstHeader("Content-Length");
			if (header != null) {
				// Example: 1000 bytes on disk and a Content-Length of 500 give an mTotalBytes of
				// 1500.
				state.mTotalBytes = state.mCurrentBytes + Long.parseLong(header.getValue());
			}
			// Returns before reading the other headers and before opening a stream, so no
			// Content-Length is stored for the end-of-stream check.
			return;
		}
		readResponseHeaders(state, innerState, response);
		// Creates the destination directory before the stream below creates or truncates the file.
		DownloadUtils.generateSaveFile(mContext,mBaseInfo.baseFilePath, state.mFileName,
				innerState.mHeaderContentLength != null ? Long
						.parseLong(innerState.mHeaderContentLength) : 0);
		
		try {
			state.mStream = new FileOutputStream(state.mFileName);
		} catch (FileNotFoundException exc) {
			throw new StopRequestException(
					"while opening destination file:" + exc.toString(), exc,
					DownloadStatus.STATUS_FILE_ERROR);
		}

		checkConnectivity();
	}

	private void readResponseHeaders(State state, InnerState innerState,
			HttpResponse response) throws StopRequestException {

		Header header = response.getFirstHeader("Content-Disposition");
		if (header != null) {
			innerState.mHeaderContentDisposition = header.getValue();
		}
		header = response.getFirstHeader("Content-Location");
		if (header != null) {
			innerState.mHeaderContentLocation = header.getValue();
		}
		header = response.getFirstHeader("ETag");
		if (header != null) {
			state.mHeaderETag = header.getValue();
		}

		String transferEncoding = null;
		header = response.getFirstHeader("Transfer-Encoding");
		if (null != header) {
			transferEncoding = header.getValue();
		}
		// When a Transfer-Encoding header is present, Content-Length is ignored, so mTotalBytes
		// stays -1 and no length check is done at end of stream.
		if (transferEncoding == null) {
			header = response.getFirstHeader("Content-Length");
			if (header != null) {
				innerState.mHeaderContentLength = header.getValue();
				state.mTotalBytes = Long
						.parseLong(innerState.mHeaderContentLength);
			}
		}
	}

	private InputStream openResponseEntity(State state, HttpResponse response)
			throws StopRequestException {
		try {
			return response.getEntity().getContent();
		} catch (IOException ex) {
			throw new StopRequestException("while getting entity: "
					+ ex.toString(), ex, getFinalStatusForHttpError(state));
		}
	}

	private int getFinalStatusForHttpError(State state) {
		// Order matters: no network is checked first; otherwise the redirect counter decides
		// whether a retry is still allowed, below MAX_REDIRECTS, or the failure is final.
		if (!CommonUtils.isNetworkConnected(mContext)) {
			return DownloadStatus.STATUS_WAITING_FOR_NETWORK;
		}

		if (state.mRedirectCount < MAX_REDIRECTS) {
			state.mCountRetry = true;
			return DownloadStatus.STATUS_WAITING_TO_RETRY;
		}
		return DownloadStatus.STATUS_HTTP_DATA_ERROR;
	}

	

	private void notifyDownloadCompleted(int status, State state,
			String errorMsg) {
		// errorMsg can be null when the caught Throwable had no message.
		if (status == DownloadStatus.STATUS_SUCCESS) {
			if (mDownloadListener != null) {
				mDownloadListener.onSuccess(mBaseInfo);
			}
		} else {
			if (mDownloadListener != null) {
				mDownloadListener.onError(errorMsg);
			}
		}
	}

	private void closeDestination(State state) {
		try {
			// ensure files are closed before cleanup
			if (state.mStream != null) {
				state.mStream.close();
				state.mStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void addRequestHeaders(State state, HttpGet request) {
		if (state.mContinuingDownload) {
			if (!TextUtils.isEmpty(state.mHeaderETag)) {
				request.addHeader("If-Match", state.mHeaderETag);
			}
			// resume from the bytes already on disk
			request.addHeader("Range", "bytes=" + state.mCurrentBytes + "-");
		}
	}

	private void reportProgress(State state, InnerState innerState) {
		long now = SystemClock.elapsedRealtime();
		// Both limits must be passed: more than 4096 bytes and more than 1500 ms since the last
		// report. With 256-byte reads, the byte limit is first passed after 17 reads, at 4352
		// bytes. mTimeLastNotification starts at 0, so the first time check counts from boot.
		if (state.mCurrentBytes - state.mBytesNotified > MIN_PROGRESS_STEP
				&& now - state.mTimeLastNotification > MIN_PROGRESS_TIME) {
			state.mBytesNotified = state.mCurrentBytes;
			state.mTimeLastNotification = now;
			if (mDownloadListener != null) {
				mDownloadListener.onProgress(state.mCurrentBytes, state.mTotalBytes);
			}
		}
	}

	private void cleanupDestination(State state, int finalStatus) {
		closeDestination(state);
	}

	/**
	 * A new one is made for each executeDownload call, so mHeaderContentLength is null on any
	 * resumed pass.
	 */
	private static class InnerState {
		public String mHeaderContentLength;
		public String mHeaderContentDisposition;
		public String mHeaderContentLocation;
	}

	/**
	 * Codes 190..195 are in-progress states, 200 is success and 488..498 are failures;
	 * STATUS_SUCCESS also serves as the expected HTTP status in handleExceptionalStatus.
	 */
	public static class DownloadStatus {
		public static final int STATUS_PENDING = 190;
		public static final int STATUS_RUNNING = 192;
		public static final int STATUS_PAUSED_BY_APP = 193;
		public static final int STATUS_WAITING_TO_RETRY = 194;
		public static final int STATUS_WAITING_FOR_NETWORK = 195;
		public static final int STATUS_SUCCESS = 200;

		public static final int STATUS_NETWORK_ERROR = 488;
		public static final int STATUS_CANCELED = 490;
		public static final int STATUS_UNKNOWN_ERROR = 491;
		public static final int STATUS_FILE_ERROR = 492;
		public static final int STATUS_UNHANDLED_REDIRECT = 493;
		public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
		public static final int STATUS_HTTP_DATA_ERROR = 495;
		public static final int STATUS_HTTP_EXCEPTION = 496;
		public static final int STATUS_TOO_MANY_REDIRECTS = 497;
		public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 498;
		public static final int STATUS_CANNOT_RESUME = 489;

	}

	/**
	 * Carries the DownloadStatus code that runInternal reports; as a non-static inner class, it
	 * needs a DownloadThread instance to be created.
	 */
	public class StopRequestException extends Exception {
		public int finalStatus;

		public StopRequestException(String message, int finalStatus) {
			super(message);
			this.finalStatus = finalStatus;
		}

		public StopRequestException(String message, Throwable throwable,
				int finalStatus) {
			super(message, throwable);
			this.finalStatus = finalStatus;

		}
	}

	/**
	 * Holds the mutable progress, header and stream data for one download; the fields it needs are
	 * copied from the given info rather than inherited values.
	 */
	static class State extends DownloadBaseInfo {
		public String mHeaderETag;
		public boolean mGotData = false;
		public int mDestination;
		public String mNewUri;
		/**
		 * Open only between processResponseHeaders, or the first resumed write, and
		 * closeDestination.
		 */
		public FileOutputStream mStream;
		public boolean mCountRetry = false;
		public int mRetryAfter = 0;
		public int mRedirectCount = 0;
		public long mTotalBytes = -1;
		public long mCurrentBytes = 0;
		// true when the data is appended to an already existing destination file
		public boolean mContinuingDownload = false;
		public long mBytesNotified = 0;
		public long mTimeLastNotification = 0;
		public String mFileName;
		public String mRequestUri;
		public String mOriginMd5;

		public State(DownloadBaseInfo downloadInfo) {
			super();
			// Path and name are joined with no separator added, so baseFilePath must end with one,
			// as the roots from DownloadUtils do.
			mFileName = downloadInfo.baseFilePath+downloadInfo.baseFileName;
			mRequestUri =downloadInfo.baseUrl;
			mOriginMd5=downloadInfo.baseFileMD5;
		}

	}

	/**
	 * Byte and millisecond thresholds used by reportProgress.
	 */
	public static final int MIN_PROGRESS_STEP = 4096;
	public static final int MIN_PROGRESS_TIME = 1500;
	public static final int DESTINATION_EXTERNAL = 0;
	public static final int DESTINATION_INTERNAL = 1;
	public static final int MAX_RETRIES = 5;
	/**
	 * Also caps 503 retries and retry statuses, not only redirects.
	 */
	public static final int MAX_REDIRECTS = 5;
	public static final int MIN_RETRY_AFTER = 30; // 30s
	public static final int MAX_RETRY_AFTER = 24 * 60 * 60; // 24h

	public static final String TAG = "DownloadThread";
}
