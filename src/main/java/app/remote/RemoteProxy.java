/*
 * Client side of a Binder interface. Subclasses get a parcel from newRequestParcel, write their
 * arguments into it, then pass it to transactRemote and read the reply that comes back. The
 * request carries the descriptor token that RemoteStub checks with enforceInterface.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    /**
     * Takes ownership of the request and always recycles it, while the caller must recycle the
     * returned reply. Flag 0 makes the call synchronous, and readException rethrows an exception
     * the remote side wrote into the reply.
     */
    protected final Parcel transactRemote(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }
}
