package com.evririo.sales

/**
 * DownloadActivity uses this to choose the login fragment and the session-ended message.
 */
enum class LoginOptions {
    /**
     * Login with username and password.
     */
    USERNAME_PASSWORD,
    /**
     * Login with an email address as main identifier.
     */
    EMAIL;
}
