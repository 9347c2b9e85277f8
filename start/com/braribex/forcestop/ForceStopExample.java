/*
 * Calls forceStopPackage on a ForceStopService twice through ForceStopStub.asInterface. The first
 * call passes the service itself; the second passes an anonymous Binder that forwards each
 * transaction to service.transact. The printed class names show what asInterface returned in each
 * case. shadowOf(activityManager).getBackgroundPackage() shows the package the service stopped
 * last, so the second line should name chess.
 */
package com.braribex.forcestop;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.braribex.forcestop.service.ForceStopService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Force-stops a package through IForceStopManager, in-process and across a binder that is not
 * local. Run by: mvn -B -Pstart test -Dstart.class=ForceStopExample
 */
@RunWith(RobolectricTestRunner.class)
public class ForceStopExample {

    @Test
    public void forceStop() throws RemoteException {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ForceStopService service = new ForceStopService(context);

        IForceStopManager local = ForceStopStub.asInterface(service);
        local.forceStopPackage("org.example.notes");
        System.out.println("In-process through " + local.getClass().getSimpleName() + ": the service stopped "
                + shadowOf(activityManager).getBackgroundPackage());

        // A binder of another process: it hands each call on to the service, parcels and all.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Binder.transact runs the service's onTransact with the same parcels, so the
                // proxy's marshalling meets the service's unmarshalling.
                return service.transact(code, data, reply, flags);
            }
        };
        IForceStopManager proxy = ForceStopStub.asInterface(remote);
        proxy.forceStopPackage("org.example.chess");
        System.out.println("Across a binder through " + proxy.getClass().getSimpleName()
                + ": the service stopped " + shadowOf(activityManager).getBackgroundPackage());
    }
}
