// Stand-in for the Tencent location search service (a server): see README. It answers from the
// small POI file pois.json beside it. Called members only.
package com.tencent.lbssearch.httpresponse;

/** The same listener under the search package's name. */
public interface HttpResponseListener<T> extends com.tencent.map.tools.net.http.HttpResponseListener<T> {
}
