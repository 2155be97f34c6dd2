// Stand-in for Google Play services' GmsClient (play-services-base): the client of one Play
// services service. connect checks that the Play services package is installed in at least
// getMinApkVersion, binds its service by getStartServiceAction, wraps the binder with
// createServiceInterface and reports the outcome to the callbacks on the client's looper.
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class GmsClient {
    public static final String GMS_PACKAGE = "com.google.android.gms";

    private final Context context;
    private final Handler handler;
    private final int apiId;
    private final ClientSettings clientSettings;
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    private IInterface service;
    private ServiceConnection connection;

    protected GmsClient(Context context, Looper looper, int apiId, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.handler = new Handler(looper);
        this.apiId = apiId;
        this.clientSettings = clientSettings;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    public abstract int getMinApkVersion();

    public abstract IInterface createServiceInterface(IBinder binder);

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    public final int getApiId() {
        return apiId;
    }

    public final ClientSettings getClientSettings() {
        return clientSettings;
    }

    /**
     * The installed versionCode is read from PackageManager directly; the real client asks
     * GoogleApiAvailability, which also tells a disabled or invalid Play services package apart.
     */
    public void connect() {
        int installed;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            installed = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            fail(ConnectionResult.SERVICE_MISSING);
            return;
        }
        if (installed < getMinApkVersion()) {
            fail(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED);
            return;
        }
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                synchronized (GmsClient.this) {
                    // The bound binder itself becomes the service here; the real client first asks
                    // the bound broker for the service, with a request carrying the account and
                    // scopes, and wraps what that returns.
                    service = createServiceInterface(binder);
                }
                handler.post(() -> connectionCallbacks.onConnected(null));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (GmsClient.this) {
                    service = null;
                }
                handler.post(() -> connectionCallbacks.onConnectionSuspended(1));
            }
        };
        Intent intent = new Intent(getStartServiceAction()).setPackage(GMS_PACKAGE);
        if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            connection = serviceConnection;
        } else {
            fail(ConnectionResult.SERVICE_MISSING);
        }
    }

    private void fail(int errorCode) {
        handler.post(() -> connectionFailedListener.onConnectionFailed(new ConnectionResult(errorCode)));
    }

    public synchronized boolean isConnected() {
        return service != null;
    }

    public synchronized IInterface getService() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return service;
    }

    public void disconnect() {
        ServiceConnection serviceConnection = connection;
        connection = null;
        synchronized (this) {
            service = null;
        }
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
    }
}
