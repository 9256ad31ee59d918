/*
 * ServiceConnection that passes the bound service's IBinder through a one-slot blocking queue, so
 * another thread can take it and wait until the connection arrives.
 */
package payco.core.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceBinder implements ServiceConnection {

    public final LinkedBlockingQueue<IBinder> binderQueue;
    public boolean connected;

    public ServiceBinder(EmptyHolder holder) {
        this.connected = false;
        this.binderQueue = new LinkedBlockingQueue<IBinder>(1);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // put waits while the slot is full; an interrupt during that wait drops the binder
            // silently.
            this.binderQueue.put(service);
        } catch (InterruptedException e) {
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
