package viva.reader.single.read;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncReader {
	private static ExecutorService executor;
	private static RandomFileReader reader;

	/**
	 * initialize must run before this and the other Async methods, since they use executor with no
	 * null check.
	 */
	public static void ergodicPageLayerAsync(PageLayer pageLayer, Callback<BaseLayer> callback) {
		executor.execute(new Runnable() {			// 在另一个线程中运行
			public void run() {
			}
		});
	}

	/**
	 * Creates the single-thread executor only when absent or shut down, and reopens the reader
	 * only for a different path, so repeated calls with one path reuse both. The reader of an
	 * earlier path is closed first; a file that can't be opened leaves no reader, and says why.
	 */
	public static synchronized void initialize(String filePath) throws IOException {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		if (reader == null || !filePath.equals(reader.getFilePath())) {
			if (reader != null) {
				reader.close();
				reader = null;
			}
			reader = RandomFileReader.newInstance(filePath);
		}
	}

	public static void readBaseLayerAsync(long startPosition, Callback<BaseLayer> callback) {
		executor.execute(new Runnable() {
			public void run() {
			}
		});
	}

	public static void readPageLayerAsync(PageLayer pageLayer, boolean lazy, Callback<PageLayer> callback) {
		executor.execute(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Both fields are nulled after release so a later initialize builds fresh ones.
	 */
	public static void shutdown() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}

		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
			}
			reader = null;
		}
	}
}
