/*
 * Server side of the same Binder interface, which subclasses complete by implementing
 * forceStopPackage. asInterface gives callers the local object when the binder lives in this
 * process, otherwise a proxy; onTransact reverses the proxy's marshalling for code 1.
 */
package com.braribex.forcestop;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ForceStopStub extends Binder implements IForceStopManager {

	public ForceStopStub() {
		attachInterface(this, "com.android.server.ITaskManagerServiceForceStop");
	}

	public static IForceStopManager asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.android.server.ITaskManagerServiceForceStop");
		if (((iin != null) && (iin instanceof IForceStopManager))) {
			return ((IForceStopManager) iin);
		}
		return new ForceStopProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.android.server.ITaskManagerServiceForceStop");
			return true;
		}
		case 1: {
			// Rejects parcels whose interface token differs from the one the proxy writes, so the
			// token string must match on both sides.
			data.enforceInterface("com.android.server.ITaskManagerServiceForceStop");
			String _packageName = data.readString();
			forceStopPackage(_packageName);
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
