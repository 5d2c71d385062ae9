/*
 * Holds a public mutable static host name that any code can reassign.
 */
package com.selrovel.protocol.route;

public class HostConfig {
    public static String host = "edge.service.example";
}
