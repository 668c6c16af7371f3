/*
 * Tests RAMnDiskBuffer, which the test expects to keep objects in RAM and put the overflow into
 * numbered .dat files in a working folder named after the prefix. It also tests the
 * BufferFileGroup and BoundedBufferFileOutputStream classes on their own. Each test runs in a
 * fresh temp folder.
 */
package com.talrivex.utility.buffer2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RAM buffer over rotating buffer files. */
class RAMnDiskBufferTest {

	@TempDir
	File dir;

	@Test
	void keepsOrderAcrossSeveralBufferFiles() throws Exception {
		// 4 objects in RAM, the rest in files of 3 objects each
		RAMnDiskBuffer buffer = new RAMnDiskBuffer(dir.getPath(), "rd", 4, 5, 3);
		for (int i = 0; i < 12; i++) {
			assertTrue(buffer.add("m" + i));
		}
		assertEquals(12, buffer.size());
		File work = new File(dir, "rd");
		assertTrue(new File(work, "2.dat").exists(), "third buffer file in use");
		assertEquals("m0", buffer.get());
		for (int i = 0; i < 6; i++) {
			assertEquals("m" + i, buffer.remove());
		}
		// An add after six removals must queue behind the 6 objects still held.
		buffer.add("m12");
		for (int i = 6; i <= 12; i++) {
			assertEquals("m" + i, buffer.remove());
		}
		assertEquals(0, buffer.size());
		buffer.destroy();
		assertFalse(work.exists());
	}

	@Test
	void refusesRamSmallerThanObjectsPerFile() {
		// A RAM size of 2 below 3 objects per file must be refused.
		assertThrows(IllegalArgumentException.class, () -> new RAMnDiskBuffer(dir.getPath(), "small", 2, 5, 3));
	}

	@Test
	void groupEmptiesAnExistingWorkingDirectoryAndRefusesAFile() throws Exception {
		File work = new File(dir, "g");
		work.mkdirs();
		new FileOutputStream(new File(work, "stale.dat")).close();
		// A stale file in an existing working folder must be deleted by the constructor. An empty
		// group yields an empty batch, not an exception.
		BufferFileGroup group = new BufferFileGroup(dir.getPath(), "g", 2, 2);
		assertEquals(0, work.list().length);
		assertEquals(0, group.removeBatch().length);
		group.add("x");
		assertEquals(1, group.count());
		group.clear();
		assertTrue(group.isEmpty());
		group.add("y");
		assertArrayEquals(new Object[] { "y" }, group.removeBatch());

		new FileOutputStream(new File(dir, "plain")).close();
		// A plain file where the working folder belongs must raise BufferFileException.
		assertThrows(BufferFileException.class, () -> new BufferFileGroup(dir.getPath(), "plain", 2, 2));
	}

	@Test
	void fullGroupDropsItsOldestFileAndKeepsTheOrder() throws Exception {
		// Each of the five objects goes to both groups. For "two", the expected batches [c,d] then
		// [e] mean files [a,b] [c,d] [e], with the oldest file [a,b] dropped. For "one", only [e]
		// is expected to remain.
		BufferFileGroup two = new BufferFileGroup(dir.getPath(), "two", 2, 2);
		BufferFileGroup one = new BufferFileGroup(dir.getPath(), "one", 1, 2);
		for (String s : new String[] { "a", "b", "c", "d", "e" }) {
			two.add(s);
			one.add(s);
		}
		assertArrayEquals(new Object[] { "c", "d" }, two.removeBatch());
		assertArrayEquals(new Object[] { "e" }, two.removeBatch());
		assertEquals(1, one.count());
		assertArrayEquals(new Object[] { "e" }, one.removeBatch());
	}

	@Test
	void boundedStreamClosesItselfWhenFull() throws Exception {
		// With a limit of 2 objects, the second write fills the stream and closes it. Any further
		// write must throw, as must a null stream or a limit of 0.
		BoundedBufferFileOutputStream out = new BoundedBufferFileOutputStream(
				new FileOutputStream(new File(dir, "s.dat")), 2);
		out.writeObject("a");
		assertFalse(out.isFull());
		out.writeObject("b");
		assertTrue(out.isFull() && out.isClosed());
		assertThrows(BufferFileException.class, () -> out.writeObject("c"));
		assertThrows(BufferFileException.class, () -> new BoundedBufferFileOutputStream(null, 1));
		assertThrows(BufferFileException.class,
				() -> new BoundedBufferFileOutputStream(new FileOutputStream(new File(dir, "t.dat")), 0));
	}
}
