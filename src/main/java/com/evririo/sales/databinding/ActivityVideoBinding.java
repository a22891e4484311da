/*
 * Holds typed references to the close button, loading indicator and video view of the video screen
 * layout, whose FrameLayout root is exposed both as rootView and as videoLayout. Instances come
 * only from bind, reached directly or through inflate, and bind throws naming the first view that
 * is missing.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class ActivityVideoBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton videoBtnClose;

    @NonNull
    public final FrameLayout videoLayout;

    @NonNull
    public final ProgressBar videoLoadingView;

    @NonNull
    public final VideoView videoVideoview;

    /**
     * Private, so only bind creates instances, after checking each looked-up view for null.
     */
    private ActivityVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageButton videoBtnClose,
            @NonNull FrameLayout videoLayout, @NonNull ProgressBar videoLoadingView,
            @NonNull VideoView videoVideoview) {
        this.rootView = rootView;
        this.videoBtnClose = videoBtnClose;
        this.videoLayout = videoLayout;
        this.videoLoadingView = videoLoadingView;
        this.videoVideoview = videoVideoview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout params and is attached
        // nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is fixed at false so the returned view is the layout's own root;
        // attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_video, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the exception can name the missing view.
        int id;
        // The three children are looked up in order; the first missing one ends the block with id
        // set to it, and that id is named in the exception.
        missingId: {
            id = R.id.video_btn_close;
            ImageButton videoBtnClose = ViewBindings.findChildViewById(rootView, id);
            if (videoBtnClose == null) {
                break missingId;
            }

            // The root carries this id itself, so it is cast rather than searched for. A root that
            // is not a FrameLayout throws ClassCastException here, before the later lookups run.
            FrameLayout videoLayout = (FrameLayout) rootView;

            id = R.id.video_loading_view;
            ProgressBar videoLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (videoLoadingView == null) {
                break missingId;
            }

            id = R.id.video_videoview;
            VideoView videoVideoview = ViewBindings.findChildViewById(rootView, id);
            if (videoVideoview == null) {
                break missingId;
            }

            return new ActivityVideoBinding((FrameLayout) rootView, videoBtnClose, videoLayout, videoLoadingView,
                    videoVideoview);
        }
        // Reached only after a break, so id names the failing lookup; its resource name goes into
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
