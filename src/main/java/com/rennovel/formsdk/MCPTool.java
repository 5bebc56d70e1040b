package com.rennovel.formsdk;

import android.annotation.TargetApi;
import android.os.Build;

import com.tencent.mm.opensdk.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;

/*
 * 将渠道号写入apk打包参数comment中，在程序打开的时候可以读取该值
 *
 * 步骤:
 * 1、使用setApkChannel(channel, oldPath, newPath)写入注释
 *      其中，oldPath是apk原始路径，newPath表示写入成功之后新的apk路径
 * 2、使用getZipComment获取写入的值，验证是否成功。
 *
 */
public class MCPTool {

    /**
     * 打印日志
     */
    private static void printLog(String text) {
        Log.i("MCPTool", text);
    }

    /**
     * Patches the archive comment in place. It writes the 2-byte little-endian length of content,
     * then content, starting at file length - 2 - comment_data_length. Returns false if the old
     * comment is longer than content, or if content exceeds 32767 bytes.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static boolean write(File path, byte[] content) throws Exception {
        //如果有，获取zipFile的注释信息，并获取这段信息在comment_data占多少字节
        ZipFile zipFile;
        // The charset the comment is decoded with, so that it encodes back to the same bytes.
        Charset charset = Charset.forName("UTF-8");
        // The ZipFile(File, Charset) constructor exists only from API 24, so GBK is tried there
        // and the default UTF-8 constructor is the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                printLog("zipFile error ~ use zipFile = new ZipFile(path, Charset.forName_GBK)");
                zipFile = new ZipFile(path, Charset.forName("GBK"));
                charset = Charset.forName("GBK");
            } catch (Exception e) {
                printLog("zipFile error ~ use zipFile = new ZipFile(path)");
                zipFile = new ZipFile(path);
            }
        } else {
            printLog("zipFile ~ use zipFile = new ZipFile(path)");
            zipFile = new ZipFile(path);
        }

        // Null when the archive has no comment. comment_data_length then stays 0 and the write
        // starts at the last two bytes, the comment-length field of a comment-less archive.
        String comment = zipFile.getComment();
        zipFile.close();

        boolean isIncludeComment = (comment != null) ? true : false; //是否有注释
        int comment_data_length = 0; //注释内容占的字节数（有的话）
        if (isIncludeComment) {
            byte[] comment_data = comment.getBytes(charset);
            printLog("write isIncludeComment ~ " + comment);
            // The seek below subtracts it from the file length, landing on the comment-length field.
            comment_data_length = comment_data.length;
        }

        printLog("write comment_data.length:" + comment_data_length + " content.length:" + content.length);
        // The file is never truncated, so shorter content would leave old bytes past the new data.
        if (comment_data_length > content.length) {
            printLog("write 写入的comment比原来的小，无法写入！！！");
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(content);
        byte[] data = baos.toByteArray();
        baos.close();
        // The length goes into a 2-byte field written as a short, and 32767 is its largest
        // positive value.
        if (data.length > Short.MAX_VALUE) {  //长度以short写入，最大只能是Short.MAX_VALUE
            return false;
        }
        //RandomAccessFile模式"rw"对文件进行修改
        RandomAccessFile raf = new RandomAccessFile(path, "rw");
        try {
            //seek函数用于设置指针的开始偏移地址，length()返回以字节为单位的文件长度。
            raf.seek(path.length() - 2 - comment_data_length);
            //把两个字节写入到文件中
            raf.write(short2Stream((short) (data.length)));
            //把data这段内容写入文件中
            raf.write(data);
        } finally {
            //关闭RandomAccessFile
            raf.close();
        }
        return true;
    }

    /**
     * Reads the trailer setZipComment writes. The last 2 bytes are a little-endian length L, and
     * the L bytes before them are decoded as UTF-8. A file ending 61 62 02 00 yields "ab". Returns
     * "" when the file cannot be opened or read.
     */
    public static String getZipComment(String filePath) { //apkZip文件
        File file = new File(filePath);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long len = raf.length();
            byte[] buf = new byte[2];
            long position = len - buf.length;
            raf.seek(position);
            raf.readFully(buf);
            // The field is an unsigned length.
            int contentLength = stream2Short(buf, 0) & 0xffff;
            byte[] contentBuf = new byte[contentLength];
            position = len - buf.length - contentBuf.length;
            raf.seek(position);
            raf.readFully(contentBuf);
            return new String(contentBuf, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Assumes the archive has no comment, so its last 2 bytes are the comment-length field. It
     * writes there the length of data and then data, where data is the content bytes plus their
     * own 2-byte length. Content "ab" gives 04 00 61 62 02 00. IOExceptions are only printed.
     */
    public static void setZipComment(String filePath, String content) {
        File file = new File(filePath);

        ZipFile zipFile = null;
        RandomAccessFile raf = null;
        ByteArrayOutputStream baos = null;
        try {
            zipFile = new ZipFile(file);
            baos = new ByteArrayOutputStream();
            byte[] contentBytes = content.getBytes();
            baos.write(contentBytes);
            baos.write(short2Stream((short) (contentBytes.length)));

            byte[] data = baos.toByteArray();

            raf = new RandomAccessFile(file, "rw");
            raf.seek(file.length() - 2);
            raf.write(short2Stream((short) (data.length)));
            raf.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (baos != null) {
                    baos.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置渠道，直接在原包上修改
     *
     * @param channel 渠道值
     * @param Path    包的路径
     */
    public static boolean setApkChannel(String channel, String Path) throws Exception {
        return setApkChannel(channel, Path, Path);
    }

    /**
     * 设置渠道
     *
     * @param channelInfo 渠道值
     * @param oldPath     原包的路径
     * @param newPath     新包的路径，如果和oldPath相同，则在原包上修改
     */
    public static boolean setApkChannel(String channelInfo, String oldPath, String newPath) throws Exception {
        // Record layout is a 4-byte head, then "channelId=" + channel in GBK, then the 2-byte
        // little-endian length of that text, so getZipComment reads it back. Head bytes not set
        // stay 0.
        byte[] comment_head = new byte[4];
        comment_head[0] = (byte) 0xfa;
        comment_head[1] = (byte) 0x96;
        comment_head[2] = (byte) 0x14;

        byte[] comment_data = ("channelId=" + channelInfo).getBytes("GBK");
        byte[] comment_end = short2Stream((short) comment_data.length);

        byte[] total = byteMergerAll(comment_head, comment_data, comment_end);
        // Only the low 8 bits are kept, so byte 2 holds (total length mod 256) - 4. Channel
        // "1008611" gives 17 data bytes, a total of 23, and byte 2 = 19.
        int newChannelLength = total.length & 0xff;

        printLog("setApkChannel newChannelLength - 4:" + (newChannelLength - 4));
        total[2] = (byte) (newChannelLength - 4);

        boolean isSuccess = false;

        File oripath = new File(oldPath);
        File target = new File(newPath);

        boolean samePath = oldPath.equals(newPath);
        // A different newPath first gets a full copy of oldPath. Only the copy is written, and
        // nothing is written if copying fails.
        if (!samePath) {
            //使用nio_transferTo直接复制
            boolean isCopySuccess = nioTransferCopy(oripath, target);
            if (isCopySuccess) {
                printLog("复制成功! ~ " + target);
                isSuccess = write(target, total);
            } else {
                printLog("复制失败! ~ " + target);
            }
        } else {
            printLog("直接写入! ~ " + target);
            isSuccess = write(target, total);
        }

        return isSuccess;
    }

    /**
     * 合并数组
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * 合并数组
     */
    private static byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

    /**
     * Reads stream[offset] and stream[offset+1] as a little-endian short; both indexes must exist.
     */
    private static short stream2Short(byte[] stream, int offset) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(stream[offset]);
        bb.put(stream[offset + 1]);
        return bb.getShort(0);
    }

    /**
     * Little-endian, the byte order ZIP uses for its length fields.
     */
    private static byte[] short2Stream(short s) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(s);
        ((Buffer) bb).flip();
        return bb.array();
    }

    /**
     * Creates missing parent directories, then copies with one transferTo call, replacing any
     * existing target. Returns true only if that single call moved the whole source size. A
     * partial transfer is not retried.
     */
    private static boolean nioTransferCopy(File source, File target) throws IOException {
        FileChannel in = null;
        FileChannel out = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            inStream = new FileInputStream(source);
            outStream = new FileOutputStream(target);
            in = inStream.getChannel();
            out = outStream.getChannel();
            long tran = in.transferTo(0, in.size(), out);
            return tran == in.size();
        } finally {
            close(inStream);
            close(in);
            close(outStream);
            close(out);
        }
    }

    /**
     * 关闭
     *
     * @param closeable 可关闭
     */
    private static void close(final Closeable closeable) {
        // Close failures are swallowed so the remaining resources still get closed.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Do nothing
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String channel = "1008611";
        String path = "C:/Users/user/Documents/MuMu共享文件夹/msdk_demo_2017.apk";
        String targetPath = "C:/Users/user/Documents/MuMu共享文件夹/msdk_demo_2017_" + channel + ".apk";
        if (setApkChannel(channel, path)) {
            printLog("chanel写入成功! ~ " + channel);
        } else {
            printLog("chanel写入失败! ~ " + channel);
        }
    } // For Test
}
