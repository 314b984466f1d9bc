package cn.evrerex.transceiver;

/**
 * Starts the backend stand-in (stubs/backend, backend.Backend) for tests; call start() before the
 * first request. It runs once per JVM: later calls do nothing, and surefire keeps the backend
 * package out of Robolectric's class loaders so every test sees the same server and state.
 */
public final class TestBackend {

	private TestBackend() {
	}

	public static void start() {
		backend.Backend.start();
	}
}
