package com.app;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The host's fixes to Robolectric, for every run on it (the README's start and the tests):
 * src/test/resources/robolectric.properties registers them.
 */
public final class HostShadows {
    private HostShadows() {
    }

    /**
     * Robolectric's legacy ImageDecoder shadow lacks the SDK 35 file-descriptor entry that
     * ImageView.setImageURI(file uri) reaches; this one reads the descriptor's bytes (its stream
     * entry reads the size off the stream and then decodes the rest: a blank picture). Under
     * native graphics (the start) Robolectric's native shadow stays, which has it.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false, shadowPicker = FileImageDecoder.Picker.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                              ImageDecoder.Source src) throws IOException {
            byte[] picture = new FileInputStream(fd).readAllBytes();
            return nCreate(picture, 0, picture.length, preferAnimation, src);
        }

        public static final class Picker extends GraphicsShadowPicker<Object> {
            public Picker() {
                super(FileImageDecoder.class, ShadowNativeImageDecoder.class);
            }
        }
    }

    /**
     * Robolectric answers MediaStore.Images.Media.getBitmap with a blank 100x100 picture whatever
     * the uri holds; this reads the picture as the platform does (AMpubReq.signUpUserPhoto).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
