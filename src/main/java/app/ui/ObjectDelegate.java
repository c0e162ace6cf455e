/*
 * Implements many small callback and reader interfaces through one class, with each call served by
 * the single target object given at construction. Each method casts target to the type it needs,
 * such as a measurement client, RecyclerView, InputStream, menu host, LayoutManager, keyframe list
 * or buffer pool, then forwards to it or computes on it. So an instance answers only the methods
 * whose cast fits its target, and the others fail with ClassCastException. readByte,
 * readUnsignedShort, readFully and skipBytes all consume the same InputStream, so each call moves
 * one shared read position.
 */
package app.ui;

import adapters.ListenerAdapter;

import analytics.AnalyticsEvents;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Preconditions;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import animation.FixedValueAnimation;
import animation.FrameAnimation;
import animation.ValueAnimation;

import cache.BitmapStore;
import cache.WeakBitmapStore;

import coil.memory.MemoryCache;

import com.pelderio.v2ray.app.ui.cv.TextViewMedium;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.model.ModelCache;
import com.airbnb.lottie.value.Keyframe;
import com.google.android.gms.internal.measurement.RegisterListenerTask;
import com.google.android.gms.internal.measurement.EventListenerWrapper;
import com.google.android.gms.internal.measurement.MeasurementClient;

import config.LoaderConfig;

import connector.AnalyticsConnection;



import encoding.DataWriter;

import fetchers.AssetFetcher;
import fetchers.ContentFetcher;
import fetchers.Fetcher;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Predicate;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import listeners.MeasurementEventListener;

import listview.BoundsCallback;

import loader.Loader;

import loading.AssetFetcherSource;
import loading.AssetLoader;
import loading.DelegatingLoader;
import loading.LoaderFactory;
import loading.LoaderRegistry;
import loading.ResourceLoader;
import loading.UriFetcherSource;

import menu.MenuCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import menuview.ActionMenuHost;
import menuview.MenuViewCallback;

import network.RequestCallback;
import network.RequestHandler;



import provider.ValueProvider;

import readers.ByteReader;

import source.LoaderSource;




import utils.Utils;

import values.AnimatedValue;

public final class ObjectDelegate implements BitmapStore, Predicate, ValueProvider, MenuCallback, MenuViewCallback, ByteReader, UriFetcherSource, AssetFetcherSource, DataWriter, LoaderFactory, AnimatedValue, FlowableOnSubscribe, BoundsCallback, RequestCallback {
    /**
     * Read only in createFetcher, where 12 selects the asset loader. The special constructors set
     * it to 0, 4 or 13.
     */
    public final int kind;
    /**
     * Never replaced after construction; its runtime type decides which interface methods work on
     * this instance.
     */
    public final Object target;

    public ObjectDelegate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Registers each listener at most once, judged by equals. The list of (listener, wrapper)
     * pairs is checked and updated under its own lock, so two threads cannot both add an equal
     * listener. The remote call is made outside the lock. If no service is bound, or the direct
     * call fails with one of the listed exceptions, registration is handed to the client thread as
     * a task.
     */
    public final void registerEventListener(MeasurementEventListener listener) {
        MeasurementClient client = (MeasurementClient) this.target;
        client.getClass();
        EventListenerWrapper wrapper;
        synchronized (client.eventListeners) {
            for (int index = 0; index < client.eventListeners.size(); index++) {
                // Matching compares the listener with equals; the stored wrapper plays no part.
                if (listener.equals(((Pair) client.eventListeners.get(index)).first)) {
                    Log.w(client.logTag, "OnEventListener already registered.");
                    return;
                }
            }
            wrapper = new EventListenerWrapper(listener);
            // The pair is added before the remote call, so later duplicate checks already see it
            // even if that call fails.
            client.eventListeners.add(new Pair(listener, wrapper));
        }
        if (client.service != null) {
            try {
                client.service.registerOnMeasurementEventListener(wrapper);
                // Returning on success means the fallback task below runs only after a failure or
                // when no service is bound.
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                Log.w(client.logTag, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        client.runOnClientThread(new RegisterListenerTask(client, wrapper, 2));
    }

    /**
     * Takes a child index, not an adapter position. If no child exists at that index, the detach
     * callback and animation clearing are skipped, but removeViewAt still runs.
     */
    public final void removeItemAt(final int currentPosition) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        View childAt = recyclerView.getChildAt(currentPosition);
        if (childAt != null) {
            // The detach notice comes while the view is still a child, and clearAnimation stops
            // any animation running on it before removal.
            recyclerView.onChildDetachedFromWindow(childAt);
            childAt.clearAnimation();
        }
        recyclerView.removeViewAt(currentPosition);
    }

    @Override
    public long skipBytes(long n) throws IOException {
        // A negative count skips nothing and reports 0.
        if (n < 0) {
            return 0L;
        }
        long remaining = n;
        while (remaining > 0) {
            final InputStream is = (InputStream) this.target;
            long skipped = is.skip(remaining);
            // skip can return 0 before the end of the stream, so reading one byte tells the two
            // cases apart, and a successful read counts as one skipped byte. For example, n=10
            // with skip returning 4 and then 0, followed by a read that returns a byte, leaves
            // remaining at 5 and the loop goes on.
            if (skipped <= 0) {
                if (is.read() == -1) {
                    break;
                } else {
                    skipped = 1;
                }
            }
            remaining -= skipped;
        }
        // The number of bytes actually skipped, which is less than n only when the stream ends
        // first.
        return n - remaining;
    }


    @Override
    public final void closeMenu(MenuModel menu, boolean allMenusAreClosing) {
        // Closing from a submenu first closes the whole menu tree of its parent, then the host's
        // callback is told.
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        MenuCallback callback = ((ActionMenuHost) this.target).callback;
        if (callback != null) {
            callback.closeMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public final void onPageSelected(int i2) {
    }


    @Override
    public final MemoryCache.Value decodeResource(MemoryCache.Key option) {
        return null;
    }

    @Override
    public final Object createLoader() {
        // target must be a Pair holding the loader source first and the config second; any other
        // content fails the casts.
        Pair dependencies = (Pair) this.target;
        return new Loader((LoaderSource) dependencies.first, (LoaderConfig) dependencies.second);
    }

    @Override
    public final void subscribe(FlowableEmitter emitter) {
        // Each subscription registers a new listener under the key 'fiam' and assigns
        // events.registration, so that field keeps only the latest registration. Events reach the
        // Flowable through the emitter set on the adapter.
        Utils.logDebug("Subscribing to analytics events.");
        AnalyticsEvents events = (AnalyticsEvents) this.target;
        AnalyticsConnection connection = events.connector;
        ListenerAdapter listener = new ListenerAdapter(2, false);
        listener.emitter = emitter;
        events.registration = connection.register("fiam", listener);
    }

    @Override
    public int getAvailableSpace() {
        LayoutManager layout = (LayoutManager) this.target;
        // Room up to the inner edge of the right padding; left padding is not subtracted. For
        // example, width 1080 with right padding 24 gives 1056.
        return layout.getWidth() - layout.getPaddingRight();
    }

    @Override
    public Fetcher createUriFetcher(Uri uri) {
        // Each call makes a new fetcher over the same ContentResolver.
        return new ContentFetcher(1, uri, (ContentResolver) target);
    }

    @Override
    public boolean test(Object obj) {
        // True for instances of the target class or any subclass, and false for null.
        return ((Class) target).isInstance(obj);
    }

    /**
     * Copies the whole stream into file through a pooled buffer and reports success as a boolean
     * instead of throwing. The input stream is read to its end but not closed here. Any
     * IOException, including failure to open the file, is logged at debug level and turned into
     * false.
     */
    @Override
    public boolean writeToFile(Object obj, File file, Options options) {
        InputStream stream = (InputStream) obj;
        ArrayPool bufferPool = (ArrayPool) target;
        // The buffer is borrowed from the pool, and the finally below returns it on both success
        // and failure.
        byte[] buffer = bufferPool.get(ArrayPool.STANDARD_BUFFER_SIZE_BYTES, byte[].class);
        try {
            try {
                OutputStream fileOutputStream = new FileOutputStream(file);
                while (true) {
                    try {
                        int read = stream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    } catch (Throwable t) {
                        // On a read or write failure the output is closed before rethrowing, so
                        // the file handle does not stay open. A close error at that point is
                        // dropped so the first failure propagates.
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                        throw t;
                    }
                }
                fileOutputStream.close();
                // true only after the output closed without error.
                return true;
            } finally {
                bufferPool.put(buffer);
            }
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
            return false;
        }
    }

    @Override
    public final short readByte() throws IOException {
        // read gives 0..255, or -1 at end of stream; the short keeps the unsigned value.
        int read = ((InputStream) this.target).read();
        if (read == -1) {
            throw new EOFException();
        }
        return (short) read;
    }


    @Override
    public final void onLoadFailed(String name, int code, IOException error, byte[] data, Map headers) {
        ((RequestHandler) this.target).onLoadFailed(name, code, error, data, headers);
    }

    @Override
    public final int getLeftOffset(View view) {
        // Left edge minus the item decoration and left margin; for example, left 100, decoration 8
        // and margin 4 give 88.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        ((LayoutManager) this.target).getClass();
        return view.getLeft() - ((LayoutManager) this.target).getLeftDecorationWidth(view) - lp.leftMargin;
    }

    @Override
    public final boolean onPrepareMenu(MenuModel menu) {
        ActionMenuHost host = (ActionMenuHost) this.target;
        MenuModel rootMenu = host.menu;
        // The host's own root menu is not passed to the callback and reports false.
        if (menu == rootMenu) {
            return false;
        }
        ((SubMenuModel) menu).menuItem.getClass();
        host.getClass();
        MenuCallback callback = host.callback;
        // With no callback set, preparing is declined.
        return callback != null ? callback.onPrepareMenu(menu) : false;
    }

    @Override
    public ResourceLoader createFetcher(LoaderRegistry registry) {
        // kind 12 needs target to be an AssetManager. Any other kind wraps this object in a
        // DelegatingLoader without touching target.
        return kind == 12 ? new AssetLoader((AssetManager) target, 0, this) : new DelegatingLoader(this);
    }

    @Override
    public Fetcher createAssetFetcher(AssetManager assets, String path) {
        return new AssetFetcher(assets, path, 1);
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // Big-endian, because Java evaluates the left readByte call first, which makes the first
        // byte the high one; bytes 0x01 then 0x02 give 258. End of stream in either read throws
        // EOFException.
        return (readByte() << 8) | readByte();
    }

    @Override
    public View getChildViewAt(int index) {
        return ((LayoutManager) target).getChildAt(index);
    }

    @Override
    public int getChildCount() {
        return ((LayoutManager) target).getChildCount();
    }

    @Override
    public ValueAnimation createEncoder() {
        List list = (List) this.target;
        // Only the first keyframe decides the animation type, and an empty list throws
        // IndexOutOfBoundsException here.
        return ((Keyframe) (list.get(0))).isStatic() ? new FixedValueAnimation(1, list) : new FrameAnimation(list);
    }

    @Override
    public int getRightOffset(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        ((LayoutManager) this.target).getClass();
        // Mirror of getLeftOffset: the right edge plus the right decoration and right margin; for
        // example, right 200, decoration 8 and margin 4 give 212.
        return view.getRight() + ((LayoutManager) this.target).getRightDecorationWidth(view) + lp.rightMargin;
    }

    @Override
    public void putBitmap(MemoryCache.Key option, Bitmap bitmap, Map map) {
        // The bitmap's allocation size in bytes is computed here and passed with the entry.
        int size = Utils.allocationByteCount(bitmap);
        ((WeakBitmapStore) target).set(option, bitmap, map, size);
    }

    @Override
    public List getItems() {
        return (List) target;
    }

    @Override
    public final boolean isSingleItem() {
        List list = (List) this.target;
        // True only for exactly one keyframe that is static; a single animated keyframe gives
        // false.
        return list.size() == 1 && ((Keyframe) (list.get(0))).isStatic();
    }


    /**
     * Reads into buffer from offset 0 until length bytes have arrived or the stream ends; for
     * example, length 8 over a stream holding 5 bytes returns 5. EOFException is thrown only when
     * the stream ends before any byte is read, and length 0 returns 0 without touching the stream.
     */
    public int readFully(int length, byte[] buffer) throws IOException {
        int totalBytesRead = 0;
        int bytesRead = 0;
        while (totalBytesRead < length) {
            bytesRead = ((InputStream) target).read(buffer, totalBytesRead, length - totalBytesRead);
            if (bytesRead == -1) {
                break;
            }
            totalBytesRead += bytesRead;
        }
        if (totalBytesRead == 0 && bytesRead == -1) {
            throw new EOFException();
        }
        return totalBytesRead;
    }

    public ObjectDelegate() {
        kind = 13;
        // kind 13 with a new ModelCache built from 500L as target.
        target = new ModelCache(500L);
    }

    /**
     * The layout argument is not stored; only the text view becomes target.
     */
    public ObjectDelegate(ConstraintLayout layout, TextViewMedium target) {
        kind = 0;
        this.target = target;
    }

    public ObjectDelegate(TextView view) {
        kind = 4;
        Preconditions.checkNotNull(view, "textView cannot be null");
        // The null check runs first, so the helper is never built around null, and the helper
        // rather than the TextView becomes target.
        target = new EmojiTextViewHelper(view);
    }
}
