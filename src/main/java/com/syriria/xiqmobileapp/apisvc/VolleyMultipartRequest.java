/*
 * Builds a multipart/form-data request body from the parts a subclass returns in getByteData, and
 * hands the unparsed network response to the listener. The boundary is fixed per instance when it
 * is constructed, so getBodyContentType and getBody always name the same one. getBody writes one
 * framed section per DataPart, then the closing delimiter.
 */
package com.syriria.xiqmobileapp.apisvc;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A multipart/form-data request: the parts come from getByteData(), the raw network response is
 * handed to the listener.
 */

public class VolleyMultipartRequest extends Request<NetworkResponse> {
  /**
   * Time-based, so two requests built in the same millisecond share a boundary. A multipart
   * boundary must not occur inside any part's bytes.
   */
  private final String boundary = "volley-" + System.currentTimeMillis();
  private final Response.Listener<NetworkResponse> mListener;

  public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    this.mListener = listener;
  }

  /**
   * The file parts of the request body
   */
  protected List<DataPart> getByteData() {
    // Null means no file parts, and getBody then sends only the closing delimiter.
    return null;
  }

  @Override
  public String getBodyContentType() {
    return "multipart/form-data;boundary=" + boundary;
  }

  @Override
  public byte[] getBody() {
    // For one part named file with filename a.png, the body is --volley-T CRLF, the
    // Content-Disposition and Content-Type lines, a blank line, the bytes, CRLF, and finally
    // --volley-T-- CRLF.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      List<DataPart> parts = getByteData();
      if (parts != null) {
        for (DataPart part : parts) {
          bos.write(("--" + boundary + "\r\n"
                  + "Content-Disposition: form-data; name=\"" + part.getName() + "\"; filename=\""
                  + part.getFileName() + "\"\r\n"
                  + "Content-Type: " + part.getType() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
          bos.write(part.getContent());
          bos.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
      }
      bos.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bos.toByteArray();
  }

  @Override
  protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
    // The response passes through unchanged; only its cache entry is derived from the headers.
    return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
  }

  @Override
  protected void deliverResponse(NetworkResponse response) {
    mListener.onResponse(response);
  }

  /**
   * One file part: its form field name, file name, bytes and content type
   */
  public static class DataPart {
    private final String name;
    private final String fileName;
    private final byte[] content;
    private final String type;

    public DataPart(String name, String fileName, byte[] content, String type) {
      this.name = name;
      this.fileName = fileName;
      // The array is stored and later returned as the same reference, so changes the caller makes
      // afterwards show up in the body.
      this.content = content;
      this.type = type;
    }

    public String getName() {
      return name;
    }

    public String getFileName() {
      return fileName;
    }

    public byte[] getContent() {
      return content;
    }

    public String getType() {
      return type;
    }
  }
}
