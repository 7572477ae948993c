/*
 * Two-icon floating menu that inflates its own layout into this LinearLayout. Taps on either icon
 * go to one listener, which receives the tapped icon's view id. When no listener is set, taps are
 * ignored.
 */
package com.miui.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miui.weather2map.R;

public class MapExpandFloatingMenu extends LinearLayout {
    private OnMenuItemClickListener listener;

    public MapExpandFloatingMenu(Context context) {
        // Every constructor leads to the three-argument one, so initViews runs once whichever
        // constructor is used.
        this(context, (AttributeSet) null);
    }

    public MapExpandFloatingMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapExpandFloatingMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The two-argument inflate with a non-null root attaches the inflated views to this
        // layout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.mapExpandFloatingMenu, this);
        ImageView mFilterFloatingMenuIcon = findViewById(R.id.filterFloatingMenuIcon);
        ImageView mMapFloatingMenuIcon = findViewById(R.id.mapFloatingMenuIcon);
        mFilterFloatingMenuIcon.setOnClickListener(this::onFirstItemClick);
        mMapFloatingMenuIcon.setOnClickListener(this::onSecondItemClick);
    }

    private void onFirstItemClick(View view) {
        if (listener != null) {
            listener.onMenuItemClick(R.id.filterFloatingMenuIcon);
        }
    }

    private void onSecondItemClick(View view) {
        if (listener != null) {
            listener.onMenuItemClick(R.id.mapFloatingMenuIcon);
        }
    }

    /**
     * Replaces any previous listener; passing null turns the menu clicks off.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int id);
    }
}
