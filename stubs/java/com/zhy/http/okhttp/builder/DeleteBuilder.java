// Replacement of the okhttputils library (com.zhy.http.okhttp), written for this project: a DELETE
// request without a body (callers put any parameters in the url themselves).
package com.zhy.http.okhttp.builder;

import okhttp3.Request;

public class DeleteBuilder extends OkHttpRequestBuilder<DeleteBuilder> {

    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.url(url).method("DELETE", null).build();
    }
}
