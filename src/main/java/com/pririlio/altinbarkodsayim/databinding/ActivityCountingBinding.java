/*
 * Inflates activity_counting with no parent and keeps its root; the private constructor leaves
 * inflate as the only way to build a binding, and getRoot returns that view.
 */
package com.pririlio.altinbarkodsayim.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.pririlio.altinbarkodsayim.R;

/**
 * The view binding of activity_counting.
 */
public final class ActivityCountingBinding {
    private final View rootView;

    private ActivityCountingBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityCountingBinding inflate(LayoutInflater inflater) {
        return new ActivityCountingBinding(inflater.inflate(R.layout.activity_counting, null, false));
    }
}
