/*
 * One class plays many unrelated roles, chosen by kind, which each constructor sets. Every role
 * shares five untyped slots (source, name, items, sink, aux), and each method casts them to
 * whatever its role stores there. As an adapter update queue (kind 0), applyOp applies ops at once
 * and keeps them in items, while ops waiting in name are applied later by dispatchAll.
 * offsetPosition and updatePositionForRemoval translate positions across the applied ops, and an
 * OpPool in source recycles ops. Other roles include a comma-separated queue restored from
 * SharedPreferences (kind 11), a ConnectionChannel builder (kind 1), a request builder with url,
 * method, body and headers (kind 7), a definition registry with eager entries (kind 5), an event
 * publisher, and a provider whose get() builds a service from five suppliers. A method called on
 * an instance of another role can fail on its casts.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class UpdateOpQueue implements ObjectSupplier, MergedContract {
    // Selects which of the merged roles this instance plays; the five slots below are reused per role.
    public final int kind;
    public Object aux;
    public Object name;
    public Object items;
    public Object source;
    public Object sink;

    /**
     * Kind 5 wires a logger, an AttachedRegistry, a SharedHolder and a MapRegistry that all point
     * back at this instance. Kind 7 starts a request as GET with an empty aux value and a fresh
     * header builder. Any other kind leaves every slot null.
     */
    public UpdateOpQueue(int i) {
        this.kind = i;
        switch (i) {
            case 5:
                this.source = new LevelLogger(17);
                this.name = new AttachedRegistry(this);
                this.items = new SharedHolder(this);
                this.sink = new MapRegistry(this);
                new ConcurrentHashMap();
                new HashMap();
                this.aux = new KindedValue(2);
                return;
            case 7:
                this.aux = EmptyValues.empty;
                this.name = "GET";
                this.items = new HeaderListBuilder(1);
                return;
            default:
                return;
        }
    }

    /**
     * Builds a kind 11 queue and refills its deque from the preference stored under the queue's
     * key, splitting on the separator. The deque's monitor is held for the whole clear-and-refill.
     */
    public static UpdateOpQueue loadQueue(SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
        UpdateOpQueue queue = new UpdateOpQueue(sharedPreferences, scheduledThreadPoolExecutor);
        synchronized ((ArrayDeque) queue.sink) {
            ((ArrayDeque) queue.sink).clear();
            String string = ((SharedPreferences) queue.source).getString((String) queue.name, "");
            if (!TextUtils.isEmpty(string)) {
                // A stored string without any separator is skipped entirely. With it, a split
                // limit of -1 keeps trailing pieces, so "a,b," gives ["a","b",""], and the empty
                // piece is dropped, leaving [a, b].
                if (string.contains((String) queue.items)) {
                    String[] split = string.split((String) queue.items, -1);
                    if (split.length == 0) {
                        Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
                    }
                    for (String str : split) {
                        if (!TextUtils.isEmpty(str)) {
                            ((ArrayDeque) queue.sink).add(str);
                        }
                    }
                }
            }
        }
        return queue;
    }

    /**
     * Turns the item and name lists gathered by the kind 1 constructor into a ConnectionChannel.
     * It uses a fixed pool of 128 threads and keeps the name entries accepted by
     * IndexedPredicate(3). It also builds a handler chain from the items accepted by
     * IndexedPredicate(12). Source, sink and aux are passed through as config, multi-handler and
     * step list.
     */
    public ConnectionChannel build() {
        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(128);
        ArrayList initializers = (ArrayList) this.items;
        SourceList sourceList = new SourceList(initializers);
        ArrayList collections = (ArrayList) this.name;
        List diagnostics = CollectionOps.select(collections, new IndexedPredicate(3));
        Iterable diagnosticProviders = CollectionOps.select(initializers, new IndexedPredicate(12));
        ChainState state = new ChainState(null, null, null, null, 31);
        // The chain starts from a BaseChain, and each selected link wraps the previous chain in a
        // LinkedChain. The last selected link therefore ends up outermost.
        HandlerChain chain = new BaseChain(4, state);
        for (ChainLink link : (Iterable<ChainLink>) diagnosticProviders) {
            // Each link's factory is given the whole SourceList, not just its own item.
            SwitchTask factory = new SwitchTask(11, link, sourceList);
            ChainMode finallyContinuations = ChainMode.DEFAULT;
            chain = new LinkedChain(chain, factory, 1);
        }
        ConfigSource executor = (ConfigSource) this.source;
        MultiHandler providerInstaller = (MultiHandler) this.sink;
        StepList postInitializationSteps = (StepList) this.aux;
        return new ConnectionChannel(newFixedThreadPool, diagnostics, chain, executor, providerInstaller, postInitializationSteps);
    }

    /**
     * Reports whether any applied op in items places an item at adapter position i once later ops
     * are replayed through offsetPosition. A move (8) is checked by its target, which is held in
     * count. An add (1) is checked at each of its count inserted positions from start. Removes and
     * updates never match. Example: items [add start 3 count 2, remove start 0 count 1] and i = 3:
     * position 3 becomes 2 and position 4 becomes 3, so the result is true.
     */
    public boolean containsPosition(int i) {
        ArrayList<PendingOp> arrayList = (ArrayList) this.items;
        int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            PendingOp op = arrayList.get(index);
            int type = op.type;
            if (type == 8) {
                // Replay starts at index + 1 because only ops after this one can move what it
                // placed.
                if (offsetPosition(op.count, index + 1) == i) {
                    return true;
                }
            } else if (type == 1) {
                int position = op.start;
                int end = op.count + position;
                while (position < end) {
                    if (offsetPosition(position, index + 1) == i) {
                        return true;
                    }
                    position++;
                }
                continue;
            } else {
                continue;
            }
        }
        return false;
    }

    /**
     * The ops in items have already taken effect in applyOp, so they are only recorded here. Each
     * pending op in name is recorded and then applied by its type. Both passes end in recycleOps,
     * so both lists are empty afterwards and their ops are back in the pool.
     */
    public void dispatchAll() {
        OpDispatcher dispatcher = (OpDispatcher) this.sink;
        ArrayList<PendingOp> arrayList = (ArrayList) this.items;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ((OpDispatcher) this.sink).record(arrayList.get(i));
        }
        recycleOps(arrayList);
        ArrayList<PendingOp> list = (ArrayList) this.name;
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            PendingOp op = list.get(i);
            int type = op.type;
            // Type 1 adds, 2 removes, 4 updates and 8 moves. A pending op of any other type is
            // passed over without being recorded, whereas applyOp fails on one.
            if (type != 1) {
                if (type != 2) {
                    if (type != 4) {
                        if (type == 8) {
                            dispatcher.record(op);
                            dispatcher.offsetForMove(op.start, op.count);
                        }
                    } else {
                        dispatcher.record(op);
                        dispatcher.markChanged(op.start, op.count);
                    }
                } else {
                    dispatcher.record(op);
                    int start = op.start;
                    int count = op.count;
                    RecyclerView recyclerView = (RecyclerView) dispatcher.target;
                    // This is the same remove sequence as dispatchFirstPass, with true where
                    // applyOp passes false.
                    recyclerView.O(start, count, true);
                    recyclerView.s0 = true;
                    recyclerView.p0.c += count;
                }
            } else {
                dispatcher.record(op);
                dispatcher.offsetForAdd(op.start, op.count);
            }
        }
        recycleOps(list);
    }

    /**
     * Snapshots the registry's eager entries and clears the map before creating any of them. Each
     * entry then gets create with one fresh kind 8 context built from the owner's logger and the
     * SharedHolder's root scope, typed to RootScopeType. Entries added to the map while creation
     * runs are not in the snapshot and stay in the map.
     */
    public void flushPending() throws CodedException {
        ((LevelLogger) this.source).getClass();
        LogLevel noneLevel = LogLevel.NONE;
        LogLevel debugLevel = LogLevel.DEBUG;
        noneLevel.compareTo(debugLevel);
        int marker = ClockBase.marker;
        long nanoTime = System.nanoTime() - ClockBase.startNanos;
        MapRegistry registry = (MapRegistry) this.sink;
        Collection values = ((ConcurrentHashMap) registry.eagerEntries).values();
        EagerEntry[] entries = (EagerEntry[]) values.toArray(new EagerEntry[0]);
        Object[] elements = Arrays.copyOf(entries, entries.length);
        List list;
        // An empty snapshot gives an empty list, so no create call is made.
        if (elements.length == 0) {
            list = new ArrayList();
        } else {
            list = new ArrayList(new ArrayListView(elements, true));
        }
        ((ConcurrentHashMap) registry.eagerEntries).clear();
        UpdateOpQueue owner = (UpdateOpQueue) registry.owner;
        UpdateOpQueue context = new UpdateOpQueue((LevelLogger) owner.source, (ScopeHandle) ((SharedHolder) owner.items).root, ClassReferences.of(RootScopeType.class), null, null);
        List<EagerEntry> eagerList = list;
        for (EagerEntry entry : eagerList) {
            entry.create(context);
        }
        long elapsed = Durations.fromNanos(nanoTime);
        LevelLogger logger = DurationValue.logger;
        DurationValue.convert(elapsed, TimeScale.MICROSECONDS);
        noneLevel.compareTo(debugLevel);
    }

    /**
     * Splits a remove (2) or update (4) op into runs whose positions, mapped back through
     * updatePositionForRemoval, stay contiguous. Each run goes through dispatchFirstPass at
     * offsetStart. For updates, offsetStart advances by each run's length after the run is
     * dispatched. Adds and moves are rejected.
     */
    public void dispatchRemoveUpdate(PendingOp op) {
        OpPool pool = (OpPool) this.source;
        int type = op.type;
        if (type != 1 && type != 8) {
            int position = updatePositionForRemoval(op.start, type);
            int offsetStart = op.start;
            int opType = op.type;
            // Removals keep landing on the same position, updates move forward by one.
            int step;
            if (opType != 2) {
                if (opType != 4) {
                    ValueErrors.fail("op should be remove or update.", op);
                    return;
                }
                step = 1;
            } else {
                step = 0;
            }
            int count = 1;
            // The position passed in is op.start for removals, because the step is 0. For updates
            // it is op.start + i. Every call also shifts the stored ops in items.
            for (int i = 1; i < op.count; i++) {
                int nextPosition = updatePositionForRemoval((step * i) + op.start, op.type);
                int currentType = op.type;
                // The run continues when the next mapped position equals the run's first position
                // (remove) or that first position + 1 (update). Example: a remove run starting at
                // 4 continues on 4 and breaks on 5.
                if (currentType != 2 ? currentType == 4 && nextPosition == position + 1 : nextPosition == position) {
                    count++;
                } else {
                    // A break dispatches the finished run from a pooled op and releases that op
                    // straight after.
                    PendingOp part = obtainOp(currentType, position, count);
                    dispatchFirstPass(part, offsetStart);
                    pool.release(part);
                    if (op.type == 4) {
                        offsetStart += count;
                    }
                    count = 1;
                    position = nextPosition;
                }
            }
            // The incoming op goes back to the pool. count never drops below 1, so the trailing
            // run is always dispatched.
            pool.release(op);
            if (count > 0) {
                PendingOp part = obtainOp(op.type, position, count);
                dispatchFirstPass(part, offsetStart);
                pool.release(part);
            }
            return;
        }
        Failures.fail("should not dispatch add or move for pre layout");
    }

    /**
     * Records the op, then applies it at adapter position i rather than op.start, because i is
     * where the run lands after earlier runs. Only remove (2) and update (4) are accepted.
     */
    public void dispatchFirstPass(PendingOp op, int i) {
        OpDispatcher dispatcher = (OpDispatcher) this.sink;
        dispatcher.record(op);
        int type = op.type;
        if (type == 2) {
            int count = op.count;
            RecyclerView recyclerView = (RecyclerView) dispatcher.target;
            recyclerView.O(i, count, true);
            recyclerView.s0 = true;
            recyclerView.p0.c += count;
        } else if (type == 4) {
            dispatcher.markChanged(i, op.count);
        } else {
            Failures.fail("only remove and update ops can be dispatched in first pass");
        }
    }

    /**
     * Each role resolves its five suppliers at call time and constructs a new object, so every
     * call returns a fresh instance. Kind 2 builds a DispatchScheduler and kind 6 a
     * CompositeService. Every other kind reads source as a ValueBox and builds a RegionService.
     */
    @Override
    public Object get() {
        Object regionPrefs;
        switch (this.kind) {
            case 2:
                LazySupplier executorProvider = (LazySupplier) this.source;
                Executor workerExecutor = (Executor) executorProvider.get();
                LazySupplier inputProvider = (LazySupplier) this.name;
                WorkInputSource inputData = (WorkInputSource) inputProvider.get();
                CachedSupplier specProvider = (CachedSupplier) this.items;
                MapRegistry workSpec = (MapRegistry) specProvider.get();
                LazySupplier progressProvider = (LazySupplier) this.sink;
                ProgressSink progressUpdater = (ProgressSink) progressProvider.get();
                LazySupplier secondProgressProvider = (LazySupplier) this.aux;
                return new DispatchScheduler(workerExecutor, inputData, workSpec, progressUpdater, (ProgressSink) secondProgressProvider.get());
            case 6:
                InstanceSupplier managementProvider = (InstanceSupplier) this.source;
                ManagementSource management = (ManagementSource) managementProvider.get();
                InstanceSupplier entitlementsProvider = (InstanceSupplier) this.name;
                SettingsStore entitlements = (SettingsStore) entitlementsProvider.get();
                InstanceSupplier categoriesProvider = (InstanceSupplier) this.items;
                CategorySource categories = (CategorySource) categoriesProvider.get();
                InstanceSupplier postbacksProvider = (InstanceSupplier) this.sink;
                PostbackSource postbacks = (PostbackSource) postbacksProvider.get();
                InstanceSupplier syncProvider = (InstanceSupplier) this.aux;
                return new CompositeService(management, entitlements, categories, postbacks, (SyncSource) syncProvider.get());
            default:
                ValueBox appBox = (ValueBox) this.source;
                AppInstance firebaseApp = (AppInstance) appBox.value;
                InstanceSupplier prefsProvider = (InstanceSupplier) this.name;
                SettingsStore prefs = (SettingsStore) prefsProvider.get();
                InstanceSupplier addressesProvider = (InstanceSupplier) this.items;
                AddressSource addresses = (AddressSource) addressesProvider.get();
                InstanceSupplier colorsProvider = (InstanceSupplier) this.sink;
                ColorSource regionColors = (ColorSource) colorsProvider.get();
                InstanceSupplier configProvider = (InstanceSupplier) this.aux;
                regionPrefs = new RegionService(firebaseApp, prefs, addresses, regionColors, (RegionConfig) configProvider.get());
                break;
        }
        return regionPrefs;
    }

    /**
     * Replays position forward through the applied ops from startIndex to the end. It returns the
     * resulting position, or -1 as soon as a remove covers it. Example: position 5 through [remove
     * start 2 count 2, add start 0 count 1] becomes 3, then 4.
     */
    public int offsetPosition(int position, int startIndex) {
        ArrayList<PendingOp> arrayList = (ArrayList) this.items;
        int size = arrayList.size();
        while (startIndex < size) {
            PendingOp op = arrayList.get(startIndex);
            int type = op.type;
            // A move takes its item from start to the target in count. The moved item itself jumps
            // to the target. Any other position drops by one if it lay after start, then rises by
            // one if it sits at or past the target. Example: move 1→4 sends position 3 to 2.
            if (type == 8) {
                int start = op.start;
                if (start == position) {
                    position = op.count;
                } else {
                    if (start < position) {
                        position--;
                    }
                    if (op.count <= position) {
                        position++;
                    }
                }
            } else {
                int start = op.start;
                // Ops starting after position leave it unchanged, and updates (4) never shift it.
                if (start <= position) {
                    if (type == 2) {
                        int count = op.count;
                        if (position < start + count) {
                            return -1;
                        }
                        position -= count;
                    } else if (type == 1) {
                        position += op.count;
                    }
                }
            }
            startIndex++;
        }
        return position;
    }

    /**
     * Returns the url stored by setUrl. If none was set, Nullness.uninitialized is called, and if
     * that returns, throw null raises a NullPointerException.
     */
    public ParsedUrl getUrl() {
        ParsedUrl url = (ParsedUrl) this.source;
        if (url != null) {
            return url;
        }
        Nullness.uninitialized("url");
        throw null;
    }

    /**
     * True while the pending list in name holds ops that dispatchAll has not yet flushed.
     */
    public boolean hasPending() {
        return ((ArrayList) this.name).size() > 0;
    }

    /**
     * getClass() on a null value throws NullPointerException, so a null value fails before any
     * check. The name and value are validated before the builder is touched, and the name is
     * removed before the pair is appended.
     */
    public void addHeader(String headerName, String headerValue) {
        headerValue.getClass();
        HeaderListBuilder headers = (HeaderListBuilder) this.items;
        headers.getClass();
        Toaster.checkName(headerName);
        Toaster.checkValue(headerValue, headerName);
        headers.remove(headerName);
        Toaster.append(headers, headerName, headerValue);
    }

    /**
     * Gathers the given modules and every module they include into an insertion-ordered set. It
     * then registers each module's mappings into the registry's entries and its eager entries into
     * eagerEntries. Finally it adds each module's scope names to the SharedHolder. Any throwable
     * is rethrown unchanged through sneakyThrow.
     */
    public void registerDefinitions(List list, boolean allowOverride) {
        try {
            list.getClass();
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            // pending works as a stack: removeLast takes the newest module, and includes not yet
            // seen are pushed onto it.
            ClearableStore pending = new ClearableStore(new CollectionCopy(list));
            while (!pending.isEmpty()) {
                DefinitionModule module = (DefinitionModule) pending.removeLast();
                // add returns false for a module already seen, so duplicates and include cycles
                // are expanded only once and the loop ends.
                if (linkedHashSet.add(module)) {
                    ArrayList includes = module.includes;
                    includes.getClass();
                    Iterator it = new ReversedView(includes).iterator();
                    while (true) {
                        ListIterator delegate = ((ReversedIterator) it).delegate;
                        if (!delegate.hasPrevious()) {
                            break;
                        }
                        DefinitionModule included = (DefinitionModule) delegate.previous();
                        if (!linkedHashSet.contains(included)) {
                            pending.addLast(included);
                        }
                    }
                }
            }
            MapRegistry registry = (MapRegistry) this.sink;
            ConcurrentHashMap registeredFeatures = (ConcurrentHashMap) registry.eagerEntries;
            for (DefinitionModule module : (LinkedHashSet<DefinitionModule>) linkedHashSet) {
                for (Map.Entry entry : (Set<Map.Entry>) module.mappings.entrySet()) {
                    String interfaceId = (String) entry.getKey();
                    InstanceEntry newDefinition = (InstanceEntry) entry.getValue();
                    EntryDescriptor interfaceClass = newDefinition.descriptor;
                    LevelLogger logger = (LevelLogger) ((UpdateOpQueue) registry.owner).source;
                    interfaceId.getClass();
                    EntryDescriptor newInterfaceClass = newDefinition.descriptor;
                    ConcurrentHashMap registeredInterfaces = (ConcurrentHashMap) registry.entries;
                    InstanceEntry oldDefinition = (InstanceEntry) registeredInterfaces.get(interfaceId);
                    LogLevel level = LogLevel.NONE;
                    // A second definition under the same id throws CodedException unless
                    // allowOverride is set. When overriding, the first eager entry with the new
                    // descriptor triggers removal of the key built from the descriptor's hash, the
                    // same key used when eager entries are stored.
                    if (oldDefinition != null) {
                        if (!allowOverride) {
                            throw new CodedException("Already existing definition for " + newInterfaceClass + " at " + interfaceId, 0);
                        }
                        newInterfaceClass.toString();
                        logger.getClass();
                        level.compareTo(LogLevel.WARNING);
                        Iterator featureValues = registeredFeatures.values().iterator();
                        Object match = null;
                        while (true) {
                            if (!featureValues.hasNext()) {
                                break;
                            }
                            Object next = featureValues.next();
                            if (((EagerEntry) next).descriptor.equals(newInterfaceClass)) {
                                match = next;
                                break;
                            }
                        }
                        if (((EagerEntry) match) != null) {
                            registeredFeatures.remove(Integer.valueOf(newInterfaceClass.hashCode()));
                        }
                    }
                    newInterfaceClass.toString();
                    logger.getClass();
                    level.compareTo(LogLevel.DEBUG);
                    // Runs for both new and overriding definitions, so the latest module in set
                    // order wins for a given id.
                    registeredInterfaces.put(interfaceId, newDefinition);
                }
                // Eager entries are keyed by descriptor hash code, so two entries whose
                // descriptors share a hash overwrite each other.
                Iterator featureIterator = module.eagerEntries.iterator();
                while (featureIterator.hasNext()) {
                    InstanceEntry feature = (EagerEntry) featureIterator.next();
                    registeredFeatures.put(feature.descriptor.hashCode(), feature);
                }
            }
            SharedHolder holder = (SharedHolder) this.items;
            holder.getClass();
            for (DefinitionModule module : (LinkedHashSet<DefinitionModule>) linkedHashSet) {
                ((Set) holder.names).addAll(module.scopeNames);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * An empty method fails. POST, PUT, PATCH, PROPPATCH, QUERY and REPORT need a body. A body is
     * refused for any method PayloadConverter.allowsBody rejects. name and sink change only after
     * all checks pass, so a rejected call keeps the previous method and body. Example: ("GET",
     * null) is accepted.
     */
    public void setMethod(String method, RequestPayload body) {
        method.getClass();
        boolean nonEmpty = true;
        if (method.length() <= 0) {
            nonEmpty = false;
        }
        if (nonEmpty) {
            if (body == null) {
                if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("QUERY") || method.equals("REPORT")) {
                    ArgumentErrors.fail(Texts.join("method ", method, " must have a request body."));
                    return;
                }
            } else if (!PayloadConverter.allowsBody(method)) {
                ArgumentErrors.fail(Texts.join("method ", method, " must not have a request body."));
                return;
            }
            this.name = method;
            this.sink = body;
            return;
        }
        Failures.fail("method.isEmpty() == true");
    }

    /**
     * Reuses a pooled op when acquire returns one and allocates a new one otherwise. Either way
     * all three fields are overwritten, so no values carry over from earlier use.
     */
    public PendingOp obtainOp(int type, int start, int count) {
        OpPool pool = (OpPool) this.source;
        PendingOp op = (PendingOp) pool.acquire();
        if (op == null) {
            PendingOp created = new PendingOp();
            created.type = type;
            created.start = start;
            created.count = count;
            return created;
        }
        op.type = type;
        op.start = start;
        op.count = count;
        return op;
    }

    /**
     * Appends the op to the applied list and applies it at once through the dispatcher. It does
     * not record it; dispatchAll records it later. Removes pass false here, where the pending path
     * passes true.
     */
    public void applyOp(PendingOp op) {
        OpDispatcher dispatcher = (OpDispatcher) this.sink;
        ((ArrayList) this.items).add(op);
        int type = op.type;
        if (type == 1) {
            dispatcher.offsetForAdd(op.start, op.count);
        } else if (type == 2) {
            int start = op.start;
            int count = op.count;
            RecyclerView recyclerView = (RecyclerView) dispatcher.target;
            recyclerView.O(start, count, false);
            recyclerView.s0 = true;
        } else if (type == 4) {
            dispatcher.markChanged(op.start, op.count);
        } else if (type != 8) {
            ValueErrors.fail("Unknown update op type for ", op);
        } else {
            dispatcher.offsetForMove(op.start, op.count);
        }
    }

    /**
     * Releases every op first and clears the list last, so the list is empty on return.
     */
    public void recycleOps(ArrayList arrayList) {
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            PendingOp op = (PendingOp) arrayList.get(i);
            op.getClass();
            ((OpPool) this.source).release(op);
        }
        arrayList.clear();
    }

    /**
     * Encodes the event payload through the transformer in sink and stamps the record with the
     * environment's wall and uptime clocks. It also sets the name from name and the origin's code,
     * when there is an origin. Then it queues an UploadJob for the event's destination on the
     * scheduler's executor. A null transformer fails before anything is built.
     */
    public void publish(PendingEvent event, SendCallback callback) {
        TransportEnvironment environment = (TransportEnvironment) this.aux;
        RouteContext route = (RouteContext) this.source;
        String str = (String) this.name;
        PayloadTransformer transformer = (PayloadTransformer) this.sink;
        if (transformer == null) {
            Failures.failNull("Null transformer");
            return;
        }
        PayloadEncoding encoding = (PayloadEncoding) this.items;
        DispatchScheduler scheduler = environment.scheduler;
        RouteContext target = route.withDestination(event.destination);
        EventRecordBuilder builder = new EventRecordBuilder();
        builder.metadata = new HashMap<>();
        builder.eventMillis = environment.wallClock.now();
        builder.uptimeMillis = environment.uptimeClock.now();
        builder.name = str;
        builder.payload = new WrappedPayload(encoding, (byte[]) transformer.apply(event.payload));
        builder.code = null;
        EventOrigin origin = event.origin;
        if (origin != null) {
            builder.originCode = origin.code;
        }
        EventRecord record = builder.build();
        scheduler.executor.execute(new UploadJob(scheduler, target, callback, record, 0));
    }

    /**
     * Stores the value in the map in source. It also pushes the value into the MutableValue
     * registered under the same key in items and in sink, where one exists.
     */
    public void putExtra(String str, Object obj) {
        str.getClass();
        ((LinkedHashMap) this.source).put(str, obj);
        MutableValue itemsValue = (MutableValue) ((LinkedHashMap) this.items).get(str);
        if (itemsValue != null) {
            itemsValue.update(obj);
        }
        MutableValue sinkValue = (MutableValue) ((LinkedHashMap) this.sink).get(str);
        if (sinkValue != null) {
            sinkValue.update(obj);
        }
    }

    /**
     * Walks the applied ops from newest to oldest, mapping position back to before each one. At
     * the same time it shifts the stored ops for the op now being placed: an add (1) moves later
     * starts up by one, a remove (2) moves them down by one, and an update leaves them alone. A
     * final sweep drops ops that are left empty and returns them to the pool.
     */
    public int updatePositionForRemoval(int position, int type) {
        OpPool pool = (OpPool) this.source;
        ArrayList<PendingOp> arrayList = (ArrayList) this.items;
        for (int index = arrayList.size() - 1; index >= 0; index--) {
            PendingOp op = arrayList.get(index);
            int opType = op.type;
            int start = op.start;
            if (opType != 8) {
                // An add at or before position means it was count higher because of that add, so
                // count is subtracted. A remove there means it was count lower, so count is added.
                // Example: position 6 past an add at 2 of 3 maps to 3.
                if (start <= position) {
                    if (opType == 1) {
                        position -= op.count;
                    } else if (opType == 2) {
                        position += op.count;
                    }
                } else if (type == 1) {
                    op.start = start + 1;
                } else if (type == 2) {
                    op.start = start - 1;
                }
            } else {
                // A move holds its target in count. low and high span the move whichever way it
                // goes.
                int end = op.count;
                int high;
                int low;
                if (start < end) {
                    low = start;
                    high = end;
                } else {
                    high = start;
                    low = end;
                }
                // Outside the span only moves lying after position are shifted, at both ends, so
                // their relative order is kept.
                if (position < low || position > high) {
                    if (position < start) {
                        if (type == 1) {
                            op.start = start + 1;
                            op.count = end + 1;
                        } else if (type == 2) {
                            op.start = start - 1;
                            op.count = end - 1;
                        }
                    }
                } else if (low == start) {
                    if (type == 1) {
                        op.count = end + 1;
                    } else if (type == 2) {
                        op.count = end - 1;
                    }
                    position++;
                } else {
                    if (type == 1) {
                        op.start = start + 1;
                    } else if (type == 2) {
                        op.start = start - 1;
                    }
                    position--;
                }
            }
        }
        for (int index = arrayList.size() - 1; index >= 0; index--) {
            PendingOp op = arrayList.get(index);
            int opType = op.type;
            int count = op.count;
            if (opType == 8) {
                // A move whose target now equals its start, or went negative, is a no-op. Any
                // other op is empty once its count is 0 or less.
                if (count == op.start || count < 0) {
                    arrayList.remove(index);
                    pool.release(op);
                }
            } else if (count <= 0) {
                arrayList.remove(index);
                pool.release(op);
            }
        }
        return position;
    }

    public void setUrl(String str) {
        if (TextMatching.startsWith(str, "ws:", true)) {
            String substring = str.substring(3);
            str = "http:".concat(substring);
        } else if (TextMatching.startsWith(str, "wss:", true)) {
            String substring = str.substring(4);
            str = "https:".concat(substring);
        }
        UrlBuilder builder = new UrlBuilder();
        builder.parse(null, str);
        ParsedUrl url = builder.build();
        this.source = url;
    }

    /**
     * Kind 7 with every slot left null, unlike UpdateOpQueue(7), which presets GET and a header
     * builder.
     */
    public UpdateOpQueue(boolean z) {
        this.kind = 7;
    }

    /**
     * A null connector or endpoint fails on getClass. The map must be non-empty for
     * StateChecks.check to pass. source starts as an empty concurrent map and sink as
     * StateDefaults.initial.
     */
    public UpdateOpQueue(LinkConnector connector, ChannelEndpoint endpoint, HashMap hashMap) {
        this.kind = 14;
        this.source = new ConcurrentHashMap();
        connector.getClass();
        this.name = connector;
        endpoint.getClass();
        this.items = endpoint;
        this.aux = hashMap;
        StateChecks.check(!hashMap.isEmpty());
        this.sink = StateDefaults.initial;
    }

    /**
     * Kind 1 channel builder: name and items start as empty lists that build() filters.
     */
    public UpdateOpQueue(ConfigSource config, StepList steps, MultiHandler multiHandler) {
        this.kind = 1;
        this.source = config;
        this.sink = multiHandler;
        this.aux = steps;
        this.name = new ArrayList<>();
        this.items = new ArrayList<>();
    }

    /**
     * The argument map is copied, so later changes to it do not reach source. The three other maps
     * start empty.
     */
    public UpdateOpQueue(Map map) {
        this.kind = 9;
        map.getClass();
        this.source = new LinkedHashMap(map);
        this.name = new LinkedHashMap();
        this.items = new LinkedHashMap();
        this.sink = new LinkedHashMap();
        this.aux = new BoundCallback(1, this);
    }

    /**
     * Kind 8 context of the sort flushPending passes to each eager entry. A null logger or scope
     * fails on getClass.
     */
    public UpdateOpQueue(LevelLogger logger, ScopeHandle scope, KClassRef kClassRef, InstanceTag tag, ArgumentSource arguments) {
        this.kind = 8;
        logger.getClass();
        scope.getClass();
        this.source = logger;
        this.name = scope;
        this.items = kClassRef;
        this.sink = tag;
        this.aux = arguments;
        ClassNames.nameOf(kClassRef);
        Objects.toString(tag);
    }

    /**
     * Trackers 0, 1 and 2 run on the application context. The compat tracker exists only below API
     * level 28; otherwise sink stays null.
     */
    public UpdateOpQueue(Context context, SharedHolder holder) {
        this.kind = 12;
        StateTracker tracker0 = new StateTracker(Objects.requireNonNull(context.getApplicationContext()), holder, 0);
        StateTracker tracker1 = new StateTracker(Objects.requireNonNull(context.getApplicationContext()), holder, 1);
        CompatTracker compatTracker = null;
        if (Build.VERSION.SDK_INT < 28) {
            Context applicationContext = context.getApplicationContext();
            applicationContext.getClass();
            String label = TrackerConstants.label;
            compatTracker = new CompatTracker(applicationContext, holder);
        }
        StateTracker tracker2 = new StateTracker(Objects.requireNonNull(context.getApplicationContext()), holder, 2);
        this.source = context;
        this.name = tracker0;
        this.items = tracker1;
        this.sink = compatTracker;
        this.aux = tracker2;
    }

    /**
     * Kind 11 persisted queue: the deque in sink, the preferences and the executor, with
     * "topic_operation_queue" as the key and "," as the separator.
     */
    public UpdateOpQueue(SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
        this.kind = 11;
        this.sink = new ArrayDeque();
        this.source = sharedPreferences;
        this.name = "topic_operation_queue";
        this.items = ",";
        this.aux = scheduledThreadPoolExecutor;
    }

    /**
     * Kind 0 update queue: the op pool, empty pending and applied lists, and the dispatcher that
     * applies every op.
     */
    public UpdateOpQueue(OpDispatcher dispatcher) {
        this.kind = 0;
        this.source = new OpPool(30);
        this.name = new ArrayList();
        this.items = new ArrayList();
        this.sink = dispatcher;
        this.aux = new ProtoClientHolder(25, this);
    }

    /**
     * Fills the slots in source, name, items, sink, aux order. Roles such as get()'s kinds 2 and 6
     * rely on this order.
     */
    public UpdateOpQueue(Object sourceValue, Object nameValue, Object itemsValue, Object sinkValue, Object auxValue, int kind) {
        this.kind = kind;
        this.source = sourceValue;
        this.name = nameValue;
        this.items = itemsValue;
        this.sink = sinkValue;
        this.aux = auxValue;
    }

    /**
     * A null backend fails on getClass. sink and aux start as the shared EmptyState and
     * NoOpListener instances.
     */
    public UpdateOpQueue(Backend backend) {
        this.kind = 3;
        backend.getClass();
        this.source = backend;
        this.sink = EmptyState.INSTANCE;
        this.aux = NoOpListener.INSTANCE;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
