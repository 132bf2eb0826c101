/*
 * Downloads one file in the background into a given directory, reporting percent progress as
 * strings and returning the written path, or null on any failure. Its arguments are the source
 * URL, a prefix and a name. The file is written as "<prefix>[x[<name>" with every ":" in the full
 * path turned into "xxxx", a temporary form that PodcastsHelper renames once the download
 * succeeds.
 */
package com.velvenex.radiomarcavalladolid.helpers;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadPodcastTask extends AsyncTask<String, String, String> {

    /**
     * Directory that every output path must resolve inside.
     */
    private String extCacheDir;

    public DownloadPodcastTask(String cacheDir) {
        super();
        extCacheDir = cacheDir;
    }

    @Override
    protected String doInBackground(String... aurl) {
        int count;
        boolean failed;
        try {
            // Example: directory "/files" with aurl[1] "10:00" and aurl[2] "Show" gives
            // "/files/10xxxx00[x[Show"; the replace also applies to the directory part.
            String outputPath = (extCacheDir + "/" + aurl[1] + "[x[" + aurl[2]).replace(":", "xxxx");
            // A name with ".." or separators that leads outside the directory throws here, and the
            // outer catch turns that into a null result.
            if (!isInsideDirectory(new File(extCacheDir), new File(outputPath)))
                throw new IOException("Output file outside of download directory");

            URL url = new URL(aurl[0]);
            URLConnection conexion = url.openConnection();
            conexion.connect();

            int lenghtOfFile = conexion.getContentLength();
            // Integer division happens before the value is stored as a float, so for files under
            // 100 bytes this is 0 and progress is published on every chunk. With an unknown length
            // (-1) no progress is published.
            float percent = lenghtOfFile / 100;
            int i = 0;

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream to write file
            OutputStream output = new FileOutputStream(outputPath);

            byte[] data = new byte[1024];

            long total = 0;
            failed = false;
            while ((count = input.read(data)) != -1) {
                total += count;
                try {
                    output.write(data, 0, count);
                    // Publishes at most once per read, and i counts publications; with a 2000-byte
                    // file (percent 20), the first 1024-byte chunk sends "51.2", and later chunks
                    // publish while total exceeds i*20.
                    if (lenghtOfFile > 0 && total > i * percent) {
                        publishProgress("" + (float) (total * 100) / lenghtOfFile);
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A write error returns null at once, skipping the flush and close below.
                    return null;
                }
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        // Rebuilds the same path as above, so onPostExecute gets the "[x[" form it renames.
        return !failed ? (extCacheDir + "/" + aurl[1] + "[x[" + aurl[2]).replace(":", "xxxx") : null;
    }

    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator keeps "/files2/x" from passing as inside "/files";
        // getCanonicalPath has already resolved ".." and symbolic links.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

}
