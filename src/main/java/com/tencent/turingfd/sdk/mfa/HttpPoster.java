/*
 * Sends a byte body as an HTTP POST to a fixed address and returns a result code together with the
 * response bytes. The post method first classifies the active network from the shared application
 * context. On mobile networks that have a proxy configured it connects through that proxy;
 * otherwise it connects directly. It then opens the connection, writes the body, checks the status
 * and reads the whole reply. Each stage maps failures to its own negative range: -10xx while
 * connecting, -20xx while sending or checking the status, and -40xx while reading. Any nonzero
 * code comes back with an empty byte array.
 */
package com.tencent.turingfd.sdk.mfa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.tencent.could.component.common.eventreport.utils.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;

public final class HttpPoster {
    /**
     * The address is parsed again on every post call, so a malformed value shows up as -1053 there
     * rather than at construction.
     */
    public final String url;

    public HttpPoster(String url) {
        this.url = url;
    }

    public HttpResult post(int command, byte[] body, int flags, int mode) {
        HttpURLConnection httpURLConnection;
        int resultCode;
        ByteArrayOutputStream byteArrayOutputStream;
        Context context;
        synchronized (DeviceUtils.class) {
            context = DeviceUtils.appContext;
        }
        ConnType connType = null;
        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Throwable th) {
            // Without the network-state permission a direct connection is assumed
            String message = th.getMessage();
            if (message != null && message.contains("ACCESS_NETWORK_STATE")) {
                connType = ConnType.CONN_WIFI;
            } else {
                connType = ConnType.CONN_NONE;
            }
        }
        // connType is still null here only when the network lookup succeeded.
        if (connType == null) {
            if (activeNetworkInfo != null && (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTING
                    || activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    connType = ConnType.CONN_WIFI;
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // A mobile network goes through the proxy (CONN_CMWAP) only when the host is
                    // non-empty and the port is positive; otherwise it connects directly.
                    String proxyHost = DeviceUtils.getProxyHost(context);
                    if (proxyHost != null && proxyHost.length() > 0 && DeviceUtils.getProxyPort(context) > 0) {
                        connType = ConnType.CONN_CMWAP;
                    } else {
                        connType = ConnType.CONN_CMNET;
                    }
                } else {
                    // Connected networks that are neither Wi-Fi nor mobile are treated as direct
                    // connections.
                    connType = ConnType.CONN_CMNET;
                }
            } else {
                connType = ConnType.CONN_NONE;
            }
        }
        if (connType == ConnType.CONN_NONE) {
            httpURLConnection = null;
            // With no usable network, no connection is opened and the send and read stages are
            // skipped.
            resultCode = -1052;
        } else {
            Proxy proxy = null;
            httpURLConnection = null;
            try {
                URL requestUrl = new URL(this.url);
                if (connType == ConnType.CONN_CMWAP) {
                    // The proxy address is created unresolved, so its host name is looked up when
                    // connecting rather than here.
                    proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(DeviceUtils.getProxyHost(DeviceUtils.getContext()), DeviceUtils.getProxyPort(DeviceUtils.getContext())));
                    httpURLConnection = (HttpURLConnection) requestUrl.openConnection(proxy);
                } else {
                    httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
                }
                // Both limits are 15 seconds; the read timeout applies to each blocking read of
                // the reply.
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                // Zero marks the connection as ready for the send stage below.
                resultCode = 0;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                resultCode = -1053;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                resultCode = -1057;
            } catch (SecurityException e) {
                e.printStackTrace();
                resultCode = -1058;
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
                resultCode = -1059;
            } catch (IOException e) {
                // Only this failure is also passed to Reporter, under tag "2", with the full stack
                // trace.
                Reporter.getInstance().report("2", Log.getStackTraceString(e));
                e.printStackTrace();
                resultCode = -1056;
            } catch (Throwable th) {
                th.printStackTrace();
                resultCode = -1000;
            }
        }
        boolean success = false;
        if (resultCode == 0) {
            try {
                // A null body throws here and falls through to the generic catch, giving -2000.
                int length = body.length;
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Pragma", "no-cache");
                httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
                // Because redirects are not followed, a 3xx status reaches the response-code check
                // below instead of being chased.
                httpURLConnection.setInstanceFollowRedirects(false);
                httpURLConnection.setRequestProperty("User-Agent", "QQPimSecure");
                httpURLConnection.setRequestProperty("Accept", "*/*");
                httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
                httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                // The header carries the body's byte count as decimal text, for example "128" for
                // a 128-byte body.
                httpURLConnection.setRequestProperty("Content-length", length + "");
                try {
                    // The Connection: close header is only added on API levels above 13.
                    if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
                        httpURLConnection.setRequestProperty("Connection", "close");
                    }
                } catch (Exception unused) {
                }
                // Getting the output stream starts the request; the whole body is written and
                // closed before the status is read.
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(body);
                outputStream.flush();
                outputStream.close();
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == 200) {
                    resultCode = 0;
                    success = true;
                } else {
                    // A non-200 status maps to -2000 minus the status, so 404 gives -2404 and 500
                    // gives -2500; -1, meaning no valid HTTP status, gives plain -2000.
                    resultCode = responseCode == -1 ? -2000 : -2000 - responseCode;
                    success = false;
                }
                // Redirects are not followed; their target is reported instead
                if (responseCode >= 301 && responseCode <= 305) {
                    Reporter reporter = Reporter.getInstance();
                    String location = "";
                    try {
                        // An absent header leaves location null, and that null is reported as is;
                        // only an exception keeps the empty string.
                        location = httpURLConnection.getHeaderField("Location");
                    } catch (Exception unused) {
                    }
                    reporter.report("3", location);
                }
            } catch (IllegalAccessError e) {
                e.printStackTrace();
                resultCode = -2060;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                resultCode = -2061;
            } catch (ProtocolException e) {
                e.printStackTrace();
                resultCode = -2051;
            } catch (IOException e) {
                e.printStackTrace();
                resultCode = -2056;
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = -2000;
            }
        }
        // Any earlier failure ends here: the connection is disconnected if it was opened, and an
        // empty body is returned.
        if (resultCode != 0) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            return new HttpResult(resultCode, new byte[0]);
        }
        // -4000 stays as the code if reading throws something other than an IOException.
        int readCode = -4000;
        byte[] responseBody = null;
        if (httpURLConnection != null && success) {
            try {
                InputStream inputStream = httpURLConnection.getInputStream();
                byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    // The reply is copied one byte at a time until end of stream.
                    int read = inputStream.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                responseBody = byteArrayOutputStream.toByteArray();
                readCode = 0;
            } catch (IOException e) {
                e.printStackTrace();
                readCode = -4056;
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpURLConnection.disconnect();
        }
        // Only a full read (code 0) returns the collected bytes; any read failure returns an empty
        // array.
        return new HttpResult(readCode, readCode != 0 ? new byte[0] : responseBody);
    }
}
