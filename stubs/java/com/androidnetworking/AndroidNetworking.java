/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * only the members MainActivity calls. Requests are real HTTP POSTs; answers reach the listeners
 * on the main thread.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
