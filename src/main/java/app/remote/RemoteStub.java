/*
 * Server side of a Binder interface. The constructor registers this object under the descriptor so
 * that queryLocalInterface returns it to same-process callers. onTransact routes incoming calls to
 * handleTransaction, which subclasses override.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected RemoteStub(String descriptior) {
        attachInterface(this, descriptior);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are offered to Binder first; user codes must carry this interface's token
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags) || handleTransaction(code, data, reply, flags);
        } else {
            // enforceInterface throws a SecurityException when the caller's token differs from
            // this descriptor.
            data.enforceInterface(getInterfaceDescriptor());
            return handleTransaction(code, data, reply, flags);
        }
    }

    /**
     * Returning false reports the code as unhandled.
     */
    protected boolean handleTransaction(int transactionCode, Parcel withIn, Parcel withOut, int flags) throws RemoteException {
        return false;
    }
}
