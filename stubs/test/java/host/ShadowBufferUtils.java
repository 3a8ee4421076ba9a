// Host stand-in: a Robolectric shadow for the 31 native methods of libGDX 1.5.5's BufferUtils, which
// stands in for that part of libgdx's JNI library. Offsets follow its C code: array offsets count
// elements, Buffer offsets count bytes from the buffer's start (not its position). The transform
// and find natives are not used here and throw, so that no silent 0 can hide a use.
package host;

import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = BufferUtils.class, isInAndroidSdk = false)
public class ShadowBufferUtils {

	/**
	 * The body is empty, so nothing is released and the buffer is left to the garbage collector,
	 * whereas libgdx's native freeMemory frees the memory that its newDisposableByteBuffer
	 * allocated.
	 */
	@Implementation
	protected static void freeMemory(ByteBuffer buffer) {
	}

	@Implementation
	protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
		return ByteBuffer.allocateDirect(numBytes);
	}

	@Implementation
	protected static long getBufferAddress(Buffer buffer) {
		return 0;
	}

	@Implementation
	protected static void clear(ByteBuffer buffer, int numBytes) {
		write(buffer, 0, ByteBuffer.allocate(numBytes));
	}

	@Implementation
	protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
		copyJni(src, offset, dst, 0, numFloats << 2);
	}

	@Implementation
	protected static void copyJni(byte[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		write(dst, dstOffset, ByteBuffer.wrap(src, srcOffset, numBytes));
	}

	@Implementation
	protected static void copyJni(char[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		ByteBuffer b = bytes(numBytes);
		b.asCharBuffer().put(src, srcOffset, numBytes >> 1);
		write(dst, dstOffset, b);
	}

	@Implementation
	protected static void copyJni(short[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		ByteBuffer b = bytes(numBytes);
		b.asShortBuffer().put(src, srcOffset, numBytes >> 1);
		write(dst, dstOffset, b);
	}

	@Implementation
	protected static void copyJni(int[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		ByteBuffer b = bytes(numBytes);
		b.asIntBuffer().put(src, srcOffset, numBytes >> 2);
		write(dst, dstOffset, b);
	}

	@Implementation
	protected static void copyJni(long[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		ByteBuffer b = bytes(numBytes);
		b.asLongBuffer().put(src, srcOffset, numBytes >> 3);
		write(dst, dstOffset, b);
	}

	@Implementation
	protected static void copyJni(float[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		ByteBuffer b = bytes(numBytes);
		b.asFloatBuffer().put(src, srcOffset, numBytes >> 2);
		write(dst, dstOffset, b);
	}

	@Implementation
	protected static void copyJni(double[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		ByteBuffer b = bytes(numBytes);
		b.asDoubleBuffer().put(src, srcOffset, numBytes >> 3);
		write(dst, dstOffset, b);
	}

	@Implementation
	protected static void copyJni(Buffer src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		ByteBuffer b = bytes(numBytes);
		read(src, srcOffset, b);
		write(dst, dstOffset, b);
	}

	private static ByteBuffer bytes(int numBytes) {
		return ByteBuffer.allocate(numBytes).order(ByteOrder.nativeOrder());
	}

	/** Copies all of src (native byte order) into dst at the byte offset from dst's start. */
	private static void write(Buffer dst, int offset, ByteBuffer src) {
		src = src.slice().order(ByteOrder.nativeOrder());
		if (dst instanceof ByteBuffer) ((ByteBuffer) dst.duplicate().clear().position(offset)).put(src);
		else if (dst instanceof FloatBuffer) ((FloatBuffer) dst.duplicate().clear().position(offset >> 2)).put(src.asFloatBuffer());
		else if (dst instanceof ShortBuffer) ((ShortBuffer) dst.duplicate().clear().position(offset >> 1)).put(src.asShortBuffer());
		else if (dst instanceof IntBuffer) ((IntBuffer) dst.duplicate().clear().position(offset >> 2)).put(src.asIntBuffer());
		else if (dst instanceof CharBuffer) ((CharBuffer) dst.duplicate().clear().position(offset >> 1)).put(src.asCharBuffer());
		else if (dst instanceof LongBuffer) ((LongBuffer) dst.duplicate().clear().position(offset >> 3)).put(src.asLongBuffer());
		else ((DoubleBuffer) dst.duplicate().clear().position(offset >> 3)).put(src.asDoubleBuffer());
	}

	/** Fills dst (native byte order) from src at the byte offset from src's start. */
	private static void read(Buffer src, int offset, ByteBuffer dst) {
		if (src instanceof ByteBuffer) {
			ByteBuffer s = (ByteBuffer) src.duplicate().clear().position(offset);
			dst.duplicate().put((ByteBuffer) s.limit(offset + dst.remaining()));
			return;
		}
		Buffer s = src.duplicate().clear();
		if (s instanceof FloatBuffer) dst.asFloatBuffer().put((FloatBuffer) s.position(offset >> 2).limit((offset + dst.remaining()) >> 2));
		else if (s instanceof ShortBuffer) dst.asShortBuffer().put((ShortBuffer) s.position(offset >> 1).limit((offset + dst.remaining()) >> 1));
		else if (s instanceof IntBuffer) dst.asIntBuffer().put((IntBuffer) s.position(offset >> 2).limit((offset + dst.remaining()) >> 2));
		else if (s instanceof CharBuffer) dst.asCharBuffer().put((CharBuffer) s.position(offset >> 1).limit((offset + dst.remaining()) >> 1));
		else if (s instanceof LongBuffer) dst.asLongBuffer().put((LongBuffer) s.position(offset >> 3).limit((offset + dst.remaining()) >> 3));
		else dst.asDoubleBuffer().put((DoubleBuffer) s.position(offset >> 3).limit((offset + dst.remaining()) >> 3));
	}

	private static UnsupportedOperationException unused() {
		return new UnsupportedOperationException("BufferUtils native not provided by the host stand-ins");
	}

	@Implementation
	protected static void transformV4M4Jni(Buffer data, int strideInBytes, int count, float[] matrix, int offsetInBytes) {
		throw unused();
	}

	@Implementation
	protected static void transformV4M4Jni(float[] data, int strideInBytes, int count, float[] matrix, int offsetInBytes) {
		throw unused();
	}

	@Implementation
	protected static void transformV3M4Jni(Buffer data, int strideInBytes, int count, float[] matrix, int offsetInBytes) {
		throw unused();
	}

	@Implementation
	protected static void transformV3M4Jni(float[] data, int strideInBytes, int count, float[] matrix, int offsetInBytes) {
		throw unused();
	}

	@Implementation
	protected static void transformV2M4Jni(Buffer data, int strideInBytes, int count, float[] matrix, int offsetInBytes) {
		throw unused();
	}

	@Implementation
	protected static void transformV2M4Jni(float[] data, int strideInBytes, int count, float[] matrix, int offsetInBytes) {
		throw unused();
	}

	@Implementation
	protected static void transformV3M3Jni(Buffer data, int strideInBytes, int count, float[] matrix, int offsetInBytes) {
		throw unused();
	}

	@Implementation
	protected static void transformV3M3Jni(float[] data, int strideInBytes, int count, float[] matrix, int offsetInBytes) {
		throw unused();
	}

	@Implementation
	protected static void transformV2M3Jni(Buffer data, int strideInBytes, int count, float[] matrix, int offsetInBytes) {
		throw unused();
	}

	@Implementation
	protected static void transformV2M3Jni(float[] data, int strideInBytes, int count, float[] matrix, int offsetInBytes) {
		throw unused();
	}

	@Implementation
	protected static long find(Buffer vertex, int vertexOffsetInBytes, int strideInBytes, Buffer vertices,
			int verticesOffsetInBytes, int numVertices) {
		throw unused();
	}

	@Implementation
	protected static long find(float[] vertex, int vertexOffsetInBytes, int strideInBytes, Buffer vertices,
			int verticesOffsetInBytes, int numVertices) {
		throw unused();
	}

	@Implementation
	protected static long find(Buffer vertex, int vertexOffsetInBytes, int strideInBytes, float[] vertices,
			int verticesOffsetInBytes, int numVertices) {
		throw unused();
	}

	@Implementation
	protected static long find(float[] vertex, int vertexOffsetInBytes, int strideInBytes, float[] vertices,
			int verticesOffsetInBytes, int numVertices) {
		throw unused();
	}

	@Implementation
	protected static long find(Buffer vertex, int vertexOffsetInBytes, int strideInBytes, Buffer vertices,
			int verticesOffsetInBytes, int numVertices, float epsilon) {
		throw unused();
	}

	@Implementation
	protected static long find(float[] vertex, int vertexOffsetInBytes, int strideInBytes, Buffer vertices,
			int verticesOffsetInBytes, int numVertices, float epsilon) {
		throw unused();
	}

	@Implementation
	protected static long find(Buffer vertex, int vertexOffsetInBytes, int strideInBytes, float[] vertices,
			int verticesOffsetInBytes, int numVertices, float epsilon) {
		throw unused();
	}

	@Implementation
	protected static long find(float[] vertex, int vertexOffsetInBytes, int strideInBytes, float[] vertices,
			int verticesOffsetInBytes, int numVertices, float epsilon) {
		throw unused();
	}
}
