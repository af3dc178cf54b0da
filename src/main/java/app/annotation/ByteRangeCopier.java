/*
 * Copies byte ranges out of a buffer and, as a flusher registry, flushes a SyncFlusher as soon as
 * it is attached, while detach does nothing.
 */
package app.annotation;

import java.util.Arrays;
import k2.FlusherRegistry;
import k2.SyncFlusher;
import p5.ByteArrayCopier;

public class ByteRangeCopier
implements FlusherRegistry,
ByteArrayCopier {
	public static ByteRangeCopier instance;

	public ByteRangeCopier(int ignored) {
	}

	@Override
	public byte[] copyRange(byte[] bufferToCopyFrom, int start, int length) {
		// The end index is start plus length, so an end past the array's length pads the copy with
		// zero bytes.
		return Arrays.copyOfRange(bufferToCopyFrom, start, length + start);
	}

	@Override
	public void attach(SyncFlusher syncFlusher) {
		syncFlusher.flush();
	}

	@Override
	public void detach(SyncFlusher syncFlusher) {
	}
}
