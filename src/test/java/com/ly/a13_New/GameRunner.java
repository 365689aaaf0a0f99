package com.ly.a13_New;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ResourcesMode;
import org.robolectric.annotation.SQLiteMode;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.AndroidSandbox.SdkSandboxClassLoader;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.util.inject.Injector;

import java.io.File;

import javax.inject.Named;

/**
 * Robolectric, with the game's own native libraries (libzip, libicg: the stand-ins built into target/native)
 * found before the JDK's libraries of the same name, as an app's lib folder is on a device; and a surface
 * that hands out a canvas (DeviceSurface).
 */
public class GameRunner extends RobolectricTestRunner {
	public GameRunner(Class<?> testClass) throws InitializationError {
		// Every sandbox is built by Sandboxes, which is how GameClassLoader gets in.
		super(testClass, defaultInjector().bind(SandboxManager.SandboxBuilder.class, Sandboxes.class).build());
	}

	/** The Canvas host's surface; tests of the GL host (classes named *GLTest) keep GLSurfaceView's own shadow. */
	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		// Only the simple name counts: a class named FooGLTest, in any package, runs without
		// DeviceSurface.
		boolean gl = method.getDeclaringClass().getSimpleName().endsWith("GLTest");
		return gl ? new Class<?>[0] : new Class<?>[] {DeviceSurface.class};
	}

	public static class Sandboxes implements SandboxManager.SandboxBuilder {
		private final Injector injector;

		public Sandboxes(Injector injector) {
			this.injector = injector;
		}

		@Override
		public AndroidSandbox build(InstrumentationConfiguration config, @Named("runtimeSdk") Sdk runtimeSdk,
				@Named("compileSdk") Sdk compileSdk, ResourcesMode.Mode resourcesMode, SQLiteMode.Mode sqliteMode) {
			// A child injector per sandbox carries that sandbox's configuration and SDKs, and puts
			// GameClassLoader where SdkSandboxClassLoader would go.
			return new Injector.Builder(injector)
					.bind(InstrumentationConfiguration.class, config)
					.bind(new Injector.Key<>(Sdk.class, "runtimeSdk"), runtimeSdk)
					.bind(new Injector.Key<>(Sdk.class, "compileSdk"), compileSdk)
					.bind(ResourcesMode.Mode.class, resourcesMode)
					.bind(SQLiteMode.Mode.class, sqliteMode)
					.bind(SdkSandboxClassLoader.class, GameClassLoader.class)
					.build().getInstance(AndroidSandbox.class);
		}
	}

	public static class GameClassLoader extends SdkSandboxClassLoader {
		public GameClassLoader(InstrumentationConfiguration config, @Named("runtimeSdk") Sdk runtimeSdk,
				ClassInstrumentor instrumentor) {
			super(config, runtimeSdk, instrumentor);
		}

		@Override
		protected String findLibrary(String name) {
			// System.mapLibraryName turns "zip" into libzip.so on Linux. Null, when the file is
			// missing, passes the search on to the JDK's library path.
			File library = new File("target/native", System.mapLibraryName(name));
			return library.isFile() ? library.getAbsolutePath() : null;
		}
	}
}
