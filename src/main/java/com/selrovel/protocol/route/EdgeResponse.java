/*
 * Tagged message carrying one edge item in tag 1 and a list of edge items in tag 2; setField
 * ignores any other tag.
 */
package com.selrovel.protocol.route;

import java.util.List;

public final class EdgeResponse implements com.selrovel.codec.TaggedMessage {
    @com.selrovel.codec.Tag(1)
    public EdgeItem edge;
    @com.selrovel.codec.Tag(2)
    public List<EdgeItem> edgeList;

    @Override
    public void setField(int tag, Object value) {
        switch (tag) {
            case 1:
                edge = (EdgeItem)value;
                break;
            case 2:
                edgeList = (List<EdgeItem>)value;
                break;
        }
    }
}
