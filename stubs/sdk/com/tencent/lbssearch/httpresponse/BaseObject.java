// Stand-in for the Tencent location search service (a server): see README. It answers from the
// small POI file pois.json beside it. Called members only.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}
