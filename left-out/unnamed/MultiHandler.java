/*
 * Many small callbacks are packed into one class: an int kind selects the behaviour, and a single
 * Object value holds the state that each behaviour casts to its own type. Some constructors build
 * the value themselves, such as a list, a map, a copy-on-write list or an unbounded thread pool;
 * the others take it from the caller. Every interface method casts value (and sometimes its
 * arguments), so a call only works on an instance built with the matching kind and value. The
 * behaviours range from binder calls and file copying to menu, location and WebView callbacks.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.location.LocationResult;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class MultiHandler implements ValueProvider, BinderCallback, RemoteCallTask, FutureCallable, FileDataEncoder, ListenerNotifier, MessageInfoSource, FeatureProviderFactory, MenuCallback, InstanceFactory {
    public final int kind;
    public final Object value;

    /**
     * The caller must supply a value whose type matches what the methods used with this kind cast
     * it to.
     */
    public MultiHandler(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public MultiHandler(int kind) {
        this.kind = kind;
        // Kind 6 gets the ArrayList that findAssignableTypes reads and kind 14 gets a HashMap.
        // Every other kind gets a CopyOnWriteArrayList, the type closeSockets iterates.
        switch (kind) {
            case 6:
                value = new ArrayList<>();
                return;
            case 14:
                value = new HashMap<>();
                return;
            default:
                value = new CopyOnWriteArrayList<>();
                return;
        }
    }

    public MultiHandler(RegisteredListener listener, ListenerHandle handle) {
        // Only the listener is kept, as the value for kind 8.
        this.kind = 8;
        this.value = listener;
    }

    public MultiHandler(ComponentHolder holder) {
        this.kind = 13;
        // The holder's component is read once here, so later changes to the holder are not seen.
        this.value = holder.component;
    }

    public MultiHandler(NamedThreadFactory threadFactory) {
        this.kind = 4;
        SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
        // With a core size of 0 and a SynchronousQueue, each task is handed straight to a thread.
        // A new thread is created whenever none is idle, with no upper limit, and idle threads
        // exit after 60 seconds.
        this.value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, queue, threadFactory);
    }

    @Override
    public void dispatch() {
        // The value must be a RemoteInterface that is also a RemoteInterfaceProxy, or the cast
        // fails.
        RemoteInterface remoteInterface = (RemoteInterface) value;
        try {
            BaseBinderProxy proxy = (RemoteInterfaceProxy) remoteInterface;
            Parcel parcel = proxy.obtainParcel();
            try {
                // Transaction code 2 is sent with no reply parcel. The finally block recycles the
                // parcel even when transact throws, and a RemoteException is swallowed, so the
                // caller sees no failure.
                proxy.remote.transact(2, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
        } catch (RemoteException ignored) {
        }
    }



    /**
     * Returns true only when the Play Store package info can be read and its versionCode is at
     * least 80837300. A null package manager, or any exception during the lookup, logs a warning
     * and returns false.
     */
    public boolean isPlayStoreVersionSupported() {
        MeasurementRuntime runtime = (MeasurementRuntime) value;
        int versionCode;
        try {
            PackageManagerWrapper packageManager = PackageWrappers.packageManager(runtime.context);
            if (packageManager == null) {
                MeasurementLogger logger = runtime.logger;
                MeasurementRuntime.checkInitialized(logger);
                logger.warnLog.log("Failed to get PackageManager for Install Referrer Play Store compatibility check");
                return false;
            }
            versionCode = packageManager.getPackageInfo(128, "com.android.vending").versionCode;
        } catch (Exception e) {
            MeasurementLogger logger = runtime.logger;
            MeasurementRuntime.checkInitialized(logger);
            logger.warnLog.logWith("Failed to retrieve Play Store version for Install Referrer", e);
            return false;
        }
        return versionCode >= 80837300;

    }



    @Override
    public Object get() {
        // Kind 0 builds an EventStoreHelper from the supplied context; every other kind wraps the
        // supplied dependency in a DependentService. Each call creates a new object.
        if (kind == 0) {
            Context context = (Context) ((ContextSupplier) value).get();
            return new EventStoreHelper(EventStoreHelper.SCHEMA_VERSION, context, "com.google.android.datatransport.events");
        } else {
            ServiceDependency dependency = (ServiceDependency) ((DependencySupplier) value).get();
            return new DependentService(dependency);
        }
    }

    @Override
    public ListenableFuture call() {
        switch (kind) {
            // The callable is wrapped in a ListenableTask and handed to
            // SameThreadExecutor.INSTANCE before the task is returned as the future. Other kinds
            // return the value itself, which must be a FutureBase.
            case 15:
                Callable callable = (Callable) value;
                ListenableTask task = new ListenableTask(callable);
                SameThreadExecutor.INSTANCE.execute(task);
                return task;

            default:
                return ((FutureBase) value);
        }
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
        Toolbar toolbar = (Toolbar) value;
        OverflowPresenter presenter = toolbar.a.F;
        // Menu-provider prepare callbacks run only when no overflow presenter exists or its
        // overflow is not showing. The mode-change listener below is notified in either case, if
        // one is set.
        if (presenter == null || !presenter.isOverflowShowing()) {
            for (MenuProviderEntry entry : (CopyOnWriteArrayList<MenuProviderEntry>) toolbar.S.d) {
                entry.owner.onPrepareMenu();
            }
        }
        MenuModeListener listener = toolbar.d0;
        if (listener != null) {
            listener.onMenuModeChange(menu);
        }
    }

    @Override
    public boolean isSupported(Class method) {
        // Only the two sources at indices 0 and 1 are consulted, so the value must be an array of
        // at least two MessageInfoSource objects.
        for (int i = 0; i < 2; i++) {
            if (((MessageInfoSource[]) value)[i].isSupported(method)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MessageLayout messageInfoFor(Class method) {
        // The first source that supports the class wins, so index 0 takes precedence over index 1.
        // If neither supports it, an UnsupportedOperationException names the class.
        for (int i = 0; i < 2; i++) {
            MessageInfoSource factory = ((MessageInfoSource[]) value)[i];
            if (factory.isSupported(method)) {
                return factory.messageInfoFor(method);
            }
        }
        throw new UnsupportedOperationException(
                "No factory is available for message type: " + method.getName());
    }


    /**
     * The method synchronizes on this instance. If instance is already a subtype of type, the
     * result is just [type] and the mappings are skipped. For example, ArrayList.class with
     * List.class returns [List]. Otherwise, a mapping from Object to String, queried with
     * Integer.class and CharSequence.class, yields [String].
     */
    public synchronized ArrayList findAssignableTypes(Class instance, Class type) {
        ArrayList matchingTypes = new ArrayList();

        if (type.isAssignableFrom(instance)) {
            matchingTypes.add(type);
            return matchingTypes;
        }

        ArrayList<TypeMapping> factoryData = ((ArrayList<TypeMapping>) value);

        for (TypeMapping data : factoryData) {
            boolean instanceMatches = data.source.isAssignableFrom(instance);
            boolean typeMatches = type.isAssignableFrom(data.target);

            // The contains check keeps each target at most once, in the order the mappings appear.
            if (instanceMatches && typeMatches && !matchingTypes.contains(data.target)) {
                matchingTypes.add(data.target);
            }
        }

        return matchingTypes;
    }


    @Override
    public String[] getSupportedFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) value).getSupportedFeatures();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        // Objects returned by the provider are passed through Keys.cast with the expected boundary
        // interface before being returned.
        return (StaticsBoundaryInterface) Keys.cast(StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) value).getStatics());
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) Keys.cast(WebkitToCompatConverterBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) value).getWebkitToCompatConverter());
    }

    @Override
    public void notifyListener(Object o) {
        CurrentLocationCallback callback = (CurrentLocationCallback) o;
        // The argument must be a CurrentLocationCallback and the value a LocationResult. The
        // callback's result gets the last entry of the location list, for example c from [a, b,
        // c], or null when the list is empty.
        LocationResult locationResult = (LocationResult) value;
        ResultSource result = callback.result;

        List<Location> locations = locationResult.a;
        if (locations.isEmpty()) {
            result.trySetResult(null);
        } else {
            result.trySetResult(locations.get(locations.size() - 1));
        }

        try {
            LocationClientBinding client = callback.client;

            StringChecks.checkNotEmpty("GetCurrentLocation", "Listener type must not be empty");


            // The listener registered under the "GetCurrentLocation" key is then removed, and any
            // RemoteException is ignored.
            client.removeListener(new ListenerHandle("GetCurrentLocation", callback), false, new ResultSource());
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public boolean encode(Object o, File file, EncodeOptions options) {
        InputStream data = (InputStream) o;
        boolean success = false;
        ByteArrayPool arrayPool = (ByteArrayPool) value;
        // Copies the stream into the file through a 65536-byte buffer taken from the pool. The
        // finally block always returns the buffer to the pool, whether the copy succeeds or fails.
        byte[] buffer = (byte[]) arrayPool.get(65536, byte[].class);
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int read;
            while ((read = data.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.close();
            // Success is recorded only after every byte is written and close succeeds. An
            // IOException leaves the result false and is logged only when debug logging is enabled
            // for the tag.
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    // Closing again after a successful close has no effect on a FileOutputStream;
                    // this second close matters only on the failure path.
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            arrayPool.put(buffer);
        }
        return success;
    }


    @Override
    public void accept(Object item1, Object item2) {
        ResultSource result = (ResultSource) item2;
        BaseBinderProxy mListeners = (LocationServiceProxy) ((LocationServiceClient) item1).getService();
        ParcelableRequest request = (ParcelableRequest) value;
        Parcel e = Parcel.obtain();
        e.writeInterfaceToken(mListeners.descriptor);
        int x = ParcelCodec.initMarker;
        // A leading int of 0 or 1 tells the receiver whether a request follows; a null request
        // writes only the 0.
        if (request == null) {
            e.writeInt(0);
        } else {
            e.writeInt(1);
            request.writeToParcel(e, 0);
        }

        try {
            mListeners.remote.transact(1, e, null, 1);
        } catch (RemoteException ex) {
            // The RemoteException is rethrown unchecked; the finally block still recycles the
            // parcel. The result is set only after transact returns normally.
            throw MultiHandler.<RuntimeException>sneakyThrow(ex);
        } finally {
            e.recycle();
        }
        result.setResult(null);
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        // The selection is never consumed.
        return false;
    }


    public void closeSockets() {
        // The value must be the CopyOnWriteArrayList of sockets built by the one-argument
        // constructor.
        CopyOnWriteArrayList sockets = (CopyOnWriteArrayList) value;


        for (Socket s : (CopyOnWriteArrayList<Socket>) sockets) {
            try {
                // Each step has its own try, so a failure setting the 5 ms timeout or shutting
                // down one direction still lets the later steps and the remaining sockets run.
                s.setSoTimeout(5);
            } catch (Throwable tx) {
                // Do nothing
            }
            try {
                s.shutdownInput();
            } catch (Throwable tx) {
                // Do Nothing
            }
            try {
                s.shutdownOutput();
            } catch (Throwable tx) {
                // Do Nothing
            }
            try {
                s.close();
            } catch (Throwable s2) {
                // Do Nothing
            }

        }
        // After each listed socket has been closed, the list is emptied.
        sockets.clear();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is unchecked, so the original checked exception
        // propagates unchanged. The declared return type lets callers write throw at the call
        // site.
        throw (T) thrown;
    }
}
