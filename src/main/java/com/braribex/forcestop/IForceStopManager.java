/*
 * Declares the single remote call shared by the proxy and the stub.
 */
package com.braribex.forcestop;

import android.os.IInterface;
import android.os.RemoteException;

public interface IForceStopManager extends IInterface {
    public void forceStopPackage(String packageName) throws RemoteException;
}
