// Stand-in for the install referrer client (outside code; not rebuilt): answers from the bound service's referrer data.
package referrer;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import com.android.installreferrer.api.ReferrerDetails;

public class ReferrerClient {
    public final Context context;
    public int clientState;
    public ServiceConnection serviceConnection;
    /** The bound service; here the referrer data (a Bundle) it answers with. */
    public Object service;

    public ReferrerClient(Context context) {
        this.context = context;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!(service instanceof Bundle)) {
            throw new RemoteException("Service not connected");
        }
        return new ReferrerDetails((Bundle) service);
    }
}
