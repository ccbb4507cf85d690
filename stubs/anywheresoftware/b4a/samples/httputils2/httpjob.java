// Stand-in for B4A's HttpUtils2 HttpJob: posts a string in the background, then raises JobDone on
// the module on the main thread, with _success, _errormessage and the reply.
package anywheresoftware.b4a.samples.httputils2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class httpjob {
    public String _jobname = "";
    public boolean _success;
    public String _errormessage = "";
    private BA ba;
    private byte[] reply;

    /**
     * targetModule is ignored in this stub: JobDone goes to whatever module this BA raises events
     * in, whereas B4A's HttpJob raises it in the target module given here.
     */
    public String _initialize(BA ba, String name, Object targetModule) {
        this.ba = ba;
        _jobname = name;
        return "";
    }

    public String _poststring(final String link, final String text) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(text.getBytes(StandardCharsets.UTF_8));
                    }
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
                    try (InputStream in = connection.getInputStream()) {
                        reply = in.readAllBytes();
                    }
                    _success = true;
                } catch (IOException e) {
                    _success = false;
                    _errormessage = e.toString();
                }
                BA.handler.post(new Runnable() {
                    public void run() {
                        ba.raiseEvent(null, "jobdone", httpjob.this);
                    }
                });
            }
        }).start();
        return "";
    }

    public File.InputStreamWrapper _getinputstream() {
        File.InputStreamWrapper in = new File.InputStreamWrapper();
        in.setObject(new ByteArrayInputStream(reply));
        return in;
    }

    public String _release() {
        reply = null;
        return "";
    }
}
