/*
 * Holds direct, typed references to every view with an id in the main screen layout, so callers
 * skip repeated view lookups. Callers get an instance from either inflate overload, which builds
 * the layout and passes its root to bind, or by calling bind directly on a view tree that already
 * exists. bind resolves each required child in a fixed order and wraps the drawer subtree in its
 * own ActivityMainDrawerBinding. It then passes everything to the private constructor. If any view
 * is missing it throws rather than returning a partial object. All references are final, so each
 * newly inflated tree needs its own binding.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.kutils.view.CropImageView;
import com.evririo.sales.R;
import com.evririo.sales.util.BadgedImageButton;
import com.evririo.sales.view.RoundedImageView;
import com.google.android.material.button.MaterialButton;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Root of the bound tree; the same object is also exposed as mainLayout, because the root view
     * itself carries that id.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView mainBackBanner;

    @NonNull
    public final ImageView mainBackButton;

    @NonNull
    public final CropImageView mainBackground;

    @NonNull
    public final LinearLayout mainBottomButtonLayout;

    @NonNull
    public final LinearLayout mainBreadcrumbLayout;

    @NonNull
    public final HorizontalScrollView mainBreadcrumbScrollview;

    @NonNull
    public final BadgedImageButton mainBtnCompose;

    @NonNull
    public final BadgedImageButton mainBtnFilter;

    @NonNull
    public final MaterialButton mainBtnLogin;

    @NonNull
    public final BadgedImageButton mainBtnMessages;

    @NonNull
    public final BadgedImageButton mainBtnNotes;

    @NonNull
    public final FrameLayout mainBtnProfile;

    @NonNull
    public final BadgedImageButton mainBtnSearch;

    @NonNull
    public final BadgedImageButton mainBtnTasks;

    @NonNull
    public final ImageView mainCompanyLogo;

    @NonNull
    public final ImageView mainCompanyLogoPhone;

    /**
     * A nested binding rather than a view: drawer children are reached as fields of this object,
     * and the drawer's own FrameLayout through its getRoot().
     */
    @NonNull
    public final ActivityMainDrawerBinding mainDrawerContainer;

    @NonNull
    public final ImageButton mainHamburgerBtn;

    @NonNull
    public final FrameLayout mainHamburgerBtnLayout;

    @NonNull
    public final View mainHamburgerBtnShadow;

    @NonNull
    public final RoundedImageView mainImgProfile;

    /**
     * Same instance as rootView, taken by cast in bind rather than found by lookup.
     */
    @NonNull
    public final ConstraintLayout mainLayout;

    @NonNull
    public final FrameLayout mainPageContainer;

    @NonNull
    public final LinearLayout mainTopButtonLayout;

    @NonNull
    public final ConstraintLayout mainTopDecorLayout;

    @NonNull
    public final FrameLayout overlayFragmentContainer;

    /**
     * Private, so bind is the only way to build one; bind has already rejected every null, and the
     * constructor stores the references without checking them again.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView mainBackBanner,
            @NonNull ImageView mainBackButton, @NonNull CropImageView mainBackground,
            @NonNull LinearLayout mainBottomButtonLayout, @NonNull LinearLayout mainBreadcrumbLayout,
            @NonNull HorizontalScrollView mainBreadcrumbScrollview, @NonNull BadgedImageButton mainBtnCompose,
            @NonNull BadgedImageButton mainBtnFilter, @NonNull MaterialButton mainBtnLogin,
            @NonNull BadgedImageButton mainBtnMessages, @NonNull BadgedImageButton mainBtnNotes,
            @NonNull FrameLayout mainBtnProfile, @NonNull BadgedImageButton mainBtnSearch,
            @NonNull BadgedImageButton mainBtnTasks, @NonNull ImageView mainCompanyLogo,
            @NonNull ImageView mainCompanyLogoPhone, @NonNull ActivityMainDrawerBinding mainDrawerContainer,
            @NonNull ImageButton mainHamburgerBtn, @NonNull FrameLayout mainHamburgerBtnLayout,
            @NonNull View mainHamburgerBtnShadow, @NonNull RoundedImageView mainImgProfile,
            @NonNull ConstraintLayout mainLayout, @NonNull FrameLayout mainPageContainer,
            @NonNull LinearLayout mainTopButtonLayout, @NonNull ConstraintLayout mainTopDecorLayout,
            @NonNull FrameLayout overlayFragmentContainer) {
        this.rootView = rootView;
        this.mainBackBanner = mainBackBanner;
        this.mainBackButton = mainBackButton;
        this.mainBackground = mainBackground;
        this.mainBottomButtonLayout = mainBottomButtonLayout;
        this.mainBreadcrumbLayout = mainBreadcrumbLayout;
        this.mainBreadcrumbScrollview = mainBreadcrumbScrollview;
        this.mainBtnCompose = mainBtnCompose;
        this.mainBtnFilter = mainBtnFilter;
        this.mainBtnLogin = mainBtnLogin;
        this.mainBtnMessages = mainBtnMessages;
        this.mainBtnNotes = mainBtnNotes;
        this.mainBtnProfile = mainBtnProfile;
        this.mainBtnSearch = mainBtnSearch;
        this.mainBtnTasks = mainBtnTasks;
        this.mainCompanyLogo = mainCompanyLogo;
        this.mainCompanyLogoPhone = mainCompanyLogoPhone;
        this.mainDrawerContainer = mainDrawerContainer;
        this.mainHamburgerBtn = mainHamburgerBtn;
        this.mainHamburgerBtnLayout = mainHamburgerBtnLayout;
        this.mainHamburgerBtnShadow = mainHamburgerBtnShadow;
        this.mainImgProfile = mainImgProfile;
        this.mainLayout = mainLayout;
        this.mainPageContainer = mainPageContainer;
        this.mainTopButtonLayout = mainTopButtonLayout;
        this.mainTopDecorLayout = mainTopDecorLayout;
        this.overlayFragmentContainer = overlayFragmentContainer;
    }

    /**
     * Returns the root view that bind received, already cast to ConstraintLayout when the binding
     * was built.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is attached
     * nowhere.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is fixed at false so the parent only supplies layout params. Attaching is
        // done separately below, so the returned view is always the layout's own root and not the
        // parent that LayoutInflater returns when it attaches.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // parent must be non-null whenever attachToParent is true; with a null parent, addView
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the root of this layout and a ConstraintLayout, or the casts below throw
     * ClassCastException; a missing required child makes it throw NullPointerException instead of
     * returning.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the exception can name the missing view.
        int id;
        // A failed lookup breaks out of this block with id still holding the failing id, so only a
        // run that reaches the return skips the throw below. Lookups run in field order and only
        // the first missing view is reported. For example, if main_back_banner is found but
        // main_back_button is not, the message names main_back_button and no later view is
        // checked.
        missingId: {
            id = com.EvriRio.bamreports.R.id.main_back_banner;
            ImageView mainBackBanner = ViewBindings.findChildViewById(rootView, id);
            if (mainBackBanner == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_back_button;
            ImageView mainBackButton = ViewBindings.findChildViewById(rootView, id);
            if (mainBackButton == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_background;
            CropImageView mainBackground = ViewBindings.findChildViewById(rootView, id);
            if (mainBackground == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_bottom_button_layout;
            LinearLayout mainBottomButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainBottomButtonLayout == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_breadcrumb_layout;
            LinearLayout mainBreadcrumbLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainBreadcrumbLayout == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_breadcrumb_scrollview;
            HorizontalScrollView mainBreadcrumbScrollview = ViewBindings.findChildViewById(rootView, id);
            if (mainBreadcrumbScrollview == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_btn_compose;
            BadgedImageButton mainBtnCompose = ViewBindings.findChildViewById(rootView, id);
            if (mainBtnCompose == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_btn_filter;
            BadgedImageButton mainBtnFilter = ViewBindings.findChildViewById(rootView, id);
            if (mainBtnFilter == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_btn_login;
            MaterialButton mainBtnLogin = ViewBindings.findChildViewById(rootView, id);
            if (mainBtnLogin == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_btn_messages;
            BadgedImageButton mainBtnMessages = ViewBindings.findChildViewById(rootView, id);
            if (mainBtnMessages == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_btn_notes;
            BadgedImageButton mainBtnNotes = ViewBindings.findChildViewById(rootView, id);
            if (mainBtnNotes == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_btn_profile;
            FrameLayout mainBtnProfile = ViewBindings.findChildViewById(rootView, id);
            if (mainBtnProfile == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_btn_search;
            BadgedImageButton mainBtnSearch = ViewBindings.findChildViewById(rootView, id);
            if (mainBtnSearch == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_btn_tasks;
            BadgedImageButton mainBtnTasks = ViewBindings.findChildViewById(rootView, id);
            if (mainBtnTasks == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_company_logo;
            ImageView mainCompanyLogo = ViewBindings.findChildViewById(rootView, id);
            if (mainCompanyLogo == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_company_logo_phone;
            ImageView mainCompanyLogoPhone = ViewBindings.findChildViewById(rootView, id);
            if (mainCompanyLogoPhone == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_drawer_container;
            // Kept as a plain View because it is handed on to ActivityMainDrawerBinding.bind and
            // not stored directly.
            View mainDrawerContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainDrawerContainer == null) {
                break missingId;
            }
            // The drawer is bound in the middle of this sequence. A missing drawer child therefore
            // throws the drawer's own NullPointerException naming that child before any later main
            // view is checked. The drawer root must also be a FrameLayout for that bind's cast.
            ActivityMainDrawerBinding binding_mainDrawerContainer = ActivityMainDrawerBinding.bind(mainDrawerContainer);

            id = com.EvriRio.bamreports.R.id.main_hamburger_btn;
            ImageButton mainHamburgerBtn = ViewBindings.findChildViewById(rootView, id);
            if (mainHamburgerBtn == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_hamburger_btn_layout;
            FrameLayout mainHamburgerBtnLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainHamburgerBtnLayout == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_hamburger_btn_shadow;
            View mainHamburgerBtnShadow = ViewBindings.findChildViewById(rootView, id);
            if (mainHamburgerBtnShadow == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_img_profile;
            RoundedImageView mainImgProfile = ViewBindings.findChildViewById(rootView, id);
            if (mainImgProfile == null) {
                break missingId;
            }

            // The layout root carries this id itself, and ViewBindings.findChildViewById searches
            // only the root's descendants. The root is therefore cast instead of looked up, and no
            // id is recorded for it.
            ConstraintLayout mainLayout = (ConstraintLayout) rootView;

            id = com.EvriRio.bamreports.R.id.main_page_container;
            FrameLayout mainPageContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainPageContainer == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_top_button_layout;
            LinearLayout mainTopButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainTopButtonLayout == null) {
                break missingId;
            }

            id = com.EvriRio.bamreports.R.id.main_top_decor_layout;
            ConstraintLayout mainTopDecorLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainTopDecorLayout == null) {
                break missingId;
            }

            id = R.id.overlay_fragment_container;
            FrameLayout overlayFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (overlayFragmentContainer == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded, so every constructor argument is non-null.
            return new ActivityMainBinding((ConstraintLayout) rootView, mainBackBanner, mainBackButton,
                    mainBackground, mainBottomButtonLayout, mainBreadcrumbLayout, mainBreadcrumbScrollview,
                    mainBtnCompose, mainBtnFilter, mainBtnLogin, mainBtnMessages, mainBtnNotes, mainBtnProfile,
                    mainBtnSearch, mainBtnTasks, mainCompanyLogo, mainCompanyLogoPhone, binding_mainDrawerContainer,
                    mainHamburgerBtn, mainHamburgerBtnLayout, mainHamburgerBtnShadow, mainImgProfile, mainLayout,
                    mainPageContainer, mainTopButtonLayout, mainTopDecorLayout, overlayFragmentContainer);
        }
        // Runs only after a break, so id holds the lookup that failed; it is turned into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // bind never returns null: callers that want to handle a broken layout must catch
        // NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
