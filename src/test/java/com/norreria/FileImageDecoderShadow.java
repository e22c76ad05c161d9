package com.norreria;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's legacy ImageDecoder shadow lacks the SDK 35 file-descriptor entry that
 * ImageView.setImageURI(file uri) reaches; this one reads the descriptor as a stream.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoderShadow extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source src) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}
