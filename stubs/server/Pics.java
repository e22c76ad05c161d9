// Small working replacement of the vendor's account/device/push/cloud API, for this machine only.
// Pics: pictures the server hands out, drawn headless with java.awt (captcha, brochure items, alarm clip frames),
// and the product manuals (PDF).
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

    /** A product manual: a one-page PDF that names it (the maker's manuals are not on this machine). */
    static byte[] manual(String title) {
        String text = "User manual: " + title.replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1");
        String page = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + page.length() + " >>\nstream\n" + page + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int at = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** Alarm clip: one JPEG snapshot, or n JPEG frames back to back (motion JPEG). */
    static byte[] frames(String text, int n) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i <= n; i++) out.writeBytes(write(frame(text, 640, 360, n == 1 ? 0 : i), "jpg"));
        return out.toByteArray();
    }
}
