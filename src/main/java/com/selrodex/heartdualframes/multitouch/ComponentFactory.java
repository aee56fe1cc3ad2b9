/*
 * Creates the view for a component type: type 0 gives a new PhotoView and any other type gives
 * null.
 */
package com.selrodex.heartdualframes.multitouch;

import android.content.Context;
import android.view.View;

import com.selrodex.heartdualframes.other.PhotoView;

public class ComponentFactory {

    /**
     * Type 0 is a slot's PhotoView.
     */
    public static View create(int type, Context context) {
        if (type == 0) {
            return new PhotoView(context);
        }
        return null;
    }
}
