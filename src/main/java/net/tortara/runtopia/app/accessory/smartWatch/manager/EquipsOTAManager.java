package net.tortara.runtopia.app.accessory.smartWatch.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.ShoesParseHelper;
import net.tortara.runtopia.lib.bluetooth.callback.FileTransferCallback;
import net.tortara.runtopia.lib.bluetooth.model.command.EquipsCmd;
import net.tortara.runtopia.lib.bluetooth.utils.CmdSegmentHelper;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * Sends a file (firmware or AGPS data) to the watch under the watch's OTA command id (10):
 * <ol>
 * <li>sub 1, file info: file type, size (4 bytes) and CRC (2 bytes); the watch answers 0x81;</li>
 * <li>sub 2, data: offset (4 bytes) and up to PART_SIZE bytes; the watch answers 0x82 for each;</li>
 * <li>sub 3, end; the watch answers 0x83 once the CRC matched.</li>
 * </ol>
 * The answers carry their status in byte 5 (0 is success), as the other watch answers do.
 * An answer that does not come within TIME_OUT ms is asked for again, MAX_RETRY times.
 */
public class EquipsOTAManager {
    public static final String TAG = "EquipsOTAManager";

    public static final int OTA_TYPE = 1;
    public static final int AGPS_TYPE = 2;

    public static final int SUB_FILE_INFO = 1;
    public static final int SUB_FILE_DATA = 2;
    public static final int SUB_FILE_END = 3;

    public static final int PART_SIZE = 128;
    public static final int TIME_OUT = 5000;
    public static final int MAX_RETRY = 3;

    // failure reasons handed to onFileFailed
    public static final int FAILED_FILE = 1;
    public static final int FAILED_REFUSED = 2;
    public static final int FAILED_DISCONNECT = 3;

    private final EquipsSyncManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FileTransferCallback callback;

    private String filePath;
    private int fileType;
    private byte[] fileData;
    private int offset;
    private int lastSub;
    private List<byte[]> lastFrames;
    private int retry;
    private long startTime;
    private boolean transferring;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (!transferring) {
                return;
            }
            if (retry < MAX_RETRY) {
                retry++;
                if (callback != null) {
                    callback.onFileRetry(fileType, retry);
                }
                write(lastSub, lastFrames);
            } else {
                transferring = false;
                if (callback != null) {
                    callback.onFileTimeout(fileType);
                }
            }
        }
    };

    public EquipsOTAManager(EquipsSyncManager manager) {
        this.manager = manager;
    }

    public void setOtaCallback(FileTransferCallback callback) {
        this.callback = callback;
    }

    public void setOtaFileName(String filePath, int fileType) {
        this.filePath = filePath;
        this.fileType = fileType;
    }

    public boolean isTransferring() {
        return transferring;
    }

    public void startFileTransfer() {
        fileData = readFile(filePath);
        if (fileData == null || fileData.length == 0) {
            if (callback != null) {
                callback.onFileFailed(fileType, FAILED_FILE);
            }
            return;
        }
        transferring = true;
        offset = 0;
        retry = 0;
        startTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onFileStart(fileType);
        }
        int crc = ShoesParseHelper.CalCrc(fileData, fileData.length, 0);
        int size = fileData.length;
        send(SUB_FILE_INFO, new byte[]{(byte) fileType,
                (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size,
                (byte) (crc >> 8), (byte) crc});
    }

    /**
     * An answer of the watch under the OTA command id.
     */
    public void dealResponse(byte[] response) {
        if (!transferring || response == null || response.length < 6) {
            return;
        }
        int sub = response[2] & 0xFF;
        boolean success = (response[5] & 0xFF) == 0;
        if (sub != (lastSub | 0x80)) {
            return;
        }
        handler.removeCallbacks(timeout);
        retry = 0;
        if (!success) {
            fail(FAILED_REFUSED);
            return;
        }
        switch (sub) {
            case SUB_FILE_INFO | 0x80:
                sendNextPart();
                break;
            case SUB_FILE_DATA | 0x80:
                offset = Math.min(fileData.length, offset + PART_SIZE);
                if (callback != null) {
                    callback.onFileProgress(fileType, offset * 100 / fileData.length);
                }
                sendNextPart();
                break;
            case SUB_FILE_END | 0x80:
                transferring = false;
                if (callback != null) {
                    callback.onFileSuccess(fileType, fileData.length, (int) (System.currentTimeMillis() - startTime));
                }
                break;
        }
    }

    public void onConnectionStateChanged(boolean connected) {
        if (!connected && transferring) {
            fail(FAILED_DISCONNECT);
        }
    }

    public void onWriteSuccess() {
        Logger.debug(TAG, "onWriteSuccess(): offset=" + offset);
    }

    public void release() {
        transferring = false;
        handler.removeCallbacks(timeout);
        fileData = null;
    }

    private void sendNextPart() {
        if (offset >= fileData.length) {
            send(SUB_FILE_END, new byte[0]);
            return;
        }
        int length = Math.min(PART_SIZE, fileData.length - offset);
        byte[] content = new byte[4 + length];
        content[0] = (byte) (offset >> 24);
        content[1] = (byte) (offset >> 16);
        content[2] = (byte) (offset >> 8);
        content[3] = (byte) offset;
        System.arraycopy(fileData, offset, content, 4, length);
        send(SUB_FILE_DATA, content);
    }

    private void send(int sub, byte[] content) {
        int split = manager.maxWriteMtu >= 20 ? manager.maxWriteMtu : 20;
        write(sub, CmdSegmentHelper.getCommand(split, EquipsCmd.CMD_OTA_CODE, sub, content));
    }

    private void write(int sub, List<byte[]> frames) {
        lastSub = sub;
        lastFrames = frames;
        for (byte[] frame : frames) {
            manager.writeDataToDevice(frame);
        }
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIME_OUT);
    }

    private void fail(int reason) {
        transferring = false;
        handler.removeCallbacks(timeout);
        if (callback != null) {
            callback.onFileFailed(fileType, reason);
        }
    }

    private static byte[] readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            Logger.error(TAG, "readFile(): " + e);
            return null;
        }
    }
}
