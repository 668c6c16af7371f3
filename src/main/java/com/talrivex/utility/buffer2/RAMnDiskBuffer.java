package com.talrivex.utility.buffer2;

import com.talrivex.utility.buffer.Config;

import org.apache.commons.collections.Buffer;
import org.apache.commons.collections.buffer.BoundedFifoBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A first-in-first-out buffer, which is mainly hold in underlying RAM use the
 * {@link BoundedFifoBuffer }, while the overflowed objects will be serialized
 * and stored in the disk buffer files, The default size of the RAM is 500
 * objects, number of buffer file is 10, and each buffer file hold 500 objects
 * with maximum. <br>
 * When adding new object, the object will be added to the underlying RAM if
 * the RAM is not full and the disk doesn't hold any object, or added into the
 * underlying buffered file otherwise. <br>
 * When getting/removing an object, if the underlying RAM is empty, the disk
 * buffer will reload a batch of object from the disk buffer file, the count of
 * {@code int objectsPerFile} of object. <br>
 * Once close this buffer, the disk buffer will be deleted, and all the data in
 * it will be clear too.
 * 
 */
public class RAMnDiskBuffer extends BoundedFifoBuffer implements Buffer{
	private static final transient Logger log = LoggerFactory.getLogger(RAMnDiskBuffer.class
			.getName());
	/**
	 * The default size of RAM part of this buffer
	 */
	public static final int DEFAULT_RAM_SIZE = 500;

	/**
	 * The key to refer the value of RAM size from config parameters
	 */
	public static final String RAM_SIZE_PROPERTY_KEY = "ram-disk-buffer.ram.size";
	/**
	 * The key to refer the value of the size of disk buffer from config
	 * parameters
	 */
	public static final String BUFFER_FILE_NUM_PROPERTY_KEY = "ram-disk-buffer.file.num";
	/**
	 * The key to refer the value of the number of objects per buffer file from
	 * config parameters
	 */
	public static final String OBJECTS_PER_BUFFER_FILE_PROPERTY_KEY = "ram-disk-buffer.file.objects.num";

	/**
	 * The identifier of this buffer
	 */
	String name;
	/**
	 * Underlying buffer in disk space to stored serialised objects.
	 */
	BufferFileGroup bfg = null;
	/**
	 * A default constructor, which will use DEFAULT_RAM_SIZE ,
	 * DEFAULT_MAX_BUFFERFILES and DEFAULT_OBJECTS_PER_FILE as the size of the
	 * total buffer.
	 * 
	 * @param name
	 *            The given identifier for this buffer
	 * @throws RAMnDiskBufferException
	 */
	public RAMnDiskBuffer(String name) throws RAMnDiskBufferException {
		this(".", name);
	}

	/**
	 * A constructor which will use a given name of buffer directory to a
	 * directory for underlying buffer in disk space, and apply
	 * DEFAULT_RAM_SIZE, DEFAULT_MAX_BUFFERFILES and DEFAULT_OBJECTS_PER_FILE
	 * for the size of the total buffer.
	 * 
	 * @param parentDir
	 *            The given name of buffer directory
	 * @param name
	 *            The given identifier for this buffer
	 * @throws RAMnDiskBufferException
	 */
	public RAMnDiskBuffer(String parentDir, String name) throws RAMnDiskBufferException {
		this(parentDir, name, DEFAULT_RAM_SIZE, BufferFileGroup.DEFAULT_MAX_BUFFERFILES,
				BufferFileGroup.DEFAULT_OBJECTS_PER_FILE);
	}

	/**
	 * A constructor with the given paraments of ram buffer size, the number of
	 * buffer files and the maximum of the number of objects a buffer file can
	 * hold. And this constructor will use the default directory as the parent
	 * directory of the underlying disk buffer
	 * 
	 * @param name
	 *            The identifier of the buffer
	 * @param ramSize
	 *            The given size of the RAM part of the buffer. {@code ramSize}
	 *            must be equal to or greater than {@code objsPerFile}
	 * @param bufferFiles
	 *            The number of the buffer files
	 * @param objsPerFile
	 *            The maximum of the number of objects a buffer file can hold.
	 * @throws RAMnDiskBufferException
	 */
	public RAMnDiskBuffer(String name, int ramSize, int bufferFiles, int objsPerFile)
			throws RAMnDiskBufferException {
		this(".", name, ramSize, bufferFiles, objsPerFile);
	}

	/**
	 * A constructor with all the parameters of the size of the RAM part, the
	 * file number of the disk buffer, the number of objects a file can hold and
	 * the path of parent directory of the underlying disk buffer.
	 * 
	 * @param parentDir
	 *            The parent directory of the underlying disk buffer
	 * @param name
	 *            The identifier of the buffer
	 * @param ramSize
	 *            The given size of the RAM part of the buffer. ramSize must be
	 *            equal to or greater than objsPerFile
	 * @param bufferFiles
	 *            The number of the buffer files
	 * @param objsPerFile
	 *            The maximum of the number of objects a buffer file can hold.
	 * @throws RAMnDiskBufferException
	 */
	public RAMnDiskBuffer(String parentDir, String name, int ramSize, int bufferFiles,
			int objsPerFile) throws RAMnDiskBufferException {
		super(ramSize);
		// check the ram size cannot smaller than the number that the last
		// buffer file can hold
		if (ramSize < objsPerFile) {
			throw new IllegalArgumentException(
					"parameter ramSize must equals or bigger than parameter objsPerFile");
		}

		this.name = name;
		try {
			bfg = new BufferFileGroup(parentDir, name, bufferFiles, objsPerFile);
		} catch (BufferFileException bfe) {
			throw new RAMnDiskBufferException(
					"catch BufferFileException while creating BufferFileGroup:" + bfe.getMessage());
		}
	}

	/**
	 * 配置本队列中的一些内部值
	 * 
	 * @param cfg
	 *            Config parameters for internal value of this class
	 * 
	 * @return This buffer configured with the given config's value.
	 */
	public RAMnDiskBuffer configure(Config cfg) {
		return this;
	}

	/**
	 * Return the identifier of this buffer
	 * 
	 * @return The identifier (name )of this buffer
	 */
	public String name() {
		return this.name;
	}

	/**
	 * Adds an object to the buffer.
	 * 
	 * @param element
	 *            The element to add.
	 * @return true if the element was added, false otherwise
	 * @throws IndexOutOfBoundsException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean add(Object element)  {
		boolean result = false;
		/*
		 * If greater than 0, reviving should be done now to avoid the disk data
		 * is older than the memory data.
		 */
		if (log.isDebugEnabled()) {
			log.debug("[" + this.name + "]内存缓冲区容量：" + this.maxSize());
			log.debug("[" + this.name + "]内存缓冲区当前大小" + super.size());
		}
		
		if (super.size() < this.maxSize() && bfg.count() <= 0) {
			// if there is free space in memory buffer, use the buffer, while
			// has
			// classified the data in disk is not larger than 0.
			if (log.isDebugEnabled()) {
				log.debug("[" + this.name + "]向内存缓冲区中写");
			}
			result = super.add(element);
		} else {
			/*
			 * Else use the disk buffer, while ensuring the data in disk will
			 * always older than that in the memory.
			 */
			if (log.isDebugEnabled()) {
				log.debug("[" + this.name + "]向磁盘缓冲区中写");
			}
			try {
				bfg.add(element);
				result = true;
			} catch (BufferFileException pe) {
				log.error("[" + name
						+ "] catch BufferFileException while " + "adding object to "
						+ "underlying buffer file", pe);
				result = false;
			}
		}

		return result;
	}

	/**
	 * Gets the next object from the buffer without removing it.
	 * 
	 * @return The next object in the buffer. This method returns null when the
	 *         buffer is empty
	 */
	@Override
	public Object get() {
		// revive objects from disk if needed
		if (this.needLoad()) {
			try {
				this.loadFromDisk();
			} catch (BufferFileException bfe) {
				log.error("[" + name + "]catch BufferFileException while "
								+ "loading object from underlying buffer file", bfe);
			}
		}

		return super.get();
	}

	/**
	 * Removes the next object from the buffer.
	 * 
	 * @return The next object in the buffer. This method returns null when the
	 *         buffer is empty.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object remove() {

		// revive objects from disk if needed
		if (this.needLoad()) {
			if (log.isDebugEnabled()) {
				log.debug("[" + this.name + "]内存缓冲区空，从磁盘缓冲区里装载数据");
			}
			try {
				this.loadFromDisk();
			} catch (BufferFileException bfe) {
				log.error("[" + name + "]catch BufferFileException while "
								+ "loading object from underlying buffer file", bfe);
			}
		}

		return super.remove();
	}

	/**
	 * Gets the number of elements currently in the buffer, including in disk.
	 * 
	 * @return The number of elements currently in the buffer,including in disk.
	 */
	@Override
	public int size() {
		return super.size() + bfg.count();
	}

	/**
	 * Whether need to load data from disk ,which means the memory buffer is
	 * empty, since disk buffer will dump data into RAM only when it is empty.
	 * 
	 * @return True if need to load data from disk , otherwise
	 */
	private boolean needLoad() {

		return super.size() == 0;
	}

	/**
	 * Load a batch of data from disk buffer to the memory buffer.
	 * 
	 * @throws BufferFileException
	 */
	private void loadFromDisk() throws BufferFileException {
		if (bfg.isEmpty()) {
			return;
		}

		// perform the loading task
		if (log.isDebugEnabled()) {
			log.debug("[" + this.name + "]从磁盘缓冲区中装载" + bfg.objectsPerFile + "个元素");
		}
		Object obj[] = bfg.removeBatch();
		for (int loop = 0; loop < obj.length; loop++) {
			super.add(obj[loop]);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#clear()
	 */
	@Override
	public void clear() {
		super.clear();

		// release resource if exist -- delete buffer file -- pretty
		// time-consuming
		try {
			bfg.clear();
		} catch (BufferFileException pe) {
			log.error("[" + name + "]catch BufferFileException while "
							+ "clearing object in underlying buffer file", pe);
		}
	}

	/**
	 * Destory this buffer.
	 */
	public void destroy() {

		try {
			bfg.destroy();
		} catch (BufferFileException pe) {
			log.error("[" + name + "]catch BufferFileException while "
							+ "destroy object in underlying buffer file", pe);
		}
	}

	/**
	 * Safely finalize this buffer.
	 */
	@Override
	public void finalize() {
		this.destroy();
	}
}
