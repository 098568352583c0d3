// Stand-in for the AMap search SDK (it plans routes on AMap's servers with a key); does only what the app calls.
package com.amap.api.services.route;

/** Never produced here; only the listener's signature names it. */
public class WalkRouteResult {
}
