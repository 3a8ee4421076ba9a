// Host stand-in: a Robolectric shadow for the 16 native methods of libGDX 1.5.5's Gdx2DPixmap, which
// stands in for gdx2d (libgdx's C pixmap library). Images are decoded with javax.imageio into a direct
// ByteBuffer in gdx2d's layout: formats 1-6 (alpha, luminance-alpha, RGB888, RGBA8888 as bytes in that
// order; RGB565 and RGBA4444 as native-order shorts). Colours come and go as RGBA8888 ints; drawing
// blends source-over when blending is on, as gdx2d does. Scaling is nearest-neighbour only.
package host;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Gdx2DPixmap.class, isInAndroidSdk = false)
public class ShadowGdx2DPixmap {

	private static final int[] BPP = {0, 1, 2, 3, 4, 2, 2};

	/** One pixmap: what a gdx2d_pixmap pointer points to. */
	private static final class Pix {
		final int width, height, format;
		final ByteBuffer pixels;

		Pix(int width, int height, int format) {
			this.width = width;
			this.height = height;
			this.format = format;
			pixels = ByteBuffer.allocateDirect(width * height * BPP[format]).order(ByteOrder.nativeOrder());
		}
	}

	private static final Map<Long, Pix> pixmaps = new ConcurrentHashMap<Long, Pix>();
	private static final AtomicLong nextPointer = new AtomicLong(1);
	private static volatile boolean blend = true;
	private static volatile String failure = "";

	private static ByteBuffer register(long[] nativeData, Pix p) {
		long ptr = nextPointer.getAndIncrement();
		pixmaps.put(ptr, p);
		nativeData[0] = ptr;
		nativeData[1] = p.width;
		nativeData[2] = p.height;
		nativeData[3] = p.format;
		return p.pixels;
	}

	@Implementation
	protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len) {
		BufferedImage img = null;
		failure = "unknown image type";
		try {
			img = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
		} catch (Exception e) {
			failure = String.valueOf(e.getMessage());
		}
		if (img == null) return null;
		ColorModel cm = img.getColorModel();
		boolean gray = cm.getColorSpace().getType() == ColorSpace.TYPE_GRAY && !(cm instanceof IndexColorModel);
		int format = gray ? (cm.hasAlpha() ? Gdx2DPixmap.GDX2D_FORMAT_LUMINANCE_ALPHA : Gdx2DPixmap.GDX2D_FORMAT_ALPHA)
				: (cm.hasAlpha() ? Gdx2DPixmap.GDX2D_FORMAT_RGBA8888 : Gdx2DPixmap.GDX2D_FORMAT_RGB888);
		Pix p = new Pix(img.getWidth(), img.getHeight(), format);
		int bits = img.getSampleModel().getSampleSize(0);
		for (int y = 0; y < p.height; y++) {
			for (int x = 0; x < p.width; x++) {
				int v;
				if (gray) {
					v = sample8(img, x, y, 0, bits);
					if (cm.hasAlpha()) v = (v << 8) | sample8(img, x, y, 1, bits);
				} else {
					int argb = img.getRGB(x, y);
					v = cm.hasAlpha() ? (argb << 8) | (argb >>> 24) : argb & 0xffffff;
				}
				put(p, x, y, v);
			}
		}
		return register(nativeData, p);
	}

	private static int sample8(BufferedImage img, int x, int y, int band, int bits) {
		int v = img.getRaster().getSample(x, y, band);
		return bits == 16 ? v >> 8 : v * 255 / ((1 << bits) - 1);
	}

	@Implementation
	protected static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
		if (format < 1 || format > 6) return null;
		return register(nativeData, new Pix(width, height, format));
	}

	@Implementation
	protected static void free(long pixmap) {
		pixmaps.remove(pixmap);
	}

	@Implementation
	protected static void clear(long pixmap, int color) {
		Pix p = pixmaps.get(pixmap);
		int v = toFormat(p.format, color);
		for (int y = 0; y < p.height; y++) {
			for (int x = 0; x < p.width; x++) put(p, x, y, v);
		}
	}

	@Implementation
	protected static void setPixel(long pixmap, int x, int y, int color) {
		plot(pixmaps.get(pixmap), x, y, color);
	}

	@Implementation
	protected static int getPixel(long pixmap, int x, int y) {
		Pix p = pixmaps.get(pixmap);
		if (x < 0 || y < 0 || x >= p.width || y >= p.height) return 0;
		return toRGBA8888(p.format, get(p, x, y));
	}

	@Implementation
	protected static void drawLine(long pixmap, int x, int y, int x2, int y2, int color) {
		Pix p = pixmaps.get(pixmap);
		int dx = Math.abs(x2 - x), dy = -Math.abs(y2 - y), sx = x < x2 ? 1 : -1, sy = y < y2 ? 1 : -1;
		int err = dx + dy;
		while (true) {
			plot(p, x, y, color);
			if (x == x2 && y == y2) break;
			int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				x += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y += sy;
			}
		}
	}

	@Implementation
	protected static void drawRect(long pixmap, int x, int y, int width, int height, int color) {
		Pix p = pixmaps.get(pixmap);
		for (int i = x; i < x + width; i++) {
			plot(p, i, y, color);
			if (height > 1) plot(p, i, y + height - 1, color);
		}
		for (int j = y + 1; j < y + height - 1; j++) {
			plot(p, x, j, color);
			if (width > 1) plot(p, x + width - 1, j, color);
		}
	}

	@Implementation
	protected static void drawCircle(long pixmap, int x, int y, int radius, int color) {
		Pix p = pixmaps.get(pixmap);
		int px = radius, py = 0, err = 1 - radius;
		while (px >= py) {
			int[] xs = {px, py, -py, -px, -px, -py, py, px};
			int[] ys = {py, px, px, py, -py, -px, -px, -py};
			for (int i = 0; i < 8; i++) plot(p, x + xs[i], y + ys[i], color);
			py++;
			if (err < 0) {
				err += 2 * py + 1;
			} else {
				px--;
				err += 2 * (py - px) + 1;
			}
		}
	}

	@Implementation
	protected static void fillRect(long pixmap, int x, int y, int width, int height, int color) {
		Pix p = pixmaps.get(pixmap);
		for (int j = Math.max(y, 0); j < Math.min(y + height, p.height); j++) {
			for (int i = Math.max(x, 0); i < Math.min(x + width, p.width); i++) plot(p, i, j, color);
		}
	}

	@Implementation
	protected static void fillCircle(long pixmap, int x, int y, int radius, int color) {
		Pix p = pixmaps.get(pixmap);
		for (int j = -radius; j <= radius; j++) {
			int half = (int) Math.sqrt((double) radius * radius - j * j);
			for (int i = -half; i <= half; i++) plot(p, x + i, y + j, color);
		}
	}

	@Implementation
	protected static void fillTriangle(long pixmap, int x1, int y1, int x2, int y2, int x3, int y3, int color) {
		Pix p = pixmaps.get(pixmap);
		int area = (x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1);
		for (int y = Math.min(y1, Math.min(y2, y3)); y <= Math.max(y1, Math.max(y2, y3)); y++) {
			for (int x = Math.min(x1, Math.min(x2, x3)); x <= Math.max(x1, Math.max(x2, x3)); x++) {
				int a = (x2 - x1) * (y - y1) - (x - x1) * (y2 - y1);
				int b = (x3 - x2) * (y - y2) - (x - x2) * (y3 - y2);
				int c = (x1 - x3) * (y - y3) - (x - x3) * (y1 - y3);
				if (area >= 0 ? a >= 0 && b >= 0 && c >= 0 : a <= 0 && b <= 0 && c <= 0) plot(p, x, y, color);
			}
		}
	}

	@Implementation
	protected static void drawPixmap(long src, long dst, int srcX, int srcY, int srcWidth, int srcHeight, int dstX,
			int dstY, int dstWidth, int dstHeight) {
		Pix s = pixmaps.get(src), d = pixmaps.get(dst);
		for (int j = 0; j < dstHeight; j++) {
			int sy = srcY + j * srcHeight / dstHeight;
			for (int i = 0; i < dstWidth; i++) {
				int sx = srcX + i * srcWidth / dstWidth;
				if (sx < 0 || sy < 0 || sx >= s.width || sy >= s.height) continue;
				plot(d, dstX + i, dstY + j, toRGBA8888(s.format, get(s, sx, sy)));
			}
		}
	}

	@Implementation
	protected static void setBlend(int blend) {
		ShadowGdx2DPixmap.blend = blend != Gdx2DPixmap.GDX2D_BLEND_NONE;
	}

	/**
	 * The scale argument is ignored, so choosing bilinear scaling has no effect on drawPixmap
	 * here, whereas gdx2d stores the setting and uses it when drawPixmap scales.
	 */
	@Implementation
	protected static void setScale(int scale) {
	}

	@Implementation
	protected static String getFailureReason() {
		return failure;
	}

	/** Writes an RGBA8888 colour, blended over what is there when blending is on; off the pixmap is ignored. */
	private static void plot(Pix p, int x, int y, int color) {
		if (x < 0 || y < 0 || x >= p.width || y >= p.height) return;
		if (blend) color = blend(color, toRGBA8888(p.format, get(p, x, y)));
		put(p, x, y, toFormat(p.format, color));
	}

	private static int get(Pix p, int x, int y) {
		int i = (y * p.width + x) * BPP[p.format];
		if (p.format >= Gdx2DPixmap.GDX2D_FORMAT_RGB565) return p.pixels.getShort(i) & 0xffff;
		int v = 0;
		for (int k = 0; k < BPP[p.format]; k++) v = (v << 8) | (p.pixels.get(i + k) & 0xff);
		return v;
	}

	private static void put(Pix p, int x, int y, int v) {
		int i = (y * p.width + x) * BPP[p.format];
		if (p.format >= Gdx2DPixmap.GDX2D_FORMAT_RGB565) {
			p.pixels.putShort(i, (short) v);
			return;
		}
		for (int k = BPP[p.format] - 1; k >= 0; k--, v >>>= 8) p.pixels.put(i + k, (byte) v);
	}

	private static int blend(int src, int dst) {
		int sa = src & 0xff, da = dst & 0xff;
		int r = (dst >>> 24) + sa * ((src >>> 24) - (dst >>> 24)) / 255;
		int g = (dst >>> 16 & 0xff) + sa * ((src >>> 16 & 0xff) - (dst >>> 16 & 0xff)) / 255;
		int b = (dst >>> 8 & 0xff) + sa * ((src >>> 8 & 0xff) - (dst >>> 8 & 0xff)) / 255;
		int a = (int) ((1.0f - (1.0f - sa / 255.0f) * (1.0f - da / 255.0f)) * 255);
		return (r << 24) | (g << 16) | (b << 8) | a;
	}

	private static int toFormat(int format, int c) {
		int r = c >>> 24, g = c >>> 16 & 0xff, b = c >>> 8 & 0xff, a = c & 0xff;
		switch (format) {
		case Gdx2DPixmap.GDX2D_FORMAT_ALPHA:
			return a;
		case Gdx2DPixmap.GDX2D_FORMAT_LUMINANCE_ALPHA:
			return (((int) (0.2126f * r + 0.7152f * g + 0.0722f * b) & 0xff) << 8) | a;
		case Gdx2DPixmap.GDX2D_FORMAT_RGB888:
			return c >>> 8;
		case Gdx2DPixmap.GDX2D_FORMAT_RGBA8888:
			return c;
		case Gdx2DPixmap.GDX2D_FORMAT_RGB565:
			return (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
		default:
			return (r >> 4) << 12 | (g >> 4) << 8 | (b >> 4) << 4 | a >> 4;
		}
	}

	private static int toRGBA8888(int format, int v) {
		switch (format) {
		case Gdx2DPixmap.GDX2D_FORMAT_ALPHA:
			return 0xffffff00 | v;
		case Gdx2DPixmap.GDX2D_FORMAT_LUMINANCE_ALPHA:
			return (v & 0xff00) << 16 | (v & 0xff00) << 8 | v & 0xffff;
		case Gdx2DPixmap.GDX2D_FORMAT_RGB888:
			return v << 8 | 0xff;
		case Gdx2DPixmap.GDX2D_FORMAT_RGBA8888:
			return v;
		case Gdx2DPixmap.GDX2D_FORMAT_RGB565:
			return scale(v >> 11, 31) << 24 | scale(v >> 5 & 0x3f, 63) << 16 | scale(v & 0x1f, 31) << 8 | 0xff;
		default:
			return scale(v >> 12, 15) << 24 | scale(v >> 8 & 0xf, 15) << 16 | scale(v >> 4 & 0xf, 15) << 8 | scale(v & 0xf, 15);
		}
	}

	private static int scale(int v, int max) {
		return (int) (v / (float) max * 255);
	}
}
