/*
 * Adapts a Bitmap transformation to a GifDrawable resource by running it on the drawable's first
 * frame and passing the result to the frame loader. The resource returned is the one passed in.
 * equals, hashCode and the disk cache key all come from the delegate, so wrappers of equal
 * delegates count as the same transformation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public final class DrawableTransformation implements Transformation {
    public final Transformation delegate;

    public DrawableTransformation(Transformation delegate) {
        ArgumentChecks.checkNotNull("Argument must not be null", delegate);
        this.delegate = delegate;
    }

    @Override
    public final Resource transform(Context context, Resource resource, int transformationWidth, int transformationHeight) {
        GifDrawable drawable = (GifDrawable) resource.get();
        BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).bitmapPool;
        Bitmap firstFrame = drawable.state.frameLoader.firstFrame;
        // The first frame is wrapped with the Glide bitmap pool for this context, so the delegate
        // receives an ordinary bitmap resource.
        BitmapResource bitmapResource = new BitmapResource(bitmapPool, firstFrame);
        Transformation transformation = this.delegate;
        Resource transformed = transformation.transform(context, bitmapResource, transformationWidth, transformationHeight);
        // Only when the delegate returned a different resource is the wrapper recycled; if it
        // returned the wrapper itself, the wrapper is kept.
        if (bitmapResource != transformed) {
            bitmapResource.recycle();
        }
        Bitmap transformedFrame = (Bitmap) transformed.get();
        drawable.state.frameLoader.setFrameTransformation(transformation, transformedFrame);
        return resource;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof DrawableTransformation) {
            DrawableTransformation other = (DrawableTransformation) object;
            return this.delegate.equals(other.delegate);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        this.delegate.updateDiskCacheKey(messageDigest);
    }
}
