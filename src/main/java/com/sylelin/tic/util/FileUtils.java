/*
 * Copies bytes into a target file from either a file on disk or a named app asset, using two
 * overloads that share the same steps. Each overload prepares the target location, streams through
 * buffered wrappers in 5120-byte chunks, flushes, then closes every stream in a finally block.
 * Neither returns a result or throws: any exception during the copy is logged through LogUtil and
 * swallowed, so a caller can only judge success by inspecting the target file afterward.
 */
package com.sylelin.tic.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

    /**
     * Does nothing when the source does not exist, and any existing target is left alone.
     * Otherwise an existing target is deleted first; if there is no target, its missing parent
     * directories are created.
     */
    public static void copyFile(File sourcefile, File targetFile){

        //新建文件输入流并对它进行缓冲
        FileInputStream input = null;
        BufferedInputStream inbuff = null;

        //新建文件输出流并对它进行缓冲
        FileOutputStream output = null;
        BufferedOutputStream outbuff = null;
        if (sourcefile.exists()) { //文件存在时
            if (targetFile.exists()) { //如果旧的目标文件存在，则先删除旧的文件
                targetFile.delete();
            } else { //如果旧的不存在，判断文件所在的目录是否存在，不存在，则创建
                if (!targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                }
            }
            try {
                //开始读入文件
                input = new FileInputStream(sourcefile);
                inbuff = new BufferedInputStream(input);
                //开始输出文件
                output = new FileOutputStream(targetFile);
                outbuff = new BufferedOutputStream(output);


                // Only len bytes are written on each pass because the last read is usually short:
                // a 12000-byte file typically arrives as 5120, 5120 and 1760 bytes, and then read
                // returns -1.
                byte[] b = new byte[1024 * 5];//这里可以自己设置读取字节的byte大小
                int len;
                while ((len = inbuff.read(b)) != -1) {
                    outbuff.write(b, 0, len);
                }
                //刷新缓冲输出流
                outbuff.flush();
            } catch (Exception e) {
                LogUtil.e("FileUtils.copyFile", e.getLocalizedMessage());
            } finally {
                //关闭流
                try {
                    // Closing a buffered wrapper also closes the stream it wraps, so the later
                    // closes of output and input act on streams that are already closed. The flush
                    // inside the try sends write errors to the logging catch rather than here,
                    // where they are ignored.
                    if (inbuff != null)
                        inbuff.close();
                    if (outbuff != null)
                        outbuff.close();
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                }catch (Exception ignore){

                }

            }
        }
    }


    /**
     * Unlike the file overload, this one deletes the old target before it opens the asset, so an
     * unknown asset name is logged and leaves no target file at all.
     */
    public static void copyFile(String assertsFileName, File targetFile, Context context){
        {
            //新建文件输入流并对它进行缓冲
            InputStream input = null;
            BufferedInputStream inbuff = null;

            //新建文件输出流并对它进行缓冲
            FileOutputStream output = null;
            BufferedOutputStream outbuff = null;
            if (targetFile.exists()) { //如果旧的目标文件存在，则先删除旧的文件
                targetFile.delete();
            } else { //如果旧的不存在，判断文件所在的目录是否存在，不存在，则创建
                if (!targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                }
            }
            try {
                //开始读入资产文件
                input = context.getAssets().open(assertsFileName);
                inbuff = new BufferedInputStream(input);
                //开始输出文件
                output = new FileOutputStream(targetFile);
                outbuff = new BufferedOutputStream(output);


                byte[] b = new byte[1024 * 5];//这里可以自己设置读取字节的byte大小
                int len;
                while ((len = inbuff.read(b)) != -1) {
                    outbuff.write(b, 0, len);
                }
                //刷新缓冲输出流
                outbuff.flush();
            } catch (Exception e) {
                LogUtil.e("FileUtils.copyFile", e.getLocalizedMessage());
            } finally {
                //关闭流
                try {
                    if (inbuff != null)
                        inbuff.close();
                    if (outbuff != null)
                        outbuff.close();
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                }catch (Exception ignore){

                }

            }
        }
    }
}
