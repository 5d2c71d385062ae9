/*
 * Empty base class whose only role here is implementing Marker.
 */
package com.dorsario.lock.community.property.base;

import com.dorsario.baselib.marker.Marker;

public class PropertyBase implements Marker {

}
