// Stands in for xUtils 2 com.lidroid.xutils.http.RequestParams: the body, file and query-string params of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The params are only recorded in call order, with duplicates kept, while the library's
 * RequestParams also builds the request entity from them.
 */
public class RequestParams {

    public static class NameValue {
        public final String name;
        public final String value;

        NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class FileParam {
        public final String name;
        public final File file;
        public final String mimeType;

        FileParam(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private final List<NameValue> bodyParams = new ArrayList<>();
    private final List<FileParam> fileParams = new ArrayList<>();
    private final List<NameValue> queryParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new NameValue(name, value));
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fileParams.add(new FileParam(name, file, mimeType));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new NameValue(name, value));
    }

    public List<NameValue> getBodyParams() {
        return bodyParams;
    }

    public List<FileParam> getFileParams() {
        return fileParams;
    }

    public List<NameValue> getQueryStringParams() {
        return queryParams;
    }
}
