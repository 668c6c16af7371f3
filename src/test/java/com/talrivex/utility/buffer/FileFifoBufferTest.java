/*
 * Exercises the disk FIFO buffers and the cached buffer, each in a fresh JUnit temp folder. These
 * are the unbounded buffer, the bounded one with a file-size limit, the circular one over two
 * files, and the cached one that holds a few objects in RAM before writing to disk. Each test
 * checks that objects come back in append order across batches and file changes, that empty and
 * full states raise the commons-collections underflow and overflow exceptions, and that destroy
 * deletes the files named from the prefix.
 */
package com.talrivex.utility.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Duration;

import org.apache.commons.collections.BufferOverflowException;
import org.apache.commons.collections.BufferUnderflowException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The disk FIFO buffers and the RAM buffer that spills to disk. */
class FileFifoBufferTest {

	@TempDir
	File dir;

	/**
	 * Pads the number to 30 digits, so every item is the same 35-character string, for example
	 * "item 000…007". Each one therefore takes the same room in a file.
	 */
	static String item(int i) {
		return String.format("item %030d", i);
	}

	@Test
	void unboundedBufferReturnsObjectsInOrderAndDestroyRemovesItsFile() throws Exception {
		// The buffer keeps its data in dir/u.dat, as checked below.
		UnboundedFileFifoBuffer buffer = new UnboundedFileFifoBuffer(dir.getPath(), "u");
		for (int i = 1; i <= 5; i++) {
			buffer.append("o" + i);
		}
		assertEquals(5, buffer.count());
		assertEquals("o1", buffer.next());
		assertArrayEquals(new Object[] { "o2", "o3" }, buffer.nextBatch(2));
		buffer.append("o6");
		// a batch never goes past what the buffer holds
		assertArrayEquals(new Object[] { "o4", "o5", "o6" }, buffer.nextBatch(10));
		assertTrue(buffer.isEmpty());
		assertThrows(BufferUnderflowException.class, buffer::next);
		assertThrows(BufferUnderflowException.class, () -> buffer.nextBatch(1));
		assertThrows(IllegalArgumentException.class, () -> buffer.append(null));

		File file = new File(dir, "u.dat");
		assertTrue(file.exists());
		buffer.destroy();
		assertFalse(file.exists());
	}

	@Test
	void bufferFileThatCanBeNeitherDeletedNorOpenedIsRefused() {
		// a folder that is not empty where the buffer file should be
		new File(dir, "d.dat/inside").mkdirs();
		// The 10 s preemptive timeout turns a constructor that keeps retrying the folder into a
		// failure rather than a hung build.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(IllegalArgumentException.class,
				() -> new UnboundedFileFifoBuffer(dir.getPath(), "d")));
	}

	@Test
	void clearDropsDataAndTheBufferStaysUsable() throws Exception {
		UnboundedFileFifoBuffer buffer = new UnboundedFileFifoBuffer(dir.getPath(), "c");
		buffer.append("old");
		assertTrue(buffer.clear());
		assertTrue(buffer.isEmpty());
		buffer.append("new");
		assertEquals("new", buffer.next());
		buffer.destroy();
	}

	@Test
	void boundedBufferOverflowsOncePastItsMaxFileSize() throws Exception {
		// The loop stops at the first BufferOverflowException, so appended counts only accepted
		// objects. The checks that follow expect the append that pushes the file past 100 bytes to
		// be kept and the next one to be refused.
		BoundedFileFifoBuffer buffer = new BoundedFileFifoBuffer(dir.getPath(), "b", 100);
		int appended = 0;
		try {
			while (appended < 100) {
				buffer.append("object number " + appended);
				appended++;
			}
		} catch (BufferOverflowException expected) {
		}
		assertTrue(appended > 1 && appended < 100, "appended " + appended);
		assertTrue(buffer.isFull());
		assertTrue(buffer.fileSize() > buffer.getMaxFileSize());
		assertEquals(new File(dir, "b.dat").length(), buffer.fileSize());
		// Objects stay readable in order while the buffer is full.
		for (int i = 0; i < appended; i++) {
			assertEquals("object number " + i, buffer.next());
		}
		buffer.destroy();
	}

	@Test
	void circularBufferKeepsOrderAcrossRollOver() throws Exception {
		// Twelve equal-size items cannot all fit in one 200-byte file, so the second file must
		// take some. The buffer1 and buffer2 fields are read directly from this package.
		CircularFileFifoBuffer buffer = new CircularFileFifoBuffer(dir.getPath(), "r", 200);
		for (int i = 0; i < 12; i++) {
			buffer.append(item(i));
		}
		assertTrue(buffer.buffer2.count() > 0, "second file in use");
		assertEquals(12, buffer.count());
		assertEquals(item(0), buffer.next());
		Object[] batch = buffer.nextBatch(11);
		for (int i = 0; i < 11; i++) {
			assertEquals(item(i + 1), batch[i]);
		}
		assertThrows(BufferUnderflowException.class, buffer::next);
		buffer.destroy();
		assertFalse(new File(dir, "r_1.dat").exists());
		assertFalse(new File(dir, "r_2.dat").exists());
	}

	@Test
	void circularBufferReadsOnInBatchesAfterEmptyingTheFirstFile() throws Exception {
		CircularFileFifoBuffer buffer = new CircularFileFifoBuffer(dir.getPath(), "s", 200);
		for (int i = 0; i < 12; i++) {
			buffer.append(item(i));
		}
		// Reading exactly the first file's count empties it. The next single read must then come
		// from the second file and return item(inFirst).
		int inFirst = buffer.buffer1.count();
		assertTrue(inFirst < 12);
		assertEquals(inFirst, buffer.nextBatch(inFirst).length);
		assertEquals(item(inFirst), buffer.nextBatch(1)[0]);
		buffer.destroy();
	}

	@Test
	void cachedBufferSpillsToDiskAndKeepsOrder() throws Exception {
		// 3 objects in RAM, the rest on disk over two files of 200 bytes
		CachedFileFifoBuffer buffer = new CachedFileFifoBuffer(dir.getPath(), "cache", 3, 200);
		for (int i = 0; i < 10; i++) {
			assertTrue(buffer.add(item(i)));
		}
		assertEquals(10, buffer.size());
		// More than 4 bytes in the second file shows that items reached it.
		assertTrue(new File(dir, "cache_2.dat").length() > 4, "spilled over both files");
		// get() only peeks: the following remove() still returns item(0).
		assertEquals(item(0), buffer.get());
		for (int i = 0; i < 5; i++) {
			assertEquals(item(i), buffer.remove());
		}
		// After 5 of the 10 are removed, adding item(10) leaves 6, and items 5 to 10 must still
		// come out in order.
		buffer.add(item(10));
		assertEquals(6, buffer.size());
		for (int i = 5; i <= 10; i++) {
			assertEquals(item(i), buffer.remove());
		}
		assertEquals(0, buffer.size());
		assertThrows(BufferUnderflowException.class, buffer::remove);
		buffer.destroy();
		assertFalse(new File(dir, "cache_1.dat").exists());
	}
}
