// Host stand-in: a Robolectric shadow for the 9 native methods of libGDX 1.5.5's Matrix4, which
// stands in for the Matrix4 part of libgdx's JNI library (matrix4_* in its C code), in plain Java.
package host;

import com.badlogic.gdx.math.Matrix4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Matrix4.class, isInAndroidSdk = false)
public class ShadowMatrix4 {

	@Implementation
	protected static void mul(float[] a, float[] b) {
		float[] t = new float[16];
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				t[col * 4 + row] = a[row] * b[col * 4] + a[4 + row] * b[col * 4 + 1] + a[8 + row] * b[col * 4 + 2]
						+ a[12 + row] * b[col * 4 + 3];
			}
		}
		System.arraycopy(t, 0, a, 0, 16);
	}

	@Implementation
	protected static void mulVec(float[] mat, float[] vec) {
		mulVec(mat, vec, 0, 1, 3);
	}

	@Implementation
	protected static void mulVec(float[] m, float[] v, int offset, int numVecs, int stride) {
		for (int i = offset; i < offset + numVecs * stride; i += stride) {
			float x = v[i] * m[0] + v[i + 1] * m[4] + v[i + 2] * m[8] + m[12];
			float y = v[i] * m[1] + v[i + 1] * m[5] + v[i + 2] * m[9] + m[13];
			float z = v[i] * m[2] + v[i + 1] * m[6] + v[i + 2] * m[10] + m[14];
			v[i] = x;
			v[i + 1] = y;
			v[i + 2] = z;
		}
	}

	@Implementation
	protected static void prj(float[] mat, float[] vec) {
		prj(mat, vec, 0, 1, 3);
	}

	@Implementation
	protected static void prj(float[] m, float[] v, int offset, int numVecs, int stride) {
		for (int i = offset; i < offset + numVecs * stride; i += stride) {
			float w = 1.0f / (v[i] * m[3] + v[i + 1] * m[7] + v[i + 2] * m[11] + m[15]);
			float x = (v[i] * m[0] + v[i + 1] * m[4] + v[i + 2] * m[8] + m[12]) * w;
			float y = (v[i] * m[1] + v[i + 1] * m[5] + v[i + 2] * m[9] + m[13]) * w;
			float z = (v[i] * m[2] + v[i + 1] * m[6] + v[i + 2] * m[10] + m[14]) * w;
			v[i] = x;
			v[i + 1] = y;
			v[i + 2] = z;
		}
	}

	@Implementation
	protected static void rot(float[] mat, float[] vec) {
		rot(mat, vec, 0, 1, 3);
	}

	@Implementation
	protected static void rot(float[] m, float[] v, int offset, int numVecs, int stride) {
		for (int i = offset; i < offset + numVecs * stride; i += stride) {
			float x = v[i] * m[0] + v[i + 1] * m[4] + v[i + 2] * m[8];
			float y = v[i] * m[1] + v[i + 1] * m[5] + v[i + 2] * m[9];
			float z = v[i] * m[2] + v[i + 1] * m[6] + v[i + 2] * m[10];
			v[i] = x;
			v[i + 1] = y;
			v[i + 2] = z;
		}
	}

	/** Matrix4's own Java inv() computes the same cofactors; it shares a static scratch array, hence the lock. */
	@Implementation
	protected static boolean inv(float[] values) {
		synchronized (ShadowMatrix4.class) {
			Matrix4 m = new Matrix4(values);
			if (m.det() == 0) return false;
			System.arraycopy(m.inv().val, 0, values, 0, 16);
			return true;
		}
	}

	@Implementation
	protected static float det(float[] values) {
		return new Matrix4(values).det();
	}
}
