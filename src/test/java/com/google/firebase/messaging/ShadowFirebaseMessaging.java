// In FirebaseMessaging's package: its constructor takes this package's own Metadata and GmsRpc.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.inject.Provider;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part of push delivery: this host has no Google services (no FirebaseApp, no network to
 * them), so FirebaseMessaging hands in the token a device would have. Use with
 * {@code @Config(shadows = [ShadowFirebaseMessaging::class], instrumentedPackages = ["com.google.firebase.messaging"])}.
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    public static final String TOKEN = "device-token";

    @Implementation
    protected void __constructor__(FirebaseApp app, FirebaseInstanceIdInternal iid, Provider<?> transport,
            Subscriber subscriber, Metadata metadata, GmsRpc rpc, Executor task, Executor io, Executor init) {
    }

    @Implementation
    public static FirebaseMessaging getInstance() {
        return Shadow.newInstance(FirebaseMessaging.class,
                new Class<?>[]{FirebaseApp.class, FirebaseInstanceIdInternal.class, Provider.class, Subscriber.class,
                        Metadata.class, GmsRpc.class, Executor.class, Executor.class, Executor.class},
                new Object[9]);
    }

    @Implementation
    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
