/*
 * Runs one video-compression task. prepare asks VideoCompressCheckHelper whether the compression
 * library is available. If it is not, prepare starts a download and relays the download events. If
 * it is, prepare builds a single VideoCompressHelper on first use and starts probing the input.
 * Helper events come back through mProbeCallback and download events through
 * mVideoCompressDownloadStateListener, and both forward to the one ServiceCallback.
 * setServiceCallback must come first or events are only logged, and compressVideo, setCompressSize
 * and cancelCompress do nothing useful until a prepare call has found the library available.
 */
package com.miui.gallery2transcode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.gallery2transcode.aidl.Resolution;

import java.util.List;

public class VideoCompressManager {
    String TAG = "VideoCompressManager";
    private Context mContext;
    private String mTaskId;
    /**
     * Last progress value the helper reported for the current run. -1 means no progress has
     * arrived yet; it is reset to -1 on cancel, failure or finish, and cancelCompress reads it to
     * choose between cancelling now and deferring.
     */
    private int compressProgress = -1;
    /**
     * Pending cancel request that onCompressProgress consumes. volatile makes a value set in
     * cancelCompress visible to whatever thread delivers the progress callback.
     */
    private volatile boolean isWaitingCancel = false;

    public VideoCompressManager(Context context, String taskid) {
        mContext = context;
        mTaskId = taskid;
    }


    /**
     * Unregisters the download listener in case a download is still running, then releases the
     * helper. If the library was never available, the helper was never built and only an error is
     * logged.
     */
    public void onDestroy() {
        VideoCompressCheckHelper.getInstance().removeDownloadStateListener(mVideoCompressDownloadStateListener);
        if(mVideoCompressHelper != null){
            mVideoCompressHelper.release();
        }else{
            Log.e(TAG , "TaskId: " + mTaskId +" mVideoCompressHelper is null");
        }

    }

    /**
     * Null until prepare runs with the library available, and built only once after that; the
     * public compression methods just log while it is null.
     */
    private VideoCompressHelper mVideoCompressHelper;


    /**
     * The listener is registered before the download starts, so events fired during
     * startDownloadWithCheck already reach this manager; the isDownloading check only affects
     * logging.
     */
    private void downloadVideoCompressLib() {
        VideoCompressCheckHelper.getInstance().addDownloadStateListener(mVideoCompressDownloadStateListener);
        VideoCompressCheckHelper.getInstance().startDownloadWithCheck(mContext);
        if (VideoCompressCheckHelper.getInstance().isDownloading()) {
            Log.d(TAG, "TaskId: " + mTaskId + " downloading ");
        }
    }

    /**
     * Relays library download events to mServiceCallback; when no service callback is set, each
     * event is only logged.
     */
    private VideoCompressDownloadStateListener mVideoCompressDownloadStateListener = new VideoCompressDownloadStateListener() {
        @Override
        public void onDownloadFinish(boolean isSuccess, int errorCode) {
            Log.w(TAG, "TaskId: " + mTaskId + " onDownloadFinish isSuccess:" + isSuccess + " errorCode:" + errorCode);
            // Removes itself on finish, making each registration one-shot; a later prepare that
            // still finds the library unavailable registers it again.
            VideoCompressCheckHelper.getInstance().removeDownloadStateListener(this);
            if (mServiceCallback != null) {
                Log.d(TAG, "TaskId: " + mTaskId + " download success");
                mServiceCallback.onDownloadFinish(isSuccess, errorCode);
            } else {
                Log.e(TAG, "TaskId: " + mTaskId + " mServiceCallback is null");
            }
        }

        @Override
        public void onDownloadStart() {
            Log.w(TAG, "TaskId: " + mTaskId + " onDownloadStart");
            if (mServiceCallback != null) {
                mServiceCallback.onDownloadStart();
            } else {
                Log.e(TAG, "TaskId: " + mTaskId + " mServiceCallback is null");
            }
        }

        @Override
        public void onDownloading(int progress) {
            Log.w(TAG, "TaskId: " + mTaskId + " onDownloading progress:" + progress);
            if (mServiceCallback != null) {
                mServiceCallback.onDownloadProgress(progress);
            } else {
                Log.e(TAG, "TaskId: " + mTaskId + " mServiceCallback is null");
            }
        }
    };

    /**
     * Path and duration are stored before the availability check. If the library is missing, this
     * returns right after starting the download without probing, so the caller has to call prepare
     * again after onDownloadFinish to get an onProbeResult.
     */
    public void prepare(String inputPath, long videoDuration) {
        mPath = inputPath;
        mSize = videoDuration;
        boolean isVideoCompressAvailable = VideoCompressCheckHelper.getInstance().isVideoCompressAvailable(mContext);
        if (!isVideoCompressAvailable) {
            downloadVideoCompressLib();
            return;
        }
        // Built once and reused on every later prepare, always with mProbeCallback attached.
        if (mVideoCompressHelper == null) {
            Log.d(TAG, "create VideoCompressHelper");
            mVideoCompressHelper = new VideoCompressHelper(mContext);
            mVideoCompressHelper.setCompressCallback(mProbeCallback);
        }
        // This check runs after the helper exists. An empty path is reported through the
        // listener's onDownloadFinish with true and 1000, which also unregisters the listener and
        // forwards both values to the service callback.
        if (TextUtils.isEmpty(inputPath)) {
            Log.d(TAG, "TaskId: " + mTaskId + " inputPath is null");
            mVideoCompressDownloadStateListener.onDownloadFinish(true, 1000);
            return;
        }
        mVideoCompressHelper.prepareVideoCompress(inputPath, videoDuration);
    }


    /**
     * Example: a cancel that arrives while compressProgress is still -1 only sets the flag, and
     * the first onCompressProgress, say with 0, forwards that progress and then cancels; a cancel
     * that arrives after progress 35 goes straight to the helper.
     */
    public void cancelCompress() {
        Log.d(TAG, "cancelCompress");
        if (mVideoCompressHelper != null) {
            //压缩进度尚未更新时先记下取消请求，待收到进度回调后再取消
            if(compressProgress < 0 ){
                Log.v(TAG, "TaskId: " + mTaskId + " receive cancel msg before compress progress updated: " + compressProgress);
                isWaitingCancel = true;
            }else{
                mVideoCompressHelper.cancelCompress();
                isWaitingCancel = false;
            }
        } else {
            Log.e(TAG, "TaskId: " + mTaskId + " mVideoCompressHelper is null, 请等待So下载完成");
        }
    }

    /**
     * Needs a helper that prepare built, so it only works after a prepare call found the library
     * available.
     */
    public void compressVideo() {
        if (mVideoCompressHelper != null) {
            mVideoCompressHelper.compressVideo();
        } else {
            Log.e(TAG, "TaskId: " + mTaskId + " mVideoCompressHelper is null, 请等待So下载完成");
        }
    }

    /**
     * Relays helper events to mServiceCallback. Cancel, failure and finish each reset
     * compressProgress to -1 and clear the pending cancel so the next run starts fresh, but only
     * when a service callback is set.
     */
    private VideoCompressHelper.CompressCallback mProbeCallback = new VideoCompressHelper.CompressCallback() {
        @Override
        public void onCompressCancel() {
            Log.w(TAG, "TaskId: " + mTaskId + " onCompressCancel");
            if (mServiceCallback != null) {
                mServiceCallback.onCancel();
                compressProgress = -1;
                isWaitingCancel = false;
            } else {
                Log.e(TAG, "TaskId: " + mTaskId + " mServiceCallback is null");
            }
        }

        @Override
        public void onCompressFailed(int errorType) {
            Log.w(TAG, "TaskId: " + mTaskId + " onCompressFailed type: " + errorType);
            if (mServiceCallback != null) {
                mServiceCallback.onError(errorType);
                compressProgress = -1;
                isWaitingCancel = false;
            } else {
                Log.e(TAG, "TaskId: " + mTaskId + " mServiceCallback is null");
            }
        }

        @Override
        public void onCompressFinish(Intent intent) {
            Log.w(TAG, "TaskId: " + mTaskId + " onCompressFinish intent:" + intent);
            if (mServiceCallback != null) {
                mServiceCallback.onSuccess(intent);
                compressProgress = -1;
                isWaitingCancel = false;
            } else {
                Log.e(TAG, "TaskId: " + mTaskId + " mServiceCallback is null");
            }
        }

        @Override
        public void onCompressProgress(int progress) {
            Log.w(TAG, "TaskId: " + mTaskId + " =====================>onCompressProgress progress:" + progress);
            if (mServiceCallback != null) {
                // Progress is stored before it is forwarded and before any deferred cancel runs,
                // so later cancelCompress calls take the direct path.
                compressProgress = progress;
                mServiceCallback.onProgress(progress);
                // Carries out a cancel that cancelCompress deferred because no progress had
                // arrived yet.
                if(isWaitingCancel){
                    Log.e(TAG, "TaskId: " + mTaskId + " compress progress updated: " + progress + " and cancel compress");
                    mVideoCompressHelper.cancelCompress();
                    isWaitingCancel = false;
                }
            } else {
                Log.e(TAG, "TaskId: " + mTaskId + " mServiceCallback is null");
            }
        }

        @Override
        public void onProbeResult(int result, List datas) {
            Log.w(TAG, "TaskId: " + mTaskId + " onProbeResult result:" + result + " datas:" + datas);
            if (mServiceCallback != null) {
                mServiceCallback.onProbeResult(result, datas);
            } else {
                Log.e(TAG, "TaskId: " + mTaskId + " mServiceCallback is null");
            }
        }
    };

    private String mPath;
    private long mSize;

    /**
     * Height and width are passed to the helper in the same order, unchanged.
     */
    public void setCompressSize(int videoHeight, int videoWidth) {
        if (mVideoCompressHelper != null) {
            mVideoCompressHelper.setCompressSize(videoHeight, videoWidth);
        } else {
            Log.e(TAG, "TaskId: " + mTaskId + " mVideoCompressHelper is null, 请等待So下载完成");
        }
    }

    /**
     * Receives every event of one task: onSuccess through onProbeResult report compression, and
     * the three download methods report the library download.
     */
    public interface ServiceCallback{

        public void onSuccess(Intent intent);
        public void onError(int errorType);
        public void onProgress(int progress);
        public void onCancel();
        public void onProbeResult(int result, List<Resolution> datas);
        public void onDownloadStart();
        public void onDownloadProgress(int progress);
        public void onDownloadFinish(boolean isSuccess, int errorCode);

    }
    /**
     * Null until setServiceCallback is called. Every relay path checks it and only logs when it is
     * null, so events that arrive earlier are lost.
     */
    public ServiceCallback mServiceCallback;

    public void setServiceCallback(ServiceCallback call){
        mServiceCallback = call;
    }
}
