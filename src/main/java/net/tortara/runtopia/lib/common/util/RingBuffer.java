/*
 * Stores bytes in a fixed array used circularly, with separate read and write positions and a
 * free-space count. Writes copy data in at writePos and reads copy it out from readPos; each
 * splits into two copies when the span crosses the end of the array. peek copies without moving,
 * skip moves without copying, and writeAt overwrites bytes already stored. Most operations
 * synchronize on one lock object. When expansion is allowed, a write that does not fit builds a
 * larger buffer holding the same data and takes over its state.
 */
package net.tortara.runtopia.lib.common.util;

public class RingBuffer {

    /**
     * Kept across restore, so an expanded buffer is still guarded by the same monitor.
     */
    public final Object lock = new Object();

    public byte[] buffer;
    public int capacity;           // 总容量
    public int readPos;            // 读数据指针
    public int writePos;           // 写数据指针
    /**
     * readPos equals writePos both when the buffer is empty and when it is full, so freeSize is
     * what tells the two apart; getDataSize is capacity minus this value.
     */
    public int freeSize;           // 剩余空间
    public boolean allowExpand;    // 是否允许自动扩容

    public RingBuffer(int capacity) {
        this(capacity, false);
    }

    public RingBuffer(int capacity, boolean allowExpand) {
        init(capacity, allowExpand);
    }

    /**
     * Sized exactly to the given bytes, so the buffer starts full and cannot grow; passing no
     * bytes gives a zero-capacity buffer.
     */
    public RingBuffer(byte... data) {
        if (data == null || data.length == 0) {
            //初始化容量为0且不能扩容
            init(0, false);
        } else {
            init(data.length, false);
            writeAll(data);
        }
    }

    public int getCapacity() {
        return this.capacity;
    }

    public int getDataSize() {
        return capacity - freeSize;
    }

    public int getFreeSize() {
        return freeSize;
    }

    private void init(int capacity, boolean allowExpand) {
        this.buffer = new byte[capacity];
        this.capacity = capacity;
        this.readPos = 0;
        this.writePos = 0;
        this.freeSize = capacity;
        this.allowExpand = allowExpand;
    }

    /**
     * 写指定定长数据
     */
    public int write(int len, byte... data) {
        // Only the first len bytes of data are stored; returns 0 on success and -1 on null or
        // empty data, or when len exceeds the free space and growth is off.
        synchronized (lock) {
            // 参数检查
            if (data == null || data.length == 0) {
                return -1;
            }
            // 判断空间是否足够写入
            if (len > freeSize) {
                if (allowExpand) {
                    // Grows to at least twice the capacity, or enough for the request: capacity 8,
                    // freeSize 2 and len 20 give max(26, 16) = 26. Stored bytes are copied first,
                    // keeping read order, then the first len bytes of data.
                    int newSize = Math.max(len - freeSize + capacity, 2 * capacity);
                    RingBuffer newBuffer = new RingBuffer(newSize, allowExpand);
                    newBuffer.writeAll(this.readAll());
                    newBuffer.write(len, data);
                    // The instance takes over the new buffer's array and positions, so callers
                    // keep their reference.
                    this.restore(newBuffer);
                    return 0;
                } else {
                    return -1;
                }
            }
            // 判断当前是否翻页
            boolean isTurnPage = writePos >= readPos && (capacity - writePos) < len;
            if (isTurnPage) {
                int w1Len = capacity - writePos;
                int w2Len = len - w1Len;
                if (w1Len != 0) {
                    // 写数据到最后空间
                    System.arraycopy(data, 0, buffer, writePos, w1Len);
                }
                if (w2Len != 0) {
                    // 再写数据到开头
                    System.arraycopy(data, w1Len, buffer, 0, w2Len);
                }
                writePos = w2Len;
            } else {
                // 不翻页，直接写入
                System.arraycopy(data, 0, buffer, writePos, len);
                writePos += len;
            }
            // Free space shrinks on both paths; getDataSize and isFull read this value.
            freeSize -= len;
            return 0;
        }

    }

    /**
     * 指定读索引处开始写入
     *
     * @param offset 读索引偏移量
     * @param data   待写入数据
     * @return 成功返回0 ，失败返回-1
     */
    public int writeAt(int offset, byte[] data) {
        synchronized (lock) {
            // 参数检查
            if ((null == data) || ((offset + data.length) > getDataSize())) {
                return -1;
            }
            // The offset counts from readPos and wraps once past the end of the array.
            int index = readPos + offset;
            if (index >= capacity) {
                index -= capacity;
            }
            // 判断当前是否翻页
            boolean isTurnPage = (readPos >= writePos)
                    && (index <= (capacity - 1))
                    && (index + data.length) > (capacity - 1);
            if (isTurnPage) {
                int part1Size = capacity - index;
                int part2Size = data.length - part1Size;
                // 写数据到最后空间
                if (part1Size != 0) {
                    System.arraycopy(data, 0, buffer, index, part1Size);
                }
                // 再写一次数据到开头
                if (part2Size != 0) {
                    System.arraycopy(data, part1Size, buffer, 0, part2Size);
                }
            } else {
                // 不翻页，直接写一次数据
                System.arraycopy(data, 0, buffer, index, data.length);
            }
            return 0;
        }

    }

    /**
     * 一次性全部写入数据
     */
    public int writeAll(byte... data) {
        // 参数检查
        if (data == null || data.length == 0) {
            return -1;
        }

        return write(data.length, data);
    }

    /**
     * 读出指定定长数据，读出一次后，读指针位置会发生变化
     */
    public byte[] read(int len) {
        synchronized (lock) {
            // 参数检查
            if (len > (capacity - freeSize)) {
                // Returns null when fewer than len bytes are stored; a len of 0 gives an empty
                // array.
                return null;
            }
            byte[] data = new byte[len];
            // 判断是否翻页
            boolean isTurnPage = (readPos >= writePos) && ((capacity - readPos) < len);
            if (isTurnPage) {
                int r1Len = capacity - readPos;
                int r2Len = len - r1Len;
                if (r1Len != 0) {
                    // 读末尾的数据
                    System.arraycopy(buffer, readPos, data, 0, r1Len);
                }
                if (r2Len != 0) {
                    // 再读开头的数据
                    System.arraycopy(buffer, 0, data, r1Len, r2Len);
                }
                // After a wrapped read, the next unread byte sits right after the r2Len bytes
                // taken from the start of the array.
                readPos = r2Len;
            } else {
                // 不翻页，直接读取数据
                System.arraycopy(buffer, readPos, data, 0, len);
                readPos += len;
            }
            // Bytes read are handed back as free space.
            freeSize += len;
            return data;
        }
    }

    /**
     * 从当前位置开始，查看指定定长数据
     */
    public byte[] peek(int len) {
        // Same copying as read, but readPos and freeSize stay put, so the same bytes can be read
        // again.
        synchronized (lock) {
            // 参数检查
            if (len > (capacity - freeSize)) {
                return null;
            }
            byte[] data = new byte[len];
            // 判断是否翻页
            boolean isTurnPage = (readPos >= writePos) && ((capacity - readPos) < len);
            if (isTurnPage) {
                int r1Len = capacity - readPos;
                int r2Len = len - r1Len;
                if (r1Len != 0) {
                    // 读末尾的数据
                    System.arraycopy(buffer, readPos, data, 0, r1Len);
                }
                if (r2Len != 0) {
                    // 再读开头的数据
                    System.arraycopy(buffer, 0, data, r1Len, r2Len);
                }
            } else {
                // 不翻页，直接读取数据
                System.arraycopy(buffer, readPos, data, 0, len);
            }
            return data;
        }
    }

    /**
     * 跳过指定长度数据，不读取
     */
    public void skip(int len) {
        synchronized (lock) {
            // 参数检查
            if (len > (capacity - freeSize)) {
                return;
            }
            // 判断是否翻页
            boolean isTurnPage = (readPos >= writePos) && ((capacity - readPos) < len);
            if (isTurnPage) {
                // Example: with capacity 8, readPos 6, writePos 3 and len 4, two bytes remain
                // before the end, so readPos becomes 4 - 2 = 2.
                readPos = len - (capacity - readPos);
            } else {
                // 不翻页，直接修改读指针
                readPos += len;
            }
            freeSize += len;
        }
    }

    /**
     * 读取一个字节的数据
     */
    public byte readByte() {
        byte[] data = read(1);
        if (data != null && data.length == 1) {
            return data[0];
        }
        // A missing byte and a stored zero both give 0 here; readByteOr lets the caller pick the
        // fallback instead.
        return 0;
    }

    /**
     * 读取一个字节的数据，失败时返回默认值
     *
     * @param defaultValue 默认值
     * @return 读取到的值 或 默认值
     */
    public byte readByteOr(byte defaultValue) {
        byte[] data = read(1);
        if (data != null && data.length == 1) {
            return data[0];
        }
        return defaultValue;
    }

    /**
     * 读出所有数据
     */
    public byte[] readAll() {
        synchronized (lock) {
            // Reads the whole content in one call, emptying the buffer; the lock is reentrant, so
            // read can take it again.
            return read(getDataSize());
        }
    }

    /**
     * 从相同或另外一个随机数据队列中添加数据到当前队列中
     *
     * @param ring
     * @return 0  成功
     * -1 失败
     */
    public int append(RingBuffer ring) {
        // 非空判断
        if (ring == null) {
            return -1;
        }
        // An empty source fails with -1. Data is taken from a copy, so the source keeps its
        // content and read position, and the source may be this same buffer.
        if (ring.getDataSize() == 0) {
            return -1;
        }

        // 深拷贝一份，防止本次操作中参考队列内容变化
        RingBuffer tmp = ring.clone();
        // 复制数据到当前队列
        return writeAll(tmp.readAll());
    }

    public boolean isFull() {
        synchronized (lock) {
            // Full means no free bytes, regardless of positions.
            return freeSize == 0;
        }
    }

    /**
     * 用另一个缓冲区的数据和状态替换当前的数据和状态
     */
    private void restore(RingBuffer newBuffer) {
        // Copies references, not bytes: the array is shared with newBuffer, which write creates
        // locally and then discards.
        if (newBuffer == null) {
            return;
        }
        this.buffer = newBuffer.buffer;
        this.capacity = newBuffer.capacity;
        this.readPos = newBuffer.readPos;
        this.writePos = newBuffer.writePos;
        this.freeSize = newBuffer.freeSize;
        this.allowExpand = newBuffer.allowExpand;
    }

    /**
     * 深拷贝
     */
    @Override
    public RingBuffer clone() {
        synchronized (lock) {
            // The copy gets its own array and its own lock; allowExpand is set after construction
            // because the one-argument constructor turns it off.
            RingBuffer other = new RingBuffer(this.capacity);
            System.arraycopy(this.buffer, 0, other.buffer, 0, capacity);
            other.capacity = this.capacity;
            other.readPos = this.readPos;
            other.writePos = this.writePos;
            other.freeSize = this.freeSize;
            other.allowExpand = this.allowExpand;
            return other;
        }
    }

}
