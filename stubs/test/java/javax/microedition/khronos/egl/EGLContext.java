// Class-path stand-in for android-all's javax.microedition.khronos.egl.EGLContext, whose static init
// loads native EGL. Robolectric never instruments javax.*, so this copy on the test class path
// (before android-all) is the one loaded. getEGL() stands in for the device's EGL: one display and
// one OpenGL ES 2 config (RGB 5/6/5, depth 16), and every call succeeds.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

	private static final EGLDisplay DISPLAY = new EGLDisplay() {
	};
	private static final EGLConfig CONFIG = new EGLConfig() {
	};
	private static final EGLSurface SURFACE = new EGLSurface() {
	};
	private static final EGLContext CONTEXT = new EGLContext() {
		@Override
		public GL getGL() {
			return null;
		}
	};

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
				switch (method.getName()) {
				case "eglGetError":
					return EGL10.EGL_SUCCESS;
				case "eglGetDisplay":
				case "eglGetCurrentDisplay":
					return DISPLAY;
				case "eglCreateContext":
				case "eglGetCurrentContext":
					return CONTEXT;
				case "eglCreateWindowSurface":
				case "eglCreatePbufferSurface":
				case "eglCreatePixmapSurface":
				case "eglGetCurrentSurface":
					return SURFACE;
				// Every name gives an empty string here, whereas a real EGL returns the vendor,
				// version or extension string that was asked for.
				case "eglQueryString":
					return "";
				case "eglInitialize":
					if (args[1] != null) {
						((int[]) args[1])[0] = 1;
						((int[]) args[1])[1] = 4;
					}
					return true;
				case "eglChooseConfig":
				case "eglGetConfigs":
					int[] numConfig = (int[]) args[args.length - 1];
					EGLConfig[] configs = (EGLConfig[]) args[args.length - 3];
					if (configs != null && configs.length > 0) configs[0] = CONFIG;
					if (numConfig != null) numConfig[0] = 1;
					return true;
				case "eglGetConfigAttrib":
					((int[]) args[3])[0] = attrib((Integer) args[2]);
					return true;
				default:
					return true;
				}
			});

	private static int attrib(int attribute) {
		switch (attribute) {
		case EGL10.EGL_RED_SIZE:
		case EGL10.EGL_BLUE_SIZE:
			return 5;
		case EGL10.EGL_GREEN_SIZE:
			return 6;
		case EGL10.EGL_DEPTH_SIZE:
			return 16;
		case EGL10.EGL_RENDERABLE_TYPE:
			return 4; // EGL_OPENGL_ES2_BIT
		default:
			return 0;
		}
	}

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
