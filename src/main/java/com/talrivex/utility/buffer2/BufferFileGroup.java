package com.talrivex.utility.buffer2;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 将一个文件目录模拟成一个用来缓存数据对象的集合<br>
 * 实例化的同一个BufferFileGroup对象能用于多次数据缓存。<br>
 */
public class BufferFileGroup {
	/**
	 * 默认的最大缓冲文件个数 ：10
	 */
	public static int DEFAULT_MAX_BUFFERFILES = 10;
	/**
	 * 默认的每个缓冲文件最大的数据对象个数 ：500
	 */
	public static int DEFAULT_OBJECTS_PER_FILE = 500;
	/**
	 * 用来缓存数据的缓冲文件扩展名
	 */
	public static String BUFFER_FILE_EXTENSION = ".dat";

	/**
	 * 缓冲文件集合的标识名
	 */
	String name = null;
	/**
	 * 放置缓冲文件集合的父目录
	 */
	String parentDir = null;
	/**
	 * 当前缓冲文件集合的工作目录
	 */
	String workingDir = null;
	/**
	 * 用于记录本集合中当前存有的数据对象个数
	 */
	int objects = 0;
	/**
	 * 缓冲文件集合的最大缓冲文件数
	 */
	int maxFiles = DEFAULT_MAX_BUFFERFILES;
	/**
	 * 每个缓冲文件最大的可缓冲数据对象个数
	 */
	int objectsPerFile = DEFAULT_OBJECTS_PER_FILE;
	/**
	 * 本集合中用来存储各缓冲文件的文件数组
	 */
	String[] bufferFiles = null;

	/*
	 * 用来读取数据的输入流
	 */
	/**
	 * 指示输入操作当前的作业对象数组下标
	 */
	int currentInput = 0;
	/**
	 * 当前的输入对象读取流
	 */
	ObjectInputStream bfis = null;

	/*
	 * 用来存储数据的输出流
	 */
	/**
	 * 指示输出操作当前的作业对象数组下标
	 */
	int currentOutput = 0;
	/**
	 * 当前的输出对象写入流
	 */
	BoundedBufferFileOutputStream bfos = null;

	/**
	 * 构造一个拥有<i> 默认的缓冲文件个数 和<i>默认的单个文件最大缓存数据对象数</i>的缓冲文件集合
	 * 
	 * @param name
	 *            缓冲文件集合的标识名
	 * @throws BufferFileException
	 */
	public BufferFileGroup(String name) throws BufferFileException {
		this(null, name, DEFAULT_MAX_BUFFERFILES, DEFAULT_OBJECTS_PER_FILE);
	}

	/**
	 * 构造一个指定<i>缓冲文件个数<i/> 和<i>单个文件最大缓存数据对象数</i>的缓冲文件集合
	 * 
	 * @param name
	 *            缓冲文件集合的标识名
	 * @param files
	 *            缓冲文件集合所持有的<i>缓冲文件<i/>个数
	 * @param objsPerFile
	 *            单个文件所能持有的<i>最大缓冲对象数<i/>
	 * @throws BufferFileException
	 */
	public BufferFileGroup(String name, int files, int objsPerFile) throws BufferFileException {
		this(null, name, files, objsPerFile);
	}

	/**
	 * 构造一个指定<i>缓冲文件集合存放的父目录<i/>、 <i>缓冲文件个数<i/> 和<i>单个文件最大缓存数据对象数</i>的缓冲文件集合
	 * 
	 * @param parentDir
	 *            缓冲文件集合存放的父目录
	 * @param name
	 *            缓冲文件集合的标识名
	 * @param files
	 *            缓冲文件集合所持有的<i>缓冲文件<i/>个数
	 * @param objsPerFile
	 *            单个文件所能持有的<i>最大缓冲对象数<i/>
	 * @throws BufferFileException
	 */
	public BufferFileGroup(String parentDir, String name, int files, int objsPerFile) throws BufferFileException {
		// check parameter name
		if (name == null) {
			throw new IllegalArgumentException("paremeter name should not be null");
		}

		// parentDir can be null::default (.)
		this.parentDir = (parentDir != null) ? parentDir : ".";
		this.name = name;

		this.workingDir = this.parentDir + File.separator + name;
		// Values of zero or less fall back to the defaults rather than failing.
		this.maxFiles = (files > 0) ? files : DEFAULT_MAX_BUFFERFILES;
		this.objectsPerFile = (objsPerFile > 0) ? objsPerFile : DEFAULT_OBJECTS_PER_FILE;

		// create directory for buffer files
		if (!createWorkingDir(new File(workingDir))) {
			throw new BufferFileException("failed to create the buffer's working directory <" + workingDir + ">!\n"
					+ "it may already exist as a common file or it contains some file that cannot be remove.");
		}

		// initiate the array of filename's buffer files
		bufferFiles = new String[maxFiles];
		for (int loop = 0; loop < maxFiles; loop++) {
			// These are slot files named by index, so a null parentDir with name "q" gives
			// ./q/0.dat through ./q/9.dat.
			bufferFiles[loop] = this.parentDir + File.separator + name + File.separator + loop + BUFFER_FILE_EXTENSION;
		}

	}

	/**
	 * Create a directory to store buffer files. if the directory is already
	 * there, empty it.
	 * 
	 * @param dir
	 *            The directory to be created
	 * @return <CODE>false</CODE> if the directory cannot be created or emptied
	 *         <CODE>true</CODE> if the directory is created or emptied
	 */
	protected static boolean createWorkingDir(File dir) throws BufferFileException {
		// check preconditions
		assert dir != null : "paremeter dir should not be null";

		if (!dir.exists()) {
			// create target directory
			return dir.mkdirs();
		} else {
			// cannot overwrite current file
			if (!dir.isDirectory()) {
				// An existing regular file at this path is left alone, and the constructor then
				// throws.
				return false;
			}
			// empty the exist working directory
			// including any directory and file under it.
			if (deleteDir(dir)) {
				// Emptying removes the directory itself, so it is created again.
				return dir.mkdirs();
			} else {
				return false;
			}
		}
	}

	/**
	 * Delete a directory and all files in it.
	 * 
	 * @param dir
	 *            The directory to be deleted
	 * @return <CODE>true</CODE> if this directory abstraction is deleted
	 *         successfully. <CODE>false</CODE> if this directory abstraction is
	 *         not deleted successfully
	 */
	protected static boolean deleteDir(File dir) {
		// check preconditions
		if (dir == null) {
			throw new IllegalArgumentException("parameter dir should not be null!");
		}

		// perform the task
		if (!dir.exists()) {
			return true;
		}

		if (!dir.isDirectory()) {
			throw new IllegalArgumentException(dir.getName() + " is not a directory!");
		}

		// delete files in sub directory
		String sub[] = dir.list();
		for (int loop = 0; loop < sub.length; loop++) {
			File f = new File(dir.getPath() + File.separator + sub[loop]);
			// recursive to delete directories
			if (f.isDirectory()) {
				// Failures inside the loop are not reported directly. The final delete of dir
				// fails if any entry remains.
				deleteDir(f);
			} else {
				tryDelete(f);
			}
		}

		// remove the current directory;
		return tryDelete(dir);
	}

	/**
	 * Try and make sure the File object f doesn't exit any more
	 * 
	 * @param f
	 *            The file object to be adjust to be nonexisted
	 * @return The File object is not exist now
	 */
	protected static boolean tryDelete(File f) {
		// check preconditions
		if (f == null) {
			throw new IllegalArgumentException("parameter f should not be null!");
		}

		// delete file f
		int maxTries = 10;
		int loop = 0;
		// This makes at most 11 delete attempts with 100 ms pauses, about one second in total. An
		// interrupt is ignored and retrying continues.
		while ((f.exists()) && (!f.delete()) && (loop < maxTries)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
			loop++;
		}

		// check while file f is deleted successfully
		return (!f.exists());
	}

	/**
	 * 获取当前缓冲文件集合中的数据对象个数
	 * 
	 * @return 当前缓冲文件集合中存放了多少个数据对象
	 */
	public int count() {
		return this.objects;
	}

	/**
	 * 取得当前缓冲文件集合的可容纳缓冲对象数
	 * 
	 * @return 当前缓冲文件集合的可容纳缓冲对象数
	 */
	public int getCapacity() {

		return maxFiles * objectsPerFile;
	}

	/**
	 * 判断当前缓冲文件集合是否已经满额
	 * 
	 * @return 如果存满返回 true ，否则返回 false
	 */
	public boolean isFull() {

		// Because add caps the count, this becomes true once every slot has been filled and stays
		// true while writes keep overwriting.
		return objects >= getCapacity();
	}

	/**
	 * 判断当前缓冲文件集合是否为空
	 * 
	 * @return 如果为空返回 true ，否则返回 false
	 */
	public boolean isEmpty() {

		return objects == 0;
	}

	/**
	 * 将指定数据对象缓存到本缓冲文件集合中
	 * 
	 * @param obj
	 *            一个有效的数据对象
	 * @throws BufferFileException
	 */
	public void add(Object obj) throws BufferFileException {
		// check precondition
		if (obj == null) {
			throw new IllegalArgumentException("cannot put null to buffer file!");
		}

		// open up output stream to put data buffer-object to buffer-file
		if (bfos == null) {
			// The output opens lazily, and it reopens here after rollInputStream has closed it.
			this.openOutputStream();
		}

		// if the file is full, rotate into the next file
		if (bfos.isFull()) {
			// close output stream
			bfos.close();

			// open out put stream
			this.rollOutputStream();
			// The stream opens on the newly advanced slot, which may hold the oldest unread data;
			// that data is replaced.
			this.openOutputStream();
		}

		bfos.writeObject(obj);
		this.objects++;

		// if the total objects more than the capacity of the BufferFileGroup,
		// dump the values instead
		if (this.objects > (maxFiles * objectsPerFile)) {
			// Once the output has wrapped onto the oldest file, that file's objects are truncated
			// away, so one file's worth is subtracted. With 10 files of 500, the 5001st add
			// overwrites file 0 and leaves the count at 4501.
			this.objects -= objectsPerFile;
		}
	}

	/**
	 * open up the output stream with the current buffer-file
	 * 
	 * @throws BufferFileException
	 */
	private void openOutputStream() throws BufferFileException {
		String fileName = bufferFiles[currentOutput];
		File f = new File(fileName);

		try {
			if (f.exists()) {
				// The old contents of this slot are discarded before the stream is reused.
				while ((f.exists()) && (!f.delete())) {
				}
				f.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(fileName);
			// The bounded stream reports full after objectsPerFile writes, which drives rotation
			// in add.
			bfos = new BoundedBufferFileOutputStream(fos, this.objectsPerFile);
		} catch (IOException e) {
			throw new BufferFileException("catch IOException while open buffer file <" + fileName + "> :"
					+ e.getMessage());
		}
	}

	/**
	 * Open up the input stream with the current buffer-file and tell the
	 * output-stream to roll-over to next buffer-file
	 * 
	 * @throws BufferFileException
	 */
	protected void openInputStream() throws BufferFileException {
		String fileName = bufferFiles[currentInput];
		File f = new File(fileName);

		try {
			FileInputStream fis = new FileInputStream(f);
			try {
				// The ObjectInputStream constructor reads the stream header and can fail. The file
				// handle is closed before rethrowing so it is not left open.
				bfis = new ObjectInputStream(fis);
			} catch (IOException e) {
				fis.close();
				throw e;
			}
		} catch (IOException e) {
			throw new BufferFileException("catch IOException while open inputstream :" + e.getMessage());
		}

		// The input is advanced only after the stream opens, so currentInput names the next file
		// to read. If writing was still in this file, the output is closed and moved on so the
		// file is not appended to while being read.
		this.rollInputStream();
	}

	/**
	 * Close up the current output-stream
	 * 
	 */
	protected void closeOutputStream() {
		if (bfos != null) {
			try {
				bfos.close();
			} catch (BufferFileException bfe) {
			}
			bfos = null;
		}
	}

	/**
	 * Close up the current input-stream
	 * 
	 */
	protected void closeInputStream() {
		if (bfis != null) {
			try {
				bfis.close();
			} catch (Exception e) {
			}
			bfis = null;
		}
	}

	/**
	 * Roll-over to next buffer-file for current output-stream
	 * 
	 */
	protected void rollOutputStream() {
		// advance to the next buffer file
		currentOutput = (currentOutput + 1) % maxFiles;
		// When the output lands on the file the input would read next, that file is about to be
		// overwritten, so the input skips past it to the oldest surviving file.
		if (currentOutput == currentInput) {
			// output caught up with input: move the input on as well
			currentInput = (currentInput + 1) % maxFiles;
		}
	}

	/**
	 * Roll-over to next buffer-file for current input-stream
	 * 
	 */
	protected void rollInputStream() {
		// check if input and output share the same buffer file
		if (currentInput == currentOutput) {
			// close up the current output and move it to the next file
			this.closeOutputStream();
			this.rollOutputStream();
		}

		currentInput = (currentInput + 1) % maxFiles;
	}

	/**
	 * 移除一批数据对象，该批对象的数量最多为单个缓冲文件的最大对象数 + 1。
	 * 
	 * @return 保护该批数据对象的一个有效数组，这个值绝对不为null
	 * @throws BufferFileException
	 */
	public Object[] removeBatch() throws BufferFileException {
		// declaration of ouput object container
		List result = new ArrayList(); // result of removed objects from buffer

		if (this.count() == 0) {
			// if there is no more objects
			return new Object[0];
		} else {
			// read batch of data-buffer-objects from file array.
			if (bfis == null) {
				this.openInputStream();
			}
			try {
				// The extra read past objectsPerFile always reaches the end of the file, because
				// no file holds more than objectsPerFile objects. The resulting EOFException
				// closes the input so the next call opens the next file.
				for (int loop = 0; loop < objectsPerFile + 1; loop++) { // one extra read
																		// to reach the
																		// end of file
					result.add(bfis.readObject());
					// The count drops once per object actually read, so a partial batch cut short
					// by EOF keeps the count exact.
					objects--;
				}
			} catch (EOFException eof) {
				// end of buffer-file reached, will rollover the file
				this.closeInputStream();
			} catch (IOException e) {
				throw new BufferFileException("catch Exception while read batch of data-object :" + e.getMessage());
			} catch (ClassNotFoundException cnfe) {
				throw new BufferFileException("cannot resolve object:" + cnfe.getMessage());
			}
		}

		return result.toArray(new Object[0]);
	}

	/**
	 * 清空当前集合中的所有数据对象
	 * 
	 * @throws BufferFileException
	 */
	public void clear() throws BufferFileException {
		// delete buffer-files if exist :: pretty time-consuming
		this.close();
		// close deleted the working directory, so it is recreated here for later adds.
		createWorkingDir(new File(workingDir));

		// reset the position of point current and objects count
		this.currentInput = 0;
		this.currentOutput = 0;
		this.objects = 0;
	}

	/**
	 * 销毁集合时进行必要的清理
	 * 
	 * @throws BufferFileException
	 */
	public void destroy() throws BufferFileException {
		close();
	}

	/**
	 * 关闭本缓冲文件集合
	 */
	public void close() {
		// close output/input stream when exist
		this.closeInputStream();
		this.closeOutputStream();

		// The whole working directory is removed, so an add after close cannot open its file until
		// clear recreates the directory.
		File dir = new File(parentDir + File.separator + this.name);
		deleteDir(dir);
	}
}
