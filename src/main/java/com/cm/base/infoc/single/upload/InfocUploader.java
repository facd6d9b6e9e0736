/*
 * Sends report data to the configured server in two ways. sendBytes writes raw bytes over a TCP
 * socket to the host part of the address on port 6508 and reads a length-prefixed reply. postBytes
 * does an HTTP POST and reads at most five reply lines. Both parse the reply with ServerResponse
 * and treat only result 1 as success; on failure they hand the original bytes back through onData.
 * uploadDirectory batches cached files from one directory: files on an "encrypt" path go one by
 * one through sendBytes, and the rest are packed into a 64 KiB buffer, gzipped and posted to
 * /bulk/v2/. All of this runs on one shared executor, and the lock lets only one directory upload
 * run at a time.
 */
package com.cm.base.infoc.single.upload;

import android.text.TextUtils;

import com.cm.base.infoc.single.InfocManager;
import com.cm.base.infoc.single.callback.DoneListener;
import com.cm.base.infoc.single.callback.UploadListener;
import com.cm.base.infoc.single.util.FileUtils;
import com.cm.base.infoc.single.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public class InfocUploader {
	/**
	 * Lazily created singleton; volatile together with the locked second null check in getInstance
	 * ensures only one instance is built and that other threads see it fully built.
	 */
	private static volatile InfocUploader instance = null;
    public  ThreadPoolExecutor executor;
    /**
     * Read once when the singleton is built, so later changes to the public name do not reach this
     * instance.
     */
    String baseUrl = InfocManager.getPublicName();//服务器的地址
    private final Object lock = new Object();//批量上报互斥锁
    private String host;

    private InfocUploader() {
        // When the address is empty the constructor only logs, leaving host and executor unset for
        // the life of the singleton.
        if (TextUtils.isEmpty(baseUrl)) {
            Logger.error("请设置服务器地址");
            return;
        }
        host = InfocManager.getPublicName().split("://")[1];
        // Because the queue is unbounded it never fills, so the pool stays at its two core threads
        // and extra tasks wait in the queue.
        executor = new ThreadPoolExecutor(2, 6, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    public static InfocUploader getInstance() {
        if (instance == null) {
            synchronized (InfocUploader.class) {
                if (instance == null) {
                    instance = new InfocUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 实时上传数据
     */
    public final void sendBytes(final byte[] data, final UploadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                boolean result = false;
                Socket socket = null;
                OutputStream sOut = null;
                InputStream sIn = null;
                try {
                    // The 60-second timeout applies to each blocking read of the reply below, not
                    // to connecting.
                    socket = new Socket(host, 6508);
                    socket.setSoTimeout(60000);
                    sOut = socket.getOutputStream();
                    sOut.write(data);
                    sOut.flush();
                    sIn = socket.getInputStream();
                    // The reply is one length byte and then that many UTF-8 bytes. If the stream
                    // ends before the length byte, the array stays 0, the reply is empty and parse
                    // returns null, so the send counts as failed.
                    byte[] sizeByte = new byte[1];
                    sIn.read(sizeByte);
                    // Masking makes the length unsigned, 0 to 255; e.g. a byte read as -56 becomes
                    // 200.
                    int size = sizeByte[0] & 0xFF;
                    byte[] sb = new byte[size];
                    // readFully blocks until all size bytes arrive or throws EOFException, which
                    // lands in the catch and leaves result false.
                    new DataInputStream(sIn).readFully(sb);
                    String str = new String(sb, Charset.forName("UTF-8"));
                    Logger.debug("result： " + str);
                    ServerResponse resStatus = ServerResponse.parse(str);
                    result = (resStatus != null && resStatus.result == 1);
                } catch (Exception e) {
                    Logger.exception(e);
                } finally {
                    try {
                        if (sOut != null) {
                            sOut.close();
                        }
                        if (sIn != null) {
                            sIn.close();
                        }
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
                // The listener runs on the pool thread after the socket is closed; onData gets
                // back the same array that was sent, so the caller can keep or re-store it.
                if (listener != null) {
                    if (result) {
                        listener.onComplete();
                    } else {
                        listener.onData(data);
                    }
                }
            }
        });
    }

    /**
     * Blocking and static, so it also runs on DispatchTask's thread and inside uploadDirectory,
     * which reads the return value instead of passing a listener. Null data returns false at once
     * without calling the listener.
     */
    static boolean postBytes(String url, final byte[] data, final UploadListener listener) {
        boolean result = false;
        if (data == null)
            return false;
        HttpURLConnection uc = null;
        OutputStream outputStream = null;
        BufferedReader bufferedReader = null;
        try {
            URL url1 = new URL(url);
            uc = (HttpURLConnection) url1.openConnection();
            uc.setConnectTimeout(60000);
            uc.setReadTimeout(60000);
            uc.setRequestMethod("POST");
            uc.setDoOutput(true);
            uc.connect();
            outputStream = uc.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            // For HTTP error status codes getInputStream throws, so the request ends in the catch
            // and counts as failed.
            bufferedReader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            String responseLine;
            String response = "";
            // Lines are rejoined with "\r\n", the separator ServerResponse.parse splits on; the
            // counter stops after the fifth line.
            int i = 0;
            while ((responseLine = bufferedReader.readLine()) != null) {
                response += responseLine;
                response += "\r\n";
                if (++i > 4) {
                    break;
                }
            }
            bufferedReader.close();
            uc.disconnect();
            ServerResponse resStatus = ServerResponse.parse(response);
            if (resStatus != null && resStatus.result == 1) {
                result = true;
                Logger.debug("result： " + response);
                result = true;
            } else {
                Logger.warn("result： " + response);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                Logger.exception(e);
            }
            if (uc != null) {
                uc.disconnect();
            }
        }
        // The listener is called only after the finally block has closed the streams and
        // connection, with the original data on failure.
        if (listener != null) {
            if (result) {
                listener.onComplete();
            } else {
                listener.onData(data);
            }
        }
        return result;
    }

    /**
     * 批量上传数据
     */
    public final void uploadDirectory(final File directory, final DoneListener listener) {
        // The task takes a pool thread first and then waits on lock, so a second directory upload
        // holds its thread idle until the first one finishes.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                Logger.debug("等待批量上报：" + directory.getAbsolutePath());
                synchronized (lock) {
                    Logger.debug("正在进行批量上报：" + directory.getAbsolutePath());
                    // listFiles returns null when the path is not a directory or cannot be read,
                    // which is handled like an empty directory.
                    File[] files = directory.listFiles();
                    //如果为空，则什么都不做
                    if (files == null || files.length == 0) {
                        Logger.debug("数据为空，无需上报");
                        if (listener != null) {
                            listener.onDone();
                        }
                        return;
                    }
                    //是否是加密文件
                    boolean isEncrypt = directory.getAbsolutePath().contains("encrypt");
                    //如果超过指定天数且没有上报成功的数据则删除
                    int retainDaysShort = InfocManager.getRetainDaysShort();
                    // Both limits go to FileUtils.isExpired; a file it reports as expired is
                    // deleted and never sent.
                    int retainDaysLong = InfocManager.getRetainDaysLong();
                    //加密文件单独处理
                    List<File> uploadList = new ArrayList<>();
                    // remainSize tracks the free space in the 64 KiB (65536-byte) buffer and is
                    // reduced only on the plain-file path, so encrypted files never reach the size
                    // limit.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 64);
                    int remainSize = 1024 * 64;
                    int totalSize = 0;
                    for (File file : files) {
                        if (remainSize <= 0) {
                            Logger.debug("数据已经达到32K，不再追加");
                            break;
                        }
                        byte[] bytes = null;
                        if (file.isFile()) {
                            if (!FileUtils.isExpired(file, retainDaysShort, retainDaysLong)) {
                                try {
                                    bytes = FileUtils.readBytes(file);
                                } catch (IOException e) {
                                    Logger.exception(e);
                                }
                            } else {
                                boolean delete = file.delete();
                                Logger.debug(" 文件已过期: " + file.getName() + "   ,delete :" + delete);
                                continue;
                            }
                        } else {
                            Logger.debug("!ich.isFile()");
                            continue;
                        }

                        if (bytes != null && bytes.length != 0) {//部分文件IO会读取失败，做下容错
                            // sendBytes only queues the send, so the callbacks that delete the
                            // file or mark it failed run later on another pool thread. The
                            // one-second sleep spaces out the queued sends.
                            if (isEncrypt) {//加密文件逐个实时上报，此方法已经做了上报容错消息
                                sendBytes(bytes, new UploadListener() {
                                    @Override
                                    public final void onComplete() {
                                        boolean delete = file.delete();
                                        Logger.debug("上报缓存加密数据：" + file.getName() + "成功，删除：" + delete);
                                    }

                                    @Override
                                    public final void onData(byte[] msg) {
                                        FileUtils.markUploadFailed(file);
                                        Logger.debug("上报缓存加密数据：" + file.getName() + "失败");
                                    }
                                });
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    Logger.exception(e);
                                }
                            } else {
                                // A file that does not fit stops the loop instead of being
                                // skipped. E.g. with 65536 bytes free, a 40000-byte file leaves
                                // 25536, then a 30000-byte file ends the batch and later files
                                // wait for the next call.
                                if (bytes.length > remainSize) {//如果单个文件大于剩余缓冲空间则跳出循环
                                    Logger.debug("数据已经达到32K，不再追加");
                                    break;
                                }
                                remainSize -= bytes.length;
                                byteBuffer.put(bytes);
                                totalSize += bytes.length;
                                uploadList.add(file);
                            }
                        } else {
                            Logger.debug(file.getName() + "文件数据为空");
                        }
                    }
                    // rewind moves the position back to 0 so the get below copies from the start;
                    // only the first totalSize bytes are taken.
                    byteBuffer.rewind();
                    // onDone does not wait for the queued encrypted sends to finish; the
                    // two-second pause is the only delay before it.
                    if (isEncrypt) {
                        //加密文件已在循环中上报，这里只需要回调
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            Logger.exception(e);
                        }
                        if (listener != null) {
                            listener.onDone();
                        }
                        return;//只处理加密文件
                    }
                    // totalSize stays 0 when every file was expired, empty or unreadable, or when
                    // the first readable file was already larger than 65536 bytes.
                    if (totalSize == 0) {
                        Logger.debug("批量上报数据为空，无需上报");
                        if (listener != null) {
                            listener.onDone();
                        }
                        return;
                    }
                    byte[] temp = new byte[totalSize];
                    byteBuffer.get(temp);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    GZIPOutputStream gzip = null;
                    try {
                        gzip = new GZIPOutputStream(out);
                        gzip.write(temp);
                        // The stream must be closed before toByteArray so the gzip trailer is
                        // written into out.
                        gzip.close();
                        byte[] encoded = out.toByteArray();
                        boolean isSuccess = false;
                        if (encoded == null) {
                            Logger.debug("获取数据为null");
                        } else {
                            Logger.debug("批量上报数据条数：" + uploadList.size() + "  原始数据大小：" + totalSize + "  压缩后数据大小：" + encoded.length);
                            // Runs synchronously on this thread while the lock is held, so the
                            // next directory upload cannot start until the POST returns.
                            isSuccess = postBytes(baseUrl + "/bulk/v2/", encoded, null);
                        }
                        if (isSuccess) {
                            Logger.debug("批量上报成功");
                            // Only the files actually packed into this batch are deleted or
                            // marked; files left over after the size limit stay untouched.
                            for (File file : uploadList) {
                                boolean delete = file.delete();
                                if (!delete) Logger.debug("删除数据失败" + file.getName());
                            }
                        } else {
                            Logger.debug("批量上报失败");
                            for (File file : uploadList) {
                                FileUtils.markUploadFailed(file);
                            }
                        }
                        out.close();
                    } catch (IOException e) {
                        Logger.exception(e);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Logger.exception(e);
                    }
                    // onDone is called on every path that gets past the empty-directory check:
                    // after the encrypted loop, when nothing was packed, and after the bulk POST.
                    if (listener != null) {
                        listener.onDone();
                    }
                }
            }
        });
    }
}
