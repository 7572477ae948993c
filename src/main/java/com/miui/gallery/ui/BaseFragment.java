/*
 * Common fragment base that requires a miuix AppCompatActivity host, applies an optional theme and
 * registers two activity-result launchers in onCreate. It calls onFirstVisible the first time the
 * user-visible hint becomes true. The activity field is set in onAttach and cleared in onDetach,
 * so it is non-null only between those calls.
 */
package com.miui.gallery.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.miui.gallery.app.fragment.GalleryFragment;

import miuix.appcompat.app.AppCompatActivity;

import res.Styles;

public abstract class BaseFragment extends GalleryFragment {
    /**
     * Guards onFirstVisible. It is set once and never reset here, so the hook fires at most once
     * per fragment instance.
     */
    protected boolean dataLoaded = false;
    protected AppCompatActivity activity;
    protected ActivityResultLauncher resultLauncher = null;
    protected ActivityResultLauncher otherResultLauncher = null;

    // 首次对用户可见时调用
    protected void onFirstVisible() {

    }
    // 配置更改时调用
    private void refreshOnConfigChange() {

    }
    // 返回当前界面使用的主题, 0表示不设置
    protected int getThemeRes() {
        return Styles.defaultTheme;
    }

    // ======================= 生命周期方法 ==========================
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host type fails fast with IllegalArgumentException, so subclasses can rely on
        // the cast field.
        if (activity instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) activity;
        } else {
            throw new IllegalArgumentException("This fragment can only be attach to miuix.appcompat.app.AppCompatActivity");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        refreshOnConfigChange();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int themeRes = getThemeRes();
        // Zero means no theme, and setThemeRes is then skipped. The default returns
        // Styles.defaultTheme, and subclasses can override getThemeRes to return 0.
        if (themeRes != 0) {
            setThemeRes(themeRes);
        }

        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the fragment is started; registering later throws IllegalStateException.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                b((ActivityResult) result);
            }

            public void b(ActivityResult result) {
            }
        });
        otherResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                b((ActivityResult) result);
            }

            public void b(ActivityResult result) {
            }
        });
    }

    @Override
    public boolean isBaseFragment() {
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back through getUserVisibleHint rather than using the argument. For
        // example, the first true call runs onFirstVisible and later true calls skip it.
        if (getUserVisibleHint() && !dataLoaded) {
            dataLoaded = true;
            onFirstVisible();
        }
    }

    // ======================= 生命周期方法 ==========================


}
