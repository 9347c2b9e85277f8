/*
 * Robolectric tests for the force-stop binder interface. The first test sends a call through the
 * proxy that asInterface returns and forwards it into the service, then checks that the shadowed
 * ActivityManager recorded the package. The second feeds the stub a parcel with a different
 * interface token and expects a SecurityException and no call.
 */
package com.braribex.forcestop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForceStopTest {

    @Test
    public void callThroughTheProxyReachesTheService() throws RemoteException {
        Context context = RuntimeEnvironment.getApplication();
        final ForceStopService service = new ForceStopService(context);
        // A plain Binder with no attached interface, so asInterface finds no local one and must
        // wrap it in a proxy.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        IForceStopManager manager = ForceStopStub.asInterface(remote);
        assertTrue(manager instanceof ForceStopProxy);
        manager.forceStopPackage("org.example.notes");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("org.example.notes", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void callWithAnotherInterfaceTokenIsRefused() {
        final List<String> stopped = new ArrayList<String>();
        final ForceStopStub stub = new ForceStopStub() {
            // Returning itself makes the stub the binder that the transaction runs on.
            public IBinder asBinder() {
                return this;
            }

            public void forceStopPackage(String packageName) {
                stopped.add(packageName);
            }
        };
        final Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.example.IOtherService");
        data.writeString("org.example.notes");
        final Parcel reply = Parcel.obtain();
        // As across processes, the binder writes the refusal into the reply.
        assertThrows(SecurityException.class, () -> {
            // Code 1 equals IBinder.FIRST_CALL_TRANSACTION.
            stub.transact(1, data, reply, 0);
            reply.readException();
        });
        // The refused call must not have reached forceStopPackage.
        assertTrue(stopped.isEmpty());
    }
}
