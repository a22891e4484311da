/*
 * Carries an Integer message id through the inherited observe machinery and delivers it only to a
 * MessageObserver. The lifecycle-aware overload wraps the MessageObserver in a plain Observer; the
 * generic observe is blocked.
 */
package com.evririo.sales.util.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public class SnackbarMessage extends SingleLiveEvent<Integer> {
    @Override
    public void observe(LifecycleOwner owner, final Observer<? super Integer> observer) {
        // Callers must use the MessageObserver overload, so that null values are filtered out
        // before delivery.
        throw new UnsupportedOperationException(
                "Register a MessageObserver instead");
    }

    public void observe(LifecycleOwner owner, final MessageObserver observer) {
        super.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer t) {
                // A null value is dropped here, so onNewMessage is only ever handed a real id.
                if (t == null) {
                    return;
                }

                observer.onNewMessage(t);
            }
        });
    }
}
