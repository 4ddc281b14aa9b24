package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Set;
import java.util.concurrent.Executor;

public abstract class ScopedApiClient extends ApiClient {
    public final Set scopes;

    public ScopedApiClient(Context context, Looper looper, int clientVersion, RequestSettings options, ConnectedListener connectedListener, ConnectionFailedListener connectionFailedListener) {
        // Both listeners are checked for null before being wrapped in adapters.
        super(context, looper, ClientSupervisor.getInstance(context), ApiAvailability.INSTANCE, clientVersion, new ConnectedCallbackAdapter(4, Checks.checkNotNull(connectedListener)), new FailedListenerAdapter(10, Checks.checkNotNull(connectionFailedListener)), (String) options.packageName);
        // The allowed set is the requested set itself, so the containment check below always
        // passes.
        Set requestedScopes = (Set) options.scopes;
        Set possibleScopes = requestedScopes;
        for (Scope requiredScope : (Set<Scope>) requestedScopes) {
            if (possibleScopes.contains(requiredScope)) continue;
            // A scope outside the allowed set is rejected; throwIllegalState is expected to throw,
            // and throw null only ends the branch.
            Assertions.throwIllegalState("Expanding scopes is not permitted, use implied scopes instead");
            throw null;
        }
        this.scopes = requestedScopes;
    }

    @Override
    public final Set getScopes() {
        return this.scopes;
    }

    @Override
    public final Executor getExecutor() {
        // No executor or account is supplied by this client; callers receive null.
        return null;
    }

    @Override
    public final Account getAccount() {
        return null;
    }
}
