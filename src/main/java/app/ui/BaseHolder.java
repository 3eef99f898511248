package app.ui;

import base.BaseContract;
import base.BaseType;

import runtime.ConstructorMarker;

public abstract class BaseHolder extends BaseType implements BaseContract {
    private BaseHolder() {
        super();
    }

    /**
     * The marker argument only selects this overload, which forwards to the private no-argument
     * constructor.
     */
    public BaseHolder(ConstructorMarker marker) {
        this();
    }
}
