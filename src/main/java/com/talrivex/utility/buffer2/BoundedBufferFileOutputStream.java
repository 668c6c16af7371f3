package com.talrivex.utility.buffer2;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 一个有最大容量限制的写入文件流。<br>
 * 
 */
public class BoundedBufferFileOutputStream {
	/**
	 * 默认的容量
	 */
	public static int DEFAULT_CAPACITY = 500;
	/**
	 * 使用实例化此类的指定容量的构造函数来设定实例化对象的容量
	 */
	int capacity = 0;
	/**
	 * 实例化对象已经写入的对象数目。
	 */
	int count = 0;
	/**
	 * 用来写入的{@link ObjectOutputStream} <br>
	 * 这个值在以下情况下为{@code null}<br>
	 * 1、调用{@link #close() }<br>
	 * 2、已经写入的对象已经达到了实例化对象的容量。
	 */
	ObjectOutputStream oos = null;

	/**
	 * 构造一个默认容量的{@code BoundedBufferFileOutputStream}实例
	 * 
	 * @param out
	 *            用来构造{@link ObjectOutputStream}
	 * @throws BufferFileException
	 */
	public BoundedBufferFileOutputStream(OutputStream out)
			throws BufferFileException {
		this(out, DEFAULT_CAPACITY);
	}

	/**
	 * 构造一个指定容量的{@link BoundedBufferFileOutputStream}实例
	 * 
	 * @param out
	 *            一个有效的{@link OutputStream}实例，用来构造{@link ObjectOutputStream}
	 * @param cap
	 *            这个{@link BoundedBufferFileOutputStream}的最大容量
	 * @throws BufferFileException
	 */
	public BoundedBufferFileOutputStream(OutputStream out, int cap)
			throws BufferFileException {
		if (out == null) {
			throw new BufferFileException(
					"underlying OutputStream out should not be null!");
		}

		if (cap <= 0) {
			throw new BufferFileException("capacity must be positive!");
		}

		try {
			// 获取一个ObjectOutputStream
			oos = new ObjectOutputStream(out);
			this.capacity = cap;
		} catch (IOException ioe) {
			throw new BufferFileException(
					"catch IOException while initiate BoundedBufferFileOutputStream:"
							+ ioe.getMessage());
		}
	}
	
	/**
	 *  Closes the stream, releasing any system resources associated with this until the closed.
	 * @throws BufferFileException
	 */
	public void close() throws BufferFileException {
		if (oos == null) {
			return;
		}
		
		try {
			// 关闭ObjectOutputStream
			oos.close();
			oos = null;
		} catch (IOException e) {
			throw new BufferFileException("catch IOException while close underlying ObjectOutputStream:" + e.getMessage());
		}
	}
	
	/**
	 * Return a boolean indication whether or not this BoundedBufferFileOutputStream is closed.
	 * @return True if this BoundedBufferFileOutputStream is closed, false otherwise
	 */
	public boolean isClosed() {
		return oos == null;
	}

	/**
	 * 返回BoundedBufferFileOutputStream的最大容量值
	 * @return The capacity of this BoundedBufferFileOutputStream
	 */
	public int getCapacity() {
		return capacity;
	}
	
	/**
	 * Change the capacity
	 * @param cap The capacity needed to changed
	 */
	public void setCapacity(int cap) {
		if (isFull() || isClosed()) {
			throw new IllegalStateException("cannot changed a closed/full BoundedBufferFileOutputStream's capacity!");
		}
		
		this.capacity = cap;
	}
	
	/**
	 * Equals the size of this buffer
	 * @return The size of this buffer
	 */
	public int size() {
		return count;
	}
	
	/**
	 * Check the underlying buffer file if is full, containing the max number of object
	 * @return If full return true ,otherwise return false
	 */
	public boolean isFull() {
		return count >= capacity;
	}
	
	/**
	 * Write an object onto underlying buffer object
	 * @param obj The parameter obj must be a valid object and should not be null
	 * @throws BufferFileException
	 */
	public void writeObject(Object obj) throws BufferFileException {
		if (isFull()) {
			throw new BufferFileException("buffer file has reached it max capacity!");
		}
		
		if (oos == null) {
			throw new BufferFileException("no available underlying ObjectOutputStream !");
		}
		
		try {
			//写数据并刷新
			oos.writeObject(obj);
			oos.flush();
			
			//计数加1
			count++;
		     
			//自动关闭 
			if (isFull()) {
				oos.close();
				oos = null;
			}
		} catch (IOException e) {
			throw new BufferFileException("catch IOException while writing object:" + e.getMessage());
		}
		
	}
	/**
	 * Safe close this output stream
	 */
    @Override	
    public void finalize() {
		try {
			close();			
		} catch (Exception e) {
		}
	}
}
