/*
 * Callback that receives a message as an int resource id.
 */
package com.evririo.sales.util.lifecycle;

public interface MessageObserver {
    void onNewMessage(int snackbarMessageResourceId);
}
