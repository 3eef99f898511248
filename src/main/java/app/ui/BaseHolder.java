/*
 * Abstract main coroutine dispatcher that also implements Delay; subclasses can only construct it
 * through the marker-taking constructor.
 */
package app.ui;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseHolder extends MainCoroutineDispatcher implements Delay {
    private BaseHolder() {
        super();
    }

    public BaseHolder(DefaultConstructorMarker marker) {
        this();
    }
}
