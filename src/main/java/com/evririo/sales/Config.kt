package com.evririo.sales

import com.evririo.sales.data.UserData

/**
 * Members declared with get() are re-evaluated on every read, so ENABLE_DOCUMENT_SYNC follows the
 * current login state and ENABLE_COMPOSE_SELECTION follows ENABLE_COMPOSE_SHARE. const val members
 * are inlined into callers at compile time, so a change reaches them only when they are
 * recompiled.
 */
object Config {

    // Enable/Disable document sync when logged in
    val ENABLE_DOCUMENT_SYNC get() = UserData.isLoggedIn()

    // Enable compose share menu item
    val ENABLE_COMPOSE_SHARE get() = false

    // Enable compose selection, follows the compose share setting
    val ENABLE_COMPOSE_SELECTION get() = ENABLE_COMPOSE_SHARE

    // Enable a search option in the main menu
    const val SHOW_SEARCH_IN_MENU = true

    // Enable a filter menu at the left of the page
    const val ENABLE_FILTER = false

    // Exact single option checkboxes instead of filter class rendering
    const val FILTER_SINGLE_CHOICE_CHECKBOX = false

    // Enable terms of service
    const val ENABLE_TERMS_OF_SERVICE = false

    // Show Documents square in the main menu
    val SHOW_DOCUMENTS_IN_MENU get() = false

    // Show Settings square in the main menu
    const val ENABLE_SETTINGS = true

    // Show a "Add document" button on the list of files
    const val SHOW_ADD_DOCUMENT_BUTTON = true

    // This will limit the search to the currently selected content filter
    const val USE_CONTENT_FILTER = true

    // Splash screen video resource (0 for none)
    const val SPLASH_SCREEN_VIDEO_RESOURCE = 0

    // Show divider effect
    const val SHOW_DIVIDER_EFFECT = false

    // Login types
    const val LOGIN_OPTIONAL = false    // Option to skip login
    /**
     * These two are separate flags. DownloadActivity picks its login screen from LOGIN_TYPE and
     * the show-login extra.
     */
    const val LOGIN_REQUIRED = false    // Require login when opening
    const val SHOW_USER_INFO_TOP_BAR = false  // Displays account details in main page bar

    // Preloading of data defaults
    const val DEFAULT_PRELOAD_VIDEOS = false
    const val DEFAULT_PRELOAD_DOCUMENTS = false
    const val DEFAULT_PRELOAD_OTHERS = false

    // Enable composing a PDF
    const val ENABLE_COMPOSE_PDF = false

    // Show file sizes when composing
    const val SHOW_COMPOSE_FILE_SIZES = true

    // PDF Document creation fonts
    const val PDF_GENERATOR_FONT_TITLE = "Barlow Regular"
    /**
     * Fonts are referenced by family name, and title and body use the same face.
     */
    const val PDF_GENERATOR_FONT_BODY = "Barlow Regular"

    // Fade the breadcrumbs on scroll
    const val FADE_BREADCRUMBS_ON_SCROLL = false

    // Show back buttons in fragments
    const val SHOW_FRAGMENT_BACK_BUTTONS = true

    // Show PDFs as a list
    const val PDFS_SHOW_LIST = false

    // Download on demand instead of on start
    const val DOWNLOAD_ON_DEMAND = false

    // Show icon backgrounds
    const val SHOW_ICON_BACKGROUND = false

    // Zoom the background
    const val DO_BACKGROUND_ZOOM = false

    // Login type
    val LOGIN_TYPE = LoginOptions.USERNAME_PASSWORD

    // Allow phones to rotate to landscape
    const val ALLOW_PHONE_LANDSCAPE = true

    // Show messages in the top bar
    const val SHOW_MESSAGES_IN_TOP_BAR = false

    // Show a bar showing the current content filter
    const val ENABLE_BREADCUMBS = true
    //When to show the paths
    const val SHOW_BREADCRUMB_PATHS = true
    // Use biometric login only
    const val BIOMETRIC_LOGIN = false

    // Show the tasks history
    const val SHOW_TASKS_HISTORY = false
}
