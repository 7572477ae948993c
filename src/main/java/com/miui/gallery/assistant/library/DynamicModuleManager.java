/*
 * Drives on-demand installation of dynamic feature modules through one shared instance, then
 * initializes LibraryManagerWrapper whatever the outcome. init stores the caller's manual flag and
 * activity and registers the session listener. It reads a JSON feature map from a raw resource
 * into mFeatureStraties, filters the requested or default module names against installed modules
 * and library presence, and passes the result to startInstallModules. That method either ends the
 * flow at once or builds a SessionRequest for tryInstallModules, whose progress later arrives
 * through mSessionStateUpdatedListener. The outcomes detected here end in startInitLibraryManager,
 * which also unregisters the listener.
 */
package com.miui.gallery.assistant.library;

import V1.OnFailureListener;
import V1.OnSuccessListener;

import W1.DynamicInstallManager;
import W1.DynamicInstallManagerProvider;
import W1.SessionRequest;
import W1.SessionState;
import W1.SessionStateUpdatedListener;

import a1.FeatureChecker;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miui.gallery.GalleryApp;
import com.miui.gallery.net.library.LibraryDownloadManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import l1.DynamicFeatureStatus;

import s1.CollectionUtils;

import w1.AppLogger;

import z1.ResourceIds;

public class DynamicModuleManager {
    private static final String TAG = "DynamicModuleManager";

    /**
     * Module names used both as keys into mFeatureStraties and as module names in a
     * SessionRequest; in the code here, only FEATURE_NAME_BASEFEATURE_MAP is chosen by default, in
     * getModulesNeedInstall.
     */
    public static final String FEATURE_NAME_STORY_BASEFEATURE = "dynamicfeature_story_basefeature";
    public static final String FEATURE_NAME_STORY_DEFAULT = "dynamicfeature_story_default";
    public static final String FEATURE_NAME_STORY_8650 = "dynamicfeature_story_8650";
    public static final String FEATURE_NAME_STORY_8550 = "dynamicfeature_story_8550";
    public static final String FEATURE_NAME_STORY_MTK = "dynamicfeature_story_mtk";
    public static final String FEATURE_NAME_STORY_8450 = "dynamicfeature_story_8450";
    public static final String FEATURE_NAME_STORY_7350 = "dynamicfeature_story_7350";

    public static final String FEATURE_NAME_7350 = "dynamicfeature_7350";
    public static final String FEATURE_NAME_8450 = "dynamicfeature_8450";
    public static final String FEATURE_NAME_8550 = "dynamicfeature_8550";
    public static final String FEATURE_NAME_AI_SEARCH_MTK6897 = "dynamicfeature_ai_search_mtk_6897";

    public static final String FEATURE_NAME_BASEFEATURE_FFMPEG = "dynamicfeature_basefeature_ffmpeg";
    public static final String FEATURE_NAME_BASEFEATURE_VIDEOCOMPRESS = "dynamicfeature_basefeature_videocompress";
    public static final String FEATURE_NAME_BASEFEATURE_IMAGEFEATURE = "dynamicfeature_basefeature_imagefeature";
    public static final String FEATURE_NAME_BASEFEATURE_MAP = "dynamicfeature_basefeature_map";

    /**
     * Short reason strings handed to startInitLibraryManager, which only logs them; SUCCESS
     * travels the same path as the failure reasons.
     */
    private enum inStallFailReason {
        NOT_SUPPORT("notSupport"),
        CHECK_DOWNLOAD_CONDITION_FAIL("check_condition_fail"),
        START_INSTALL_CHECK_FAIL("start_install_check_fail"),
        REQUIRES_USER_CONFIRMATION("requires_user_confirmation"),
        INSTALL_FAIL("install_fail"),
        SUCCESS("success");

        private String mReason;

        inStallFailReason(String reason) {
            this.mReason = reason;
        }

        String getReason() {
          return this.mReason;
        }
    }

    /**
     * Last status reported by the session listener; startInitLibraryManager also forces it to 5 on
     * success, the same value as the listener's install-success case.
     */
    private int mCurrentState = 0;
    /**
     * Set only in status case 2, as bytes downloaded divided by total bytes.
     */
    private float mProgress = 0.0f;

    private DynamicInstallManager mDynamicInstallManager = null;
    /**
     * A single flag for whatever listener was passed, not one per listener, so register and
     * unregister each act once per cycle.
     */
    private Boolean mHasRegisterListener = false;

    /**
     * mManualDownload is only logged; the activity is held weakly, so this long-lived singleton
     * does not keep it reachable.
     */
    private boolean mManualDownload;
    private WeakReference<Activity> mManualActivityReference;
    /**
     * Filled by parseFeatureMapFile and keyed by feature name; entries are never removed here, so
     * a repeated init overwrites them by name.
     */
    private final Map<String, FeatureStrategy> mFeatureStraties = new ConcurrentHashMap<>();

    private OnSuccessListener mSuccessListener = new OnSuccessListener() {
        @Override
        public void onSuccess(Object o) {
            AppLogger.d(TAG, "startInstall onSuccess sessionId: %d", o);
        }
    };

    private OnFailureListener mFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            AppLogger.i(TAG, "startInstall onFailure exception: " + e.getMessage());
        }
    };

    /**
     * A null state or a terminal status ends the flow through startInitLibraryManager. Status 2
     * only updates mProgress, and statuses 3 and 4 only log.
     */
    private SessionStateUpdatedListener mSessionStateUpdatedListener = new SessionStateUpdatedListener() {
        @Override
        public void onStateUpdate(Object o) {
            SessionState dynamicInstallSessionState = (SessionState) o;
            if (dynamicInstallSessionState == null) {
                AppLogger.i(TAG, "onStateUpdate dynamicInstallSessionState is null ");
                startInitLibraryManager(false, "sessionstate is null");
            } else {
                mCurrentState = dynamicInstallSessionState.getStatus();
                switch (dynamicInstallSessionState.getStatus()) {
                    case 2:
                        long bytesDownloaded = dynamicInstallSessionState.getBytesDownloaded();
                        long totalBytesToDownload = dynamicInstallSessionState.getTotalBytesToDownload();
                        // Float division gives a fraction, e.g. 3,000,000 of 12,000,000 bytes
                        // yields 0.25.
                        mProgress = (bytesDownloaded * 1.0f) / (totalBytesToDownload * 1.0f);
                        break;
                    case 3:
                        AppLogger.i(TAG, "download feature success");
                        break;
                    case 4:
                        AppLogger.i(TAG, "start install feature");
                        break;
                    case 5:
                        AppLogger.i(TAG, "install feature success");
                        startInitLibraryManager(true, inStallFailReason.SUCCESS.getReason());
                        break;
                    case 6:
                    case 7:
                    case 9:
                        AppLogger.i(TAG, "install feature failed");
                        startInitLibraryManager(false, inStallFailReason.INSTALL_FAIL.getReason() + ", errorCode is " + dynamicInstallSessionState.getErrorCode());
                        break;
                    case 8:// user popup confirm download dialog.
                        AppLogger.i(TAG, "REQUIRES_USER_CONFIRMATION mManualDownload： " + mManualDownload);
                        Activity activity = mManualActivityReference.get();
                        if (mDynamicInstallManager != null && activity != null) {
                            // The dialog appears only if the manager exists and the activity has
                            // not been collected.
                            mDynamicInstallManager.startConfirmationDialog(dynamicInstallSessionState, activity, 1001);
                        }
                        // Initialization proceeds right away, and that unregisters this listener,
                        // so later states of this session are not received here.
                        startInitLibraryManager(false, inStallFailReason.REQUIRES_USER_CONFIRMATION.getReason());
                        break;
                }
            }
        }
    };

    /**
     * Gets the install manager once from the application context; the null checks in the wrapper
     * methods below treat a missing manager as doing nothing or as unsupported.
     */
    private DynamicModuleManager() {
        mDynamicInstallManager = DynamicInstallManagerProvider.get(GalleryApp.getAppContext());
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely on the first getInstance
     * call.
     */
    private static abstract class DynamicModuleManagerHolder {
        private static final DynamicModuleManager INSTANCE = new DynamicModuleManager();
    }

    public  static  DynamicModuleManager getInstance() {
        return DynamicModuleManagerHolder.INSTANCE;
    }

    /**
     * Starts one install session for the request's modules. A successful start only logs the
     * session id, and the flow then continues in the session listener. A failed start check ends
     * the flow through startInitLibraryManager. An empty module list does nothing.
     */
    private void tryInstallModules(SessionRequest request) {
        if (mDynamicInstallManager == null || request == null) {
            return;
        }
        List<String> moduleNames = request.getModuleNames();
        if (moduleNames != null && !moduleNames.isEmpty()) {
            for (String name : moduleNames) {
                AppLogger.d(TAG, "startInstall moduleName: %s", name);
            }
            mDynamicInstallManager.startInstall(request).addOnSuccessListener(new OnSuccessListener<Integer>() {
                @Override
                public void onSuccess(Integer sessionId) {
                    AppLogger.i(TAG, "startInstall check session success:" + sessionId);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AppLogger.i(TAG, "startInstall check session failure:" + e.getMessage());
                    startInitLibraryManager(false, inStallFailReason.START_INSTALL_CHECK_FAIL.getReason());
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * A false status also clears DynamicFeatureStatus after marking it not installed.
     */
    private void setDynamicFeatureInstallStatus(boolean status) {
        DynamicFeatureStatus.setInstalled(status);
        if (!status) {
            DynamicFeatureStatus.clear();
        }
    }
    /**
     * On success it records state 5 and the installed flag. In every case it then unregisters the
     * session listener and initializes LibraryManagerWrapper with the app context. failReason is
     * only logged.
     */
    private void startInitLibraryManager(boolean forceUpdatePluginVersion, String failReason) {
        AppLogger.i(TAG, "startInitLibraryManager, installSuccess " + forceUpdatePluginVersion + " failReason: " + failReason);
        AppLogger.release(TAG);
        if (forceUpdatePluginVersion) {
            mCurrentState = 5;
            setDynamicFeatureInstallStatus(true);
        }
        // Because this resets mHasRegisterListener, a later init can register again.
        unRegisterSessionStateUpdateListener(mSessionStateUpdatedListener);
        LibraryManagerWrapper.getInstance().init(GalleryApp.getAppContext());
        Map<String, Integer> params = new HashMap<>();
    }

    /**
     * True only if every library item for the current ABI reports itself present for this
     * feature's library id. A feature absent from the map, a null AbiItemList or an empty item
     * list all count as present.
     */
    private boolean checkFeatureSoExist(String featureName) {
        FeatureStrategy feature = mFeatureStraties.get(featureName);
        boolean fileExist = true;
        if (feature == null) {
            AppLogger.d(TAG, "checkFeatureSoExist feature %s is null", featureName);
            return true;
        }
        FeatureStrategy.AbiItemList abiItemList = feature.getAbiItemList();
        if (abiItemList != null) {
            List<AlgorithmStrategy.LibraryItemStrategy> itemInfos = abiItemList.getItemInfoList();
            if (CollectionUtils.isNotEmpty(itemInfos)) {
                for (AlgorithmStrategy.LibraryItemStrategy itemInfo : itemInfos) {
                    boolean itemFileExist = itemInfo.isExist(feature.getLibraryId());
                    // The loop does not stop at the first missing item, so every item's state is
                    // logged; present, missing, present yields false.
                    fileExist = fileExist && itemFileExist;
                    AppLogger.i(TAG, "checkFeatureSoExist featureName: " + featureName + ", item:" + itemInfo.mName + (itemFileExist ? " exist" : " not exist"));
                }
            }
        }
        return fileExist;
    }

    private boolean fixFeatureSo(String featureName) {
        FeatureStrategy feature = mFeatureStraties.get(featureName);
        if (feature == null) {
            AppLogger.d(TAG, "checkFeatureSoExist feature %s is null", featureName);
            return  false;
        }

        return true;
    }

    /**
     * Returns null for an empty input or an empty feature map, which startInstallModules treats as
     * nothing to install. Example: the map holds map and ffmpeg, the request is [map, x, ffmpeg],
     * ffmpeg is installed and map's libraries are missing, so the result is [map].
     */
    private List<String> judegModulesNeedInstall(List<String> modulesNeedInstall) {
        if (!CollectionUtils.isNotEmpty(modulesNeedInstall)) {
            AppLogger.i(TAG, "judge no mouldes need install");
            return null;
        }

        if (!CollectionUtils.isNotEmpty(mFeatureStraties)) {
            AppLogger.w(TAG, "judge mouldes error in feature_so_map");
            return null;
        }

        // No null check here; init only reaches this after isSupportDynamicFeature, which returns
        // false when the manager is null.
        Set<String> installedModules = mDynamicInstallManager.getInstalledModules();

        if (installedModules != null) {
            for (String mouldeName : installedModules) {
                AppLogger.d(TAG, "already installed moduleName: %s", mouldeName);
            }
        }

        List<String> judgedmodulesNeedInstall = new ArrayList<>();
        for (String moduleName : modulesNeedInstall) {
            AppLogger.d(TAG, "judge module %s", moduleName);
            if (!mFeatureStraties.containsKey(moduleName)) {
                //如果feature映射中不存在此feature，则跳过
                continue;
            }
            // Installed modules are never added back, even when their libraries are missing; that
            // case is only logged.
            if (installedModules != null && installedModules.contains(moduleName)) {
                boolean featureExist = checkFeatureSoExist(moduleName);
                if (!featureExist) {
                    AppLogger.d(TAG, "moduleName: %s already installed, check faild, start fix",  moduleName);
                } else {
                    AppLogger.d(TAG, "moduleName: %s already installed, check success ", moduleName);
                }
            } else {
                // A module that is not installed but whose libraries already exist is skipped.
                boolean featureExist = checkFeatureSoExist(moduleName);
                if (!featureExist) {
                    judgedmodulesNeedInstall.add(moduleName);
                }
            }
        }

        for (String moduleName : judgedmodulesNeedInstall) {
            AppLogger.d(TAG, "judgedmodulesNeedInstall moduleName: %s", moduleName);
        }
        return judgedmodulesNeedInstall;
    }

    public boolean isDynamicFeatureInstallSuccessed() {
        return false;
    }

    public boolean isSupportDynamicFeature() {
        if (mDynamicInstallManager == null) {
            return false;
        }
        return mDynamicInstallManager.isSupported();
    }

    public boolean isModuleInstalled(String moduleName) {
        Set<String> installedModules = mDynamicInstallManager.getInstalledModules();
        return installedModules.contains(moduleName);
    }

    /**
     * Default list used when the caller passes none: the map module only when FeatureChecker asks
     * for it, filtered the same way as a given list.
     */
    private List<String> getModulesNeedInstall() {
        List<String> modulesNeedInstall = new ArrayList<>();
        if (FeatureChecker.isMapFeatureNeeded()) {
            modulesNeedInstall.add(FEATURE_NAME_BASEFEATURE_MAP);
        }
        return judegModulesNeedInstall(modulesNeedInstall);
    }

    /**
     * Checks run in this order: download conditions, platform support, then list emptiness, and
     * each early exit still initializes the library manager. A null or empty list counts as
     * success only if some module is already installed. Returns true once a session is requested,
     * before its outcome is known.
     */
    public boolean startInstallModules(List<String> modulesNeedInstall, boolean isComeManual) {
        AppLogger.i(TAG, "startInstallModules: " + modulesNeedInstall);
        boolean canContinue = LibraryDownloadManager.checkCondition(isComeManual);
        if (!canContinue) {
            AppLogger.i(TAG, "startInstallModules checkCondition not support");
            startInitLibraryManager(false, inStallFailReason.CHECK_DOWNLOAD_CONDITION_FAIL.getReason());
            return false;
        }
        boolean supportDynamicFeature = isSupportDynamicFeature();
        if (!supportDynamicFeature) {
            AppLogger.i(TAG, "startInstallModules not support dynamic feature delivery");
            startInitLibraryManager(false, inStallFailReason.NOT_SUPPORT.getReason());
            return false;
        }
        if (!CollectionUtils.isNotEmpty(modulesNeedInstall)) {
            AppLogger.i(TAG, "startInstallModules no modules needinstall");
            if (!CollectionUtils.isNotEmpty(mDynamicInstallManager.getInstalledModules())){
                AppLogger.i(TAG, "startInstallModules installedModules is invalid");
                startInitLibraryManager(false, inStallFailReason.INSTALL_FAIL.getReason());
                return false;
            }
            startInitLibraryManager(true, inStallFailReason.SUCCESS.getReason());
            return true;
        }
        SessionRequest.Builder builder = SessionRequest.newBuilder();
        for (String item : modulesNeedInstall) {
            builder.addModule(item);
        }
        tryInstallModules(builder.build());

        return true;
    }

    /**
     * Registers at most once until the next unregister; a call with a different listener while the
     * flag is set is ignored.
     */
    public void registerSessionStateUpdateListener(SessionStateUpdatedListener sessionUpdatedListener) {
        if (mDynamicInstallManager == null) {
            return;
        }
        if (!mHasRegisterListener) {
            mHasRegisterListener = true;
            mDynamicInstallManager.registerListener(sessionUpdatedListener);
        }
    }

    public void unRegisterSessionStateUpdateListener(SessionStateUpdatedListener sessionUpdatedListener) {
        if (mDynamicInstallManager == null) {
            return;
        }

        if (mHasRegisterListener) {
            mHasRegisterListener = false;
            mDynamicInstallManager.unregisterListener(sessionUpdatedListener);
        }
    }

    public void getSectionState(int sessionId) {
        if (mDynamicInstallManager == null) {
            return;
        }
        mDynamicInstallManager.getSessionState(sessionId);
    }

    public void getSessionStates() {
        if (mDynamicInstallManager == null) {
            return;
        }
        mDynamicInstallManager.getSessionStates();
    }

    public void cancelInstallModules(int sessionId) {
        if (mDynamicInstallManager == null) {
            return;
        }
        mDynamicInstallManager.cancelInstall(sessionId);
    }

    public void startConfirmationDialog(Activity activity, SessionState sessionState, int requestCode) {
        if (mDynamicInstallManager == null) {
            return;
        }

        mDynamicInstallManager.startConfirmationDialog(sessionState, activity, requestCode);
    }



    /**
     * Reads a JSON array from the raw resource, decodes each entry with
     * FeatureStrategy.Deserializer and indexes it by feature name. Any exception is logged and
     * leaves whatever entries were already added. The reader is closed in finally.
     */
    private void parseFeatureMapFile() {
        Reader reader = null;
        try {
            reader = new InputStreamReader(GalleryApp.getAppContext().getResources().openRawResource(ResourceIds.FEATURE_MAP));
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(FeatureStrategy.class, new FeatureStrategy.Deserializer());
            Gson gson = gsonBuilder.create();

            // The anonymous TypeToken subclass captures the generic list type, so Gson knows the
            // element type.
            Type type = new TypeToken<ArrayList<FeatureStrategy>>() {
            }.getType();
            ArrayList<FeatureStrategy> featureStrategyList = gson.fromJson(reader, type);
            for (FeatureStrategy featureStrategy : featureStrategyList) {
                // A later entry with the same name replaces an earlier one; a null name makes
                // ConcurrentHashMap throw, and the catch then skips the rest of the list.
                mFeatureStraties.put(featureStrategy.getFeatureName(), featureStrategy);
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "Failed to load from feature so file, errorClause: %s, errorMessage: %s.", e.getCause(), e.getMessage());
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registering before the support check means even the unsupported path runs
     * startInitLibraryManager, which unregisters. A non-null list is filtered as given, and null
     * selects the defaults.
     */
    public void init(boolean isComeManual, Activity activity, List<String> modulesNeedInstall) {
        mManualDownload = isComeManual;
        mManualActivityReference = new WeakReference<>(activity);
        registerSessionStateUpdateListener(mSessionStateUpdatedListener);
        if (!isSupportDynamicFeature()) {
            AppLogger.i(TAG, "startInstallModules not support dynamic feature delivery");
            startInitLibraryManager(false, inStallFailReason.NOT_SUPPORT.getReason());
            return;
        }
        parseFeatureMapFile();
        if (modulesNeedInstall != null) {
            modulesNeedInstall = judegModulesNeedInstall(modulesNeedInstall);
        } else {
            modulesNeedInstall = getModulesNeedInstall();
        }
        startInstallModules(modulesNeedInstall, isComeManual);
    }

    /**
     * Only unregisters the listener; the feature map and the activity reference remain.
     */
    public void destroy() {
        unRegisterSessionStateUpdateListener(mSessionStateUpdatedListener);
    }
}
