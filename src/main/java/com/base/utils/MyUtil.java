/*
 * Static and instance helpers for Android UI and data handling. They cover dp-to-pixel conversion,
 * soft keyboard control, bitmap and drawable conversion, URL-hashed file names, second-count
 * formatting, and byte-order conversions between ints, shorts, longs and byte arrays. The
 * conversions differ in byte order, some little-endian and some big-endian, so a caller must pair
 * each encoder with the decoder of the same layout. The instance methods keep no state, so any
 * instance gives the same results.
 */
package com.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MyUtil {
    private static final Log LOG = Log.getLog();

    /**
     * The cast truncates toward zero, so 1.5 px becomes 1; dpToPixel returns the unrounded float
     * instead.
     */
    public static int dpToPx(final Resources resources, final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the output.
     */
    public static byte[] bitmap2Byte(Bitmap bitmap) {
        long s = System.currentTimeMillis();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩位图
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The bitmap is recycled here, so the caller must not draw or reuse it after this call.
        bitmap.recycle();
        LOG.v("转换图片===" + (System.currentTimeMillis() - s));
        return baos.toByteArray();
    }

    public static Drawable byte2Drawable(byte[] data, Resources res) {
        InputStream is = new ByteArrayInputStream(data);
        return Drawable.createFromResourceStream(res, null, is, "src");
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone; with a ParsePosition, a string that
     * does not match gives null rather than an exception.
     */
    public static Date stringToDate(String dateString) {
        ParsePosition pp = new ParsePosition(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.parse(dateString, pp);
    }

    /**
     * Little-endian: bb[0] is the lowest byte, so {0x01, 0, 0, 0} gives 1. Needs at least four
     * bytes.
     */
    public int bytes2int(byte[] bb) {
        int ret = 0;
        for (int i = 0; i < 4; i++) {
            ret = (ret << 8) | (bb[3 - i] & 0xff);
        }
        return ret;
    }

    /**
     * Big-endian, the reverse of bytes2int's layout: 1 gives {0, 0, 0, 1}.
     */
    public static byte[] int2bytes(int iSource) {
        byte[] bLocalArr = new byte[4];
        for (int i = 0; i < 4; i++) {
            bLocalArr[i] = (byte) (iSource >>> (24 - i * 8));
        }
        return bLocalArr;
    }

    /**
     * Reads bb[size] down to bb[1], with bb[size] as the high byte; bb[0] is not read, so the
     * array needs size + 1 elements.
     */
    public int bytes2int(byte[] bb, int size) {
        int ret = 0;
        for (int i = 0; i < size; i++) {
            ret = (ret << 8) | (bb[size - i] & 0xff);
        }
        return ret;
    }

    /**
     * Splits _channel into little-endian bytes and reads them back with bytes2int: 0x01020304
     * becomes {04, 03, 02, 01} and comes back as 0x01020304.
     */
    public int ChangeIndex(int _channel) {
        byte[] bb = new byte[4];
        bb[0] = (byte) (_channel & 0xFF);
        bb[1] = (byte) ((_channel >> 8) & 0xFF);
        bb[2] = (byte) ((_channel >> 16) & 0xFF);
        // Dividing exactly by 2^24 leaves the top byte.
        bb[3] = (byte) ((_channel & 0xFF000000) / 16777216);
        return bytes2int(bb);
    }

    /**
     * Creates a new Random on every call.
     */
    public int random() {
        return new Random().nextInt();
    }

    /**
     * Big-endian: 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] toHH(short n) {
        byte[] b = new byte[2];
        b[1] = (byte) (n & 0xff);
        b[0] = (byte) (n >> 8 & 0xff);
        return b;
    }

    /**
     * Network (big-endian) order, the same layout as int2bytes.
     */
    byte[] htonl(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[3] = (byte) (n & 0xff);
        return b;
    }

    /**
     * Reverses the four bytes of an int: 0x01020304 gives 0x04030201. The top byte is moved with
     * >>> so its sign bit does not spread into the result.
     */
    public int ntohl(int bb) {
        return (bb & 0x000000FF) << 24 | (bb & 0x0000FF00) << 8 | (bb & 0x00FF0000) >> 8 | (bb & 0xFF000000) >>> 24;
    }

    /**
     * Fills big-endian bytes and then reverses them, so the result is little-endian: 1L gives {1,
     * 0, 0, 0, 0, 0, 0, 0}, the layout byte2long reads.
     */
    public byte[] long2bytes(long num) {
        byte[] byteNum = new byte[8];
        for (int ix = 0; ix < 8; ++ix) {
            int offset = 64 - (ix + 1) * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        byte[] temp = new byte[8];
        for (int i = 0; i < byteNum.length; i++) {
            temp[i] = byteNum[byteNum.length - i - 1];
        }
        return temp;
    }

    /**
     * Returns the first length bytes in reverse order; byts must hold at least length bytes.
     */
    public byte[] ChangeByteOrder(byte[] byts, int length) {
        byte[] byteNum = new byte[length];
        for (int i = 0; i < length; i++) {
            byteNum[i] = byts[length - i - 1];
        }
        return byteNum;
    }

    /**
     * Little-endian over exactly b[0] to b[7]; each byte is masked to 0 to 255 before shifting, so
     * a negative byte does not set the higher bits.
     */
    public long byte2long(byte[] b) {
        long s = 0;
        long s0 = b[0] & 0xff;
        long s1 = b[1] & 0xff;
        long s2 = b[2] & 0xff;
        long s3 = b[3] & 0xff;
        long s4 = b[4] & 0xff;
        long s5 = b[5] & 0xff;
        long s6 = b[6] & 0xff;
        long s7 = b[7] & 0xff;

        // s0不变
        s1 <<= 8;
        s2 <<= 16;
        s3 <<= 24;
        s4 <<= 8 * 4;
        s5 <<= 8 * 5;
        s6 <<= 8 * 6;
        s7 <<= 8 * 7;
        s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
        return s;
    }

    /**
     * Reads up to four bytes little-endian from offset, with longer lengths capped at four. The
     * 0x80 and 0x7f masks together keep all eight bits, so {0x34, 0x12} with offset 0 and len 2
     * gives 0x1234.
     */
    public long byte2longB(byte[] b, int offset, int len) {
        if (len > 4) {
            len = 4;
        }
        long s = 0;
        int i = 0;
        int dig = 8;
        s = s | (b[offset] & 0x80);
        s = s | (b[offset] & 0x7f);
        for (i = 1; i < len; i++) {
            s = s | ((long) (b[offset + i] & 0x80) << i * dig);
            s = s | ((b[offset + i] & 0x7f) << i * dig);
        }
        return s;
    }

    /**
     * b holds one entry per bit, index 0 being the least significant, and needs 64 elements; only
     * entries equal to 1 set a bit, so b[0] = 1 and b[3] = 1 give 9.
     */
    public long bits2long(byte[] b) {
        long temp = 0;
        for (int q = 0; q < 64; q++) {
            if (b[q] == 1) {
                long c = 1L << q;
                temp += c;
            }
        }
        return temp;
    }

    /**
     * Little-endian: {0x34, 0x12} gives 0x1234.
     */
    public short bytes2short(byte[] bb) {
        short ret = 0;
        for (int i = 0; i < 2; i++) {
            ret = (short) ((ret << 8) | (short) (bb[1 - i] & 0xff));
        }
        return ret;
    }

    /**
     * Big-endian: 0x1234 gives {0x12, 0x34}, the reverse of bytes2short's layout.
     */
    public byte[] short2bytes(short num) {
        byte short2bytes[] = new byte[2];
        int temp = num & 0XFF00;
        short2bytes[0] = (byte) (temp >> 8);
        short2bytes[1] = (byte) (num & 0XFF);
        return short2bytes;
    }

    /**
     * Formats a count of seconds as HH:MM:SS, padding each part to two digits: 3725 gives
     * "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
     */
    public static String num2time(int count) {
        String time = "0";
        if (count < 60) {
            if (count < 10) {
                time = "00:00:0" + count;
            } else {
                time = "00:00:" + count;
            }
        } else if (count >= 60 && count < 3600) {
            int min = count / 60;
            int sec = count % 60;
            if (min < 10) {
                if (sec < 10) {
                    time = "00:0" + min + ":0" + sec;
                } else {
                    time = "00:0" + min + ":" + sec;
                }
            } else {
                if (sec < 10) {
                    time = "00:" + min + ":0" + sec;
                } else {
                    time = "00:" + min + ":" + sec;
                }
            }
        } else if (count >= 3600) {
            int hour = count / 3600;
            int min = count % 3600 / 60;
            int sec = count % 60;
            if (hour < 10) {
                if (min < 10) {
                    if (sec < 10) {
                        time = "0" + hour + ":0" + min + ":0" + sec;
                    } else {
                        time = "0" + hour + ":0" + min + ":" + sec;
                    }
                } else {
                    if (sec < 10) {
                        time = "0" + hour + ":" + min + ":0" + sec;
                    } else {
                        time = "0" + hour + ":" + min + ":" + sec;
                    }
                }
            } else {
                if (min < 10) {
                    if (sec < 10) {
                        time = hour + ":0" + min + ":0" + sec;
                    } else {
                        time = hour + ":0" + min + ":" + sec;
                    }
                } else {
                    if (sec < 10) {
                        time = hour + ":" + min + ":0" + sec;
                    } else {
                        time = hour + ":" + min + ":" + sec;
                    }
                }
            }
        } else {
            time = "00:00:00";
        }
        return time;
    }

    /**
     * Returns false when either argument is null or the input method service is unavailable;
     * otherwise returns the framework call's result.
     */
    public static boolean hideInputMethod(Context context, View view) {
        if ((context == null) || (view == null)) {
            return false;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != imm) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return false;
    }

    public static boolean showInputMethod(Context context, View view) {
        if ((context == null) || (view == null)) {
            return false;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != imm) {
            return imm.showSoftInput(view, 0);
        }

        return false;
    }

    /**
     * Multiplies by the display density without rounding, unlike dpToPx.
     */
    public static float dpToPixel(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * Builds a file name from the MD5 of the url, keeping its suffix.
     */
    public static String getHashedFileName(String url) {
        if (url == null || url.endsWith("/")) {
            return null;
        }

        String suffix = getSuffix(url);

        StringBuilder md5sum = null;

        try {
            MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md5.digest(url.getBytes("UTF-8"));
            md5sum = new StringBuilder();
            for (int i = 0; i < array.length; ++i) {
                md5sum.append(Integer.toHexString(array[i] & 0xFF));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (md5sum == null || suffix == null) {
            return null;
        }

        return md5sum.toString() + "." + suffix;
    }

    private static String getSuffix(String url) {
        int dotPos = url.lastIndexOf(".");
        if (dotPos < url.lastIndexOf("/")) {
            return "";
        }
        if (dotPos != -1) {
            return url.substring(dotPos + 1);
        }
        return null;
    }

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Opens a blocking HTTP connection on the calling thread, so on Android it cannot run on the
     * main thread. The decoded image is scaled to twice its width and height with filtering. Any
     * failure, a stream that does not decode included, returns null.
     */
    public static Bitmap getImage(String path) {
        Bitmap bit = null;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream is = conn.getInputStream();
            bit = BitmapFactory.decodeStream(is);
            Matrix m = new Matrix();
            int w = bit.getWidth();
            int h = bit.getHeight();
            m.postScale(2f, 2f);

            bit = Bitmap.createBitmap(bit, 0, 0, w, h, m, true);

        } catch (Exception e) {
            e.printStackTrace();
            bit = null;
        }
        return bit;

    }
}
