/*
 * Checks ErrorReportTask without a network. catchHttps installs a process-wide URL handler that
 * answers every https URL with an in-memory HttpURLConnection, which records request bodies and
 * counts stream closes in the static fields. The test sends two reports, one with an explicit
 * String array and one with separate arguments, then compares the decoded bodies and the close
 * count.
 */
package com.elrotor.water.fountain.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import app.stickers.ErrorReportTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTaskTest {
    /** The bodies posted over https, caught in-process so that no report leaves the machine. */
    private static final List<String> posted = new ArrayList<>();
    /** How many of the connections' request and reply streams were closed. */
    private static int closed;

    private static void catchHttps() {
        // The factory can be set only once per JVM, and a second call throws an Error, so only one
        // test may call this. Returning null for other protocols keeps their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected java.net.URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    private final ByteArrayOutputStream body = new ByteArrayOutputStream() {
                        @Override
                        public void close() {
                            closed++;
                        }
                    };

                    @Override
                    public OutputStream getOutputStream() {
                        return body;
                    }

                    @Override
                    public InputStream getInputStream() {
                        // The body is recorded when the reply is requested, so a report counts as
                        // posted only if the task reads the response after writing.
                        posted.add(body.toString());
                        return new ByteArrayInputStream(new byte[0]) {
                            @Override
                            public void close() {
                                closed++;
                            }
                        };
                    }

                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
    }

    @Test
    public void reportIsPostedAndItsStreamsClosedWhetherCalledWithAnArrayOrSeparateStrings() throws Exception {
        catchHttps();
        TestApp.launch();
        // get blocks until the background work ends and returns its result, so both posts are
        // finished before the checks.
        assertEquals(Boolean.TRUE, new ErrorReportTask().execute(new String[]{"JavaCaller", "bad index"}).get());
        assertEquals(Boolean.TRUE, new ErrorReportTask().execute("KotlinCaller", "no photo").get());

        // The fields arrive URL-encoded, hence the decode below. The app name and version come
        // from the preferences that the launch sets up.
        String expected = "appname=Photo Frames (1.0)&classname=%s&error=%s&brand=" + Build.BRAND + "&model=" + Build.MODEL;
        assertEquals(2, posted.size());
        assertEquals(String.format(expected, "JavaCaller", "bad index"), URLDecoder.decode(posted.get(0), "UTF-8"));
        assertEquals(String.format(expected, "KotlinCaller", "no photo"), URLDecoder.decode(posted.get(1), "UTF-8"));
        // Each of the two reports closes its request stream and its reply stream, so 2 x 2 = 4.
        assertEquals(4, closed);
    }
}
