package com.zenbero.demydc;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test host only: a shadow of Activity whose showDialog runs the platform's own method, so that
 * under Robolectric a managed dialog is created before onPrepareDialog and prepared again at every
 * showing, as on Android. Robolectric's ShadowActivity prepares it before creating it, and only
 * once, which breaks GameActivity's win dialog. Registered in robolectric.properties.
 */
@Implements(Activity.class)
public class ShowDialogShadowActivity extends ShadowActivity {

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ActivityReflector.class, realActivity).showDialog(id, args);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        boolean showDialog(int id, Bundle args);
    }
}
