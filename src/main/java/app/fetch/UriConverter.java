/*
 * Turns one loading request value into the form a later loading step uses, with the conversion
 * fixed per instance by kind. Kind 0 wraps a byte array in a ByteBuffer, 1 maps a local Uri to a
 * File, 2 turns an HttpUrl into its string, 3 builds an android.resource Uri from a numeric
 * resource id, 4 rewrites a named android.resource Uri into its numeric form, and any other kind
 * parses a String as a Uri. Cases 1, 3 and 4 return null when the input does not fit. The input
 * must already have the type the kind expects, or a ClassCastException follows.
 */
package app.fetch;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import coil.request.Options;


import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;



import uris.UriChecks;

/**
 * Converts request data (byte arrays, URIs, URLs, resource ids and strings) according to {@link #kind}.
 */
public final class UriConverter {
    /**
     * Set once in the constructor; it picks the switch branch in convert for every call.
     */
    public final int kind;

    public UriConverter(int kind) {
        this.kind = kind;
    }

    /**
     * Converts the input for this converter's kind; returns null where it does not apply.
     */
    public final Object convert(Object input, Options contextHolder) {
        try {
            return switch (kind) {
                case 0 -> ByteBuffer.wrap((byte[]) input);
                case 1 -> {
                    Uri requestUri = (Uri) input;
                    File result = null;
                    // Asset Uris are ruled out first, so only Uris with no scheme or with the file
                    // scheme can become a File.
                    if (!UriChecks.isAssetUri(requestUri) &&
                            (requestUri.getScheme() == null || requestUri.getScheme().equals("file"))) {
                        /*
                         * Only treat file URIs as Files if they are fully qualified with non-empty paths.
                         * For example, "file:foo.jpg" should be an asset, not a file.
                         */
                        String path = requestUri.getPath();
                        if (path == null) path = "";
                        if (path.length() > 0 && path.charAt(0) == '/' &&
                                CollectionsKt.firstOrNull(requestUri.getPathSegments()) != null) {
                            if (Intrinsics.areEqual(requestUri.getScheme(), "file")) {
                                String filePath = requestUri.getPath();
                                if (filePath != null) {
                                    result = new File(filePath);
                                }
                            } else {
                                result = new File(requestUri.toString());
                            }
                        }
                    }
                    yield result;
                }

                case 2 -> ((HttpUrl) input).toString();

                case 3 -> {
                    Context context = contextHolder.getContext();
                    int resId = ((Number) input).intValue();
                    try {
                        // Looking up the entry name only checks that the id exists in this app's
                        // resources; the name itself is not used.
                        if (context.getResources().getResourceEntryName(resId) != null) {
                            yield Uri.parse(
                                    "android.resource://" + context.getPackageName() + "/" + resId);
                        }
                    }
                    // Ignore the resource if its entry name can't be resolved.
                    catch (Resources.NotFoundException e) {
                        yield null;
                    }
                    yield null;
                }

                case 4 -> {
                    Uri uri = (Uri) input;
                    if (Intrinsics.areEqual(uri.getScheme(), "android.resource")) {
                        String host = uri.getAuthority();
                        if (host != null && !StringsKt.isBlank(host)
                                && uri.getPathSegments().size() == 2) {
                            String packageName = uri.getAuthority();
                            if (packageName == null) {
                                packageName = "";
                            }
                            // getResourcesForApplication can throw the checked
                            // NameNotFoundException for an unknown package; it leaves convert
                            // unchanged through sneakyThrow.
                            Resources res = contextHolder.getContext().getPackageManager().getResourcesForApplication(packageName);
                            List<String> segments = uri.getPathSegments();
                            int id = res.getIdentifier(segments.get(1), segments.get(0), packageName);
                            if (id != 0) {
                                yield Uri.parse("android.resource://" + packageName + "/" + id);
                            } else {
                                throw new IllegalStateException(
                                        "Invalid android.resource URI: " + uri);
                            }
                        }
                    }
                    yield null;
                }

                default -> Uri.parse((String) input);
            };
        } catch (Throwable error) {
            // Every throwable, checked or not, leaves convert as the same object without wrapping,
            // even though the method declares none.
            throw sneakyThrow(error);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so this rethrows the original object. The
        // RuntimeException return type only lets callers write 'throw sneakyThrow(e)'.
        throw (T) thrown;
    }
}
