/*
 * Text I/O helpers: read a whole stream into one string in a named charset, and write a string to
 * a file in a named charset, either replacing or appending. Errors are swallowed or logged rather
 * than thrown, so callers get no failure signal.
 */
package app.helper;

import app.common.LogUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public abstract class IoUtils {

    public static String readStream(InputStream in, String encode) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(in, encode));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators and none are added back, so "a\nb" is returned
                // as "ab". On an exception the text read so far is returned.
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            // 读取失败时返回已读取的内容
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // 忽略关闭异常
                }
            }
        }
        return stringBuilder.toString();
    }

    public static void saveFile(File file, String data, String encode){
        writeFile(file,data,encode,false);
    }

    public static void writeFile(File file, String data, String encode, boolean append){
        OutputStream out = null;
        try {
            // getParent is null for a bare file name, and new File(null) then throws. The catch
            // logs this and nothing is written.
            File dir = new File(file.getParent());
            if(!dir.exists()){
                dir.mkdirs();
            }
            out = new FileOutputStream(file,append);
            out.write(data.getBytes(encode));
            out.flush();
        } catch (Exception e) {
            LogUtils2.logException("saveFile",e);
        }finally {
            if(out!=null){
                try {
                    out.close();
                } catch (Exception e) {
                    LogUtils2.logException("saveFile",e);
                }
            }
        }
    }

}
