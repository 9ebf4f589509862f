package com.lib.basic.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One request for XSHttpClient: params make a form POST, files a multipart POST, neither a GET.
 */
public class XSRequest {

    public String url;
    public Map<String, String> params;
    public Map<String, Object> files;
    public Map<String, String> headers;
    public Object tag;
    public XSHttpCallback callback;

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void addParam(String key, Object value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value == null ? null : value.toString());
    }

    public void addParams(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
    }

    public void addFile(String key, File file) {
        if (files == null) {
            files = new HashMap<String, Object>();
        }
        files.put(key, file);
    }

    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }
}
