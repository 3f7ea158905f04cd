/* Stand-in for Google Play services ImageManager: decodes an android.resource:// image URI from the app's resources (not the real SDK) */
package com.google.android.gms.common.images;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class ImageManager {
    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }

    private final Context mContext;

    private ImageManager(Context context) {
        mContext = context;
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    public void loadImage(OnImageLoadedListener listener, Uri uri) {
        Resources res = mContext.getResources();
        List<String> path = uri.getPathSegments();
        // Resolves only android.resource URIs shaped authority/type/name from the app's resources,
        // unlike the real manager, which fetches Play services image URIs.
        int id = path.size() == 2 ? res.getIdentifier(path.get(1), path.get(0), uri.getAuthority()) : 0;
        Bitmap bitmap = id == 0 ? null : BitmapFactory.decodeResource(res, id);
        Drawable drawable = bitmap == null ? null : new BitmapDrawable(res, bitmap);
        System.out.println("[PlayGames] loadImage " + uri + (drawable == null ? " not found" : " " + bitmap.getWidth() + "x" + bitmap.getHeight()));
        new Handler(Looper.getMainLooper()).post(() -> listener.onImageLoaded(uri, drawable, drawable != null));
    }
}
