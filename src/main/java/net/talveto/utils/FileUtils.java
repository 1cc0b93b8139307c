/*
 * Small file helpers for the image cache: an existence check, a copy from a stream into a file
 * that is not yet there, and opening a file for reading. Neither copy nor open closes a stream it
 * is given; writeStreamToFile closes only its own output, and the caller of openInputStream must
 * close the stream it returns.
 */
package net.talveto.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
   public static boolean fileExists(String filePath) {
      return (new File(filePath)).exists();
   }

   /**
    * Copies the stream into the given file unless the file already exists.
    */
   public static void writeStreamToFile(String file, InputStream inputStream) {
      // An existing file is left as it is, even if stale, and inputStream is then not read at all.
      if(!fileExists(file)) {
         File target = new File(file);
         FileOutputStream output = null;

         try {
            output = new FileOutputStream(target);
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] chunk = new byte[1024];

            int read;
            while((read = inputStream.read(chunk)) != -1) {
               output.write(chunk, 0, read);
            }

            output.flush();
            // Closing again in finally is harmless, since closing an already closed
            // FileOutputStream has no effect.
            output.close();
         } catch (FileNotFoundException notFound) {
            // If the file cannot be created, nothing is written and the caller gets no signal
            // beyond the stack trace.
            notFound.printStackTrace();
         } catch (IOException ioError) {
            ioError.printStackTrace();
            // a partial copy would later be served as the whole file
            target.delete();
         } finally {
            if(output != null) {
               try {
                  output.close();
               } catch (IOException closeError) {
                  closeError.printStackTrace();
               }
            }
         }
      }

   }

   public static InputStream openInputStream(String path) {
      InputStream stream = null;
      // Returns null both when the file is missing and when it cannot be opened.
      if(fileExists(path)) {
         File source = new File(path);

         try {
            stream = new FileInputStream(source);
            return stream;
         } catch (FileNotFoundException notFound) {
            notFound.printStackTrace();
            return stream;
         }
      } else {
         return stream;
      }
   }
}
