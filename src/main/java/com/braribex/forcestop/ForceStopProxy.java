/*
 * Sends a force-stop request for one package over Binder: writes the interface token and package
 * name into a pooled Parcel, transacts code 1, then rethrows any exception the reply carries.
 */
package com.braribex.forcestop;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ForceStopProxy implements IForceStopManager {
    private IBinder remote;

    ForceStopProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    public void forceStopPackage(java.lang.String packageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.android.server.ITaskManagerServiceForceStop");
            _data.writeString(packageName);
            // Flags 0 is a blocking call, so the reply is filled before readException reads it.
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
