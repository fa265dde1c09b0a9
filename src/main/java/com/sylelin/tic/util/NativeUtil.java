package com.sylelin.tic.util;

/**
 * The picture work of the app's native library, which is not among the sources, in Java. Pixels
 * are ARGB ints, row by row; corners are x, y pairs in the order top left, bottom left, bottom
 * right, top right.
 */
public class NativeUtil {

	/** The title the main list shows. */
	public static String getStringFromNative() {
		return "票友邦";
	}

	/**
	 * Finds the sheet in a photo: the pixels lighter than the threshold that best splits the
	 * picture's grey levels (Otsu), and their outermost corners. Null when the light part is under
	 * a tenth or over nineteen twentieths of the picture, so no sheet stands out.
	 */
	public static int[] edgeDetect(int[] pixels, int w, int h) {
		int[] histogram = new int[256];
		int[] grey = new int[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			grey[i] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
			histogram[grey[i]]++;
		}
		long sum = 0;
		for (int g = 0; g < 256; g++) {
			sum += (long) g * histogram[g];
		}
		long sumBelow = 0;
		int below = 0, threshold = 0;
		double best = -1;
		for (int g = 0; g < 256; g++) {
			below += histogram[g];
			sumBelow += (long) g * histogram[g];
			int above = pixels.length - below;
			if (below == 0 || above == 0) {
				continue;
			}
			double diff = (double) sumBelow / below - (double) (sum - sumBelow) / above;
			double between = (double) below * above * diff * diff;
			if (between > best) {
				best = between;
				threshold = g;
			}
		}
		int count = 0;
		int[] c = new int[8];
		int minSum = Integer.MAX_VALUE, maxSum = Integer.MIN_VALUE, minDiff = Integer.MAX_VALUE, maxDiff = Integer.MIN_VALUE;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (grey[y * w + x] <= threshold) {
					continue;
				}
				count++;
				if (x + y < minSum) { minSum = x + y; c[0] = x; c[1] = y; }
				if (x - y < minDiff) { minDiff = x - y; c[2] = x; c[3] = y; }
				if (x + y > maxSum) { maxSum = x + y; c[4] = x; c[5] = y; }
				if (x - y > maxDiff) { maxDiff = x - y; c[6] = x; c[7] = y; }
			}
		}
		if (count * 10 < pixels.length || count * 20 > pixels.length * 19) {
			return null;
		}
		return c;
	}

	/**
	 * The part of the picture inside the four corners xy, straightened into a rectangle as wide
	 * as the wider of its top and bottom sides and as high as the higher of its left and right
	 * sides.
	 */
	public static int[] perspective(int[] pixels, int w, int h, int[] xy) {
		int width = Math.max(Math.abs(xy[0] - xy[6]), Math.abs(xy[2] - xy[4]));
		int height = Math.max(Math.abs(xy[1] - xy[3]), Math.abs(xy[5] - xy[7]));
		// The unit square onto the corners (Heckbert): (0,0) top left, (1,0) top right, (1,1)
		// bottom right, (0,1) bottom left.
		double x0 = xy[0], y0 = xy[1], x1 = xy[6], y1 = xy[7], x2 = xy[4], y2 = xy[5], x3 = xy[2], y3 = xy[3];
		double dx1 = x1 - x2, dx2 = x3 - x2, dx3 = x0 - x1 + x2 - x3;
		double dy1 = y1 - y2, dy2 = y3 - y2, dy3 = y0 - y1 + y2 - y3;
		double den = dx1 * dy2 - dx2 * dy1;
		double g = den == 0 ? 0 : (dx3 * dy2 - dx2 * dy3) / den;
		double k = den == 0 ? 0 : (dx1 * dy3 - dx3 * dy1) / den;
		double a = x1 - x0 + g * x1, b = x3 - x0 + k * x3, d = y1 - y0 + g * y1, e = y3 - y0 + k * y3;
		int[] result = new int[width * height];
		for (int j = 0; j < height; j++) {
			double v = height > 1 ? (double) j / (height - 1) : 0;
			for (int i = 0; i < width; i++) {
				double u = width > 1 ? (double) i / (width - 1) : 0;
				double z = g * u + k * v + 1;
				int sx = (int) Math.round((a * u + b * v + x0) / z);
				int sy = (int) Math.round((d * u + e * v + y0) / z);
				sx = Math.max(0, Math.min(w - 1, sx));
				sy = Math.max(0, Math.min(h - 1, sy));
				result[j * width + i] = pixels[sy * w + sx];
			}
		}
		return result;
	}
}
