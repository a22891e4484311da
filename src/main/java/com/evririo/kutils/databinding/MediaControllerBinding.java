/*
 * Binds the eight child views of the media controller layout to typed final fields, so callers can
 * use them without looking each one up again. The inflate overloads inflate the layout and pass
 * its root to bind. bind finds each child by ID and builds an instance only when every child is
 * found; otherwise it throws, naming the first missing ID. getRoot returns the LinearLayout root,
 * which is the view a caller adds to its own hierarchy.
 */
package com.evririo.kutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.kutils.R;

public final class MediaControllerBinding implements ViewBinding {
    /**
     * Root of the inflated layout. bind casts the view it is given to LinearLayout, so a root of
     * any other type fails at that cast with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView mediacontrollerCurrent;

    @NonNull
    public final ImageButton mediacontrollerFfwd;

    @NonNull
    public final ImageButton mediacontrollerNext;

    @NonNull
    public final ImageButton mediacontrollerPause;

    @NonNull
    public final ImageButton mediacontrollerPrev;

    @NonNull
    public final SeekBar mediacontrollerProgress;

    @NonNull
    public final ImageButton mediacontrollerRew;

    @NonNull
    public final TextView mediacontrollerTime;

    /**
     * Private, so instances come only from bind, which passes every argument only after checking
     * that it is non-null.
     */
    private MediaControllerBinding(@NonNull LinearLayout rootView,
            @NonNull TextView mediacontrollerCurrent, @NonNull ImageButton mediacontrollerFfwd,
            @NonNull ImageButton mediacontrollerNext, @NonNull ImageButton mediacontrollerPause,
            @NonNull ImageButton mediacontrollerPrev, @NonNull SeekBar mediacontrollerProgress,
            @NonNull ImageButton mediacontrollerRew, @NonNull TextView mediacontrollerTime) {
        this.rootView = rootView;
        this.mediacontrollerCurrent = mediacontrollerCurrent;
        this.mediacontrollerFfwd = mediacontrollerFfwd;
        this.mediacontrollerNext = mediacontrollerNext;
        this.mediacontrollerPause = mediacontrollerPause;
        this.mediacontrollerPrev = mediacontrollerPrev;
        this.mediacontrollerProgress = mediacontrollerProgress;
        this.mediacontrollerRew = mediacontrollerRew;
        this.mediacontrollerTime = mediacontrollerTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MediaControllerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and attaching is done separately by addView.
        // This keeps the returned root the layout's own root rather than the parent, which inflate
        // returns when it attaches by itself.
        View root = inflater.inflate(R.layout.media_controller, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaControllerBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up. When a lookup fails, the break leaves the labelled block
        // with id still set to that view's ID, which then becomes the resource name in the
        // message.
        int id;
        missingId: {
            id = R.id.mediacontroller_current;
            // Lookups run in this fixed order, so only the first missing view is reported, even
            // when several are absent.
            TextView mediacontrollerCurrent = ViewBindings.findChildViewById(rootView, id);
            if (mediacontrollerCurrent == null) {
                break missingId;
            }

            id = R.id.mediacontroller_ffwd;
            ImageButton mediacontrollerFfwd = ViewBindings.findChildViewById(rootView, id);
            if (mediacontrollerFfwd == null) {
                break missingId;
            }

            id = R.id.mediacontroller_next;
            ImageButton mediacontrollerNext = ViewBindings.findChildViewById(rootView, id);
            if (mediacontrollerNext == null) {
                break missingId;
            }

            id = R.id.mediacontroller_pause;
            ImageButton mediacontrollerPause = ViewBindings.findChildViewById(rootView, id);
            if (mediacontrollerPause == null) {
                break missingId;
            }

            id = R.id.mediacontroller_prev;
            ImageButton mediacontrollerPrev = ViewBindings.findChildViewById(rootView, id);
            if (mediacontrollerPrev == null) {
                break missingId;
            }

            id = R.id.mediacontroller_progress;
            SeekBar mediacontrollerProgress = ViewBindings.findChildViewById(rootView, id);
            if (mediacontrollerProgress == null) {
                break missingId;
            }

            id = R.id.mediacontroller_rew;
            ImageButton mediacontrollerRew = ViewBindings.findChildViewById(rootView, id);
            if (mediacontrollerRew == null) {
                break missingId;
            }

            id = R.id.mediacontroller_time;
            TextView mediacontrollerTime = ViewBindings.findChildViewById(rootView, id);
            if (mediacontrollerTime == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded.
            return new MediaControllerBinding((LinearLayout) rootView, mediacontrollerCurrent,
                    mediacontrollerFfwd, mediacontrollerNext, mediacontrollerPause,
                    mediacontrollerPrev, mediacontrollerProgress, mediacontrollerRew,
                    mediacontrollerTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName gives the full name, for example a layout without the progress bar
        // yields a message ending in "com.evririo.kutils:id/mediacontroller_progress".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
