// Small working replacement of the vendor's account/device/push/cloud API, for this machine only.
// Pics: pictures the server hands out, drawn headless with java.awt (captcha, brochure items, alarm clip frames).
package stubs.server;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

final class Pics {
    static { System.setProperty("java.awt.headless", "true"); }

    private static byte[] write(BufferedImage img, String fmt) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, fmt, out);
            return out.toByteArray();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** The lost-phone captcha: the code drawn over noise lines. */
    static byte[] captcha(String code) {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Random r = new Random();
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(r.nextInt(200), r.nextInt(200), r.nextInt(200)));
            g.drawLine(r.nextInt(120), r.nextInt(44), r.nextInt(120), r.nextInt(44));
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(r.nextInt(120), r.nextInt(120), r.nextInt(120)));
            g.drawString(code.substring(i, i + 1), 12 + i * 26, 30 + r.nextInt(7) - 3);
        }
        g.dispose();
        return write(img, "png");
    }

    /** A plain picture with a caption (brochure items). */
    static byte[] label(String text, int w, int h) { return write(frame(text, w, h, 0), "png"); }

    private static BufferedImage frame(String text, int w, int h, int n) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(40, 60 + n * 20 % 120, 90));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(10, w / 24)));
        g.drawString(text, 8, h / 2);
        if (n > 0) g.drawString("frame " + n, 8, h / 2 + w / 16);
        g.dispose();
        return img;
    }

    /** Alarm clip: one JPEG snapshot, or n JPEG frames back to back (motion JPEG). */
    static byte[] frames(String text, int n) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i <= n; i++) out.writeBytes(write(frame(text, 640, 360, n == 1 ? 0 : i), "jpg"));
        return out.toByteArray();
    }
}
