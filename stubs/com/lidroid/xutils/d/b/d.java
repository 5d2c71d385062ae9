/* Stand-in for xUtils 2's HttpRequest.HttpMethod (shrunk name "d.b.d"). */
package com.lidroid.xutils.d.b;

public enum d {
	GET, POST
}
