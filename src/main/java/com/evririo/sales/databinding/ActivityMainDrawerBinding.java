/*
 * Holds typed references to the views of the side drawer layout. It serves either a tree inflated
 * on its own through inflate or a drawer subtree already inside another layout, which is how
 * ActivityMainBinding uses it. bind checks each required child in a fixed order and throws, naming
 * the first one missing. Only when all are found does it build the binding, whose root must be a
 * FrameLayout.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.evririo.sales.util.MaterialButtonEnd;

public final class ActivityMainDrawerBinding implements ViewBinding {
    /**
     * The drawer's root; when built from ActivityMainBinding this is the view found under
     * main_drawer_container.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButtonEnd accountBtnLogout;

    @NonNull
    public final TextView mainAppInfo;

    @NonNull
    public final MaterialButtonEnd mainBtnDocuments;

    @NonNull
    public final TextView mainDrawerClose;

    @NonNull
    public final LinearLayout mainDrawerLayout;

    @NonNull
    public final LinearLayout mainDrawerLayoutHolder;

    @NonNull
    public final ImageView mainDrawerLogo;

    @NonNull
    public final FrameLayout mainDrawerMenuHolder;

    @NonNull
    public final ScrollView mainDrawerScrollview;

    @NonNull
    public final View mainDrawerScrum;

    @NonNull
    public final LinearLayout mainDrawerWidthLayout;

    @NonNull
    public final MaterialButtonEnd sideBtnFeedbackSide;

    @NonNull
    public final MaterialButtonEnd sideBtnMessagesSide;

    @NonNull
    public final MaterialButtonEnd sideBtnSettingsSide;

    /**
     * Private, so bind is the only path in; the arguments are stored as given, with no second null
     * check.
     */
    private ActivityMainDrawerBinding(@NonNull FrameLayout rootView, @NonNull MaterialButtonEnd accountBtnLogout,
            @NonNull TextView mainAppInfo, @NonNull MaterialButtonEnd mainBtnDocuments,
            @NonNull TextView mainDrawerClose, @NonNull LinearLayout mainDrawerLayout,
            @NonNull LinearLayout mainDrawerLayoutHolder, @NonNull ImageView mainDrawerLogo,
            @NonNull FrameLayout mainDrawerMenuHolder, @NonNull ScrollView mainDrawerScrollview,
            @NonNull View mainDrawerScrum, @NonNull LinearLayout mainDrawerWidthLayout,
            @NonNull MaterialButtonEnd sideBtnFeedbackSide, @NonNull MaterialButtonEnd sideBtnMessagesSide,
            @NonNull MaterialButtonEnd sideBtnSettingsSide) {
        this.rootView = rootView;
        this.accountBtnLogout = accountBtnLogout;
        this.mainAppInfo = mainAppInfo;
        this.mainBtnDocuments = mainBtnDocuments;
        this.mainDrawerClose = mainDrawerClose;
        this.mainDrawerLayout = mainDrawerLayout;
        this.mainDrawerLayoutHolder = mainDrawerLayoutHolder;
        this.mainDrawerLogo = mainDrawerLogo;
        this.mainDrawerMenuHolder = mainDrawerMenuHolder;
        this.mainDrawerScrollview = mainDrawerScrollview;
        this.mainDrawerScrum = mainDrawerScrum;
        this.mainDrawerWidthLayout = mainDrawerWidthLayout;
        this.sideBtnFeedbackSide = sideBtnFeedbackSide;
        this.sideBtnMessagesSide = sideBtnMessagesSide;
        this.sideBtnSettingsSide = sideBtnSettingsSide;
    }

    /**
     * Returns the FrameLayout that bind received as its root.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no container layout params and is attached
     * nowhere.
     */
    @NonNull
    public static ActivityMainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainDrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is fixed at false so the parent only supplies layout params and the
        // returned view is the drawer's own root; attaching happens separately below.
        View root = inflater.inflate(R.layout.activity_main_drawer, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout with every id below among its descendants. Otherwise the cast
     * in the return throws ClassCastException, or a missing id throws NullPointerException.
     */
    @NonNull
    public static ActivityMainDrawerBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the exception can name the missing view.
        int id;
        // Each failed lookup breaks out of this block with id left at that lookup. For example, if
        // account_btn_logout and main_app_info resolve but main_btn_documents does not, the
        // message names main_btn_documents and the remaining eleven lookups never run.
        missingId: {
            id = com.EvriRio.bamreports.R.id.account_btn_logout;
            MaterialButtonEnd accountBtnLogout = ViewBindings.findChildViewById(rootView, id);
            if (accountBtnLogout == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_app_info;
            TextView mainAppInfo = ViewBindings.findChildViewById(rootView, id);
            if (mainAppInfo == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_btn_documents;
            MaterialButtonEnd mainBtnDocuments = ViewBindings.findChildViewById(rootView, id);
            if (mainBtnDocuments == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_drawer_close;
            TextView mainDrawerClose = ViewBindings.findChildViewById(rootView, id);
            if (mainDrawerClose == null) {
                break missingId;
            }

            id = R.id.main_drawer_layout;
            LinearLayout mainDrawerLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainDrawerLayout == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_drawer_layout_holder;
            LinearLayout mainDrawerLayoutHolder = ViewBindings.findChildViewById(rootView, id);
            if (mainDrawerLayoutHolder == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_drawer_logo;
            ImageView mainDrawerLogo = ViewBindings.findChildViewById(rootView, id);
            if (mainDrawerLogo == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_drawer_menu_holder;
            FrameLayout mainDrawerMenuHolder = ViewBindings.findChildViewById(rootView, id);
            if (mainDrawerMenuHolder == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_drawer_scrollview;
            ScrollView mainDrawerScrollview = ViewBindings.findChildViewById(rootView, id);
            if (mainDrawerScrollview == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_drawer_scrum;
            // Typed only as View, so any view type with this id satisfies the lookup.
            View mainDrawerScrum = ViewBindings.findChildViewById(rootView, id);
            if (mainDrawerScrum == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_drawer_width_layout;
            LinearLayout mainDrawerWidthLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainDrawerWidthLayout == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.side_btn_feedback_side;
            MaterialButtonEnd sideBtnFeedbackSide = ViewBindings.findChildViewById(rootView, id);
            if (sideBtnFeedbackSide == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.side_btn_messages_side;
            MaterialButtonEnd sideBtnMessagesSide = ViewBindings.findChildViewById(rootView, id);
            if (sideBtnMessagesSide == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.side_btn_settings_side;
            MaterialButtonEnd sideBtnSettingsSide = ViewBindings.findChildViewById(rootView, id);
            if (sideBtnSettingsSide == null) {
                break missingId;
            }

            // The root is cast, not looked up, because findChildViewById never returns the root
            // itself. This cast is where a root that is not a FrameLayout fails, and only after
            // all fourteen lookups have succeeded.
            return new ActivityMainDrawerBinding((FrameLayout) rootView, accountBtnLogout, mainAppInfo,
                    mainBtnDocuments, mainDrawerClose, mainDrawerLayout, mainDrawerLayoutHolder, mainDrawerLogo,
                    mainDrawerMenuHolder, mainDrawerScrollview, mainDrawerScrum, mainDrawerWidthLayout,
                    sideBtnFeedbackSide, sideBtnMessagesSide, sideBtnSettingsSide);
        }
        // Only reached through a break, so id is the first missing view's id, turned into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // bind never returns null; a broken drawer layout shows up as this exception, including
        // when it is bound from ActivityMainBinding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
