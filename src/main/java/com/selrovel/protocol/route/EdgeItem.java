/*
 * A route entry filled by tag number, holding a sticky node plus fast and IP node lists, with
 * login and expiry times. getPreferredNode picks a host, removeNode and promoteNode edit the
 * candidates, isEmpty reports when none remain, and compareTo ranks entries by most recent login.
 */
package com.selrovel.protocol.route;

import com.selrovel.protocol.util.StringUtils;

import java.util.List;

public final class EdgeItem implements com.selrovel.codec.TaggedMessage,Comparable {
    @com.selrovel.codec.Tag(1)
    public String name;
    @com.selrovel.codec.Tag(2)
    public String stickyNode;
    @com.selrovel.codec.Tag(3)
    public List<String> fastNodes;
    @com.selrovel.codec.Tag(4)
    public List<String> ipNodes;
    @com.selrovel.codec.Tag(5)
    public Long lastLoginTime;
    @com.selrovel.codec.Tag(6)
    public Long expireTime;

    @Override
    public void setField(int tag, Object value) {
        // Tags 1 to 6 match the field annotations; any other tag is ignored, and a value of the
        // wrong type fails the cast with ClassCastException.
        switch (tag) {
            case 1:
                name = (String)value;
                break;
            case 2:
                stickyNode = (String)value;
                break;
            case 3:
                fastNodes = (List<String>)value;
                break;
            case 4:
                ipNodes = (List<String>)value;
                break;
            case 5:
                lastLoginTime = (Long)value;
                break;
            case 6:
                expireTime = (Long)value;
                break;
        }
    }

    //sticky node first, then fast nodes, then ip nodes
    public String getPreferredNode() {
        if (StringUtils.isNotEmpty(stickyNode)) {
            return stickyNode;
        } else if (fastNodes != null && fastNodes.size() > 0) {
            return fastNodes.get(0);
        } else if (ipNodes != null && ipNodes.size() > 0) {
            return ipNodes.get(0);
        }
        return null;
    }

    public void removeNode(String ip) {
        if (StringUtils.isEmpty(ip)) return;
        // A match on stickyNode returns at once, so the same address stays in fastNodes or ipNodes
        // if listed there; List.remove drops only the first occurrence.
        if (ip.equals(stickyNode)) {
            stickyNode = null;
            return;
        }
        if (fastNodes != null) {
            fastNodes.remove(ip);
        }
        if (ipNodes != null) {
            ipNodes.remove(ip);
        }
    }

    public void promoteNode(String ip) {
        if (StringUtils.isEmpty(ip)) return;
        if (ip.equals(stickyNode)) {
            stickyNode = null;
        }
        if (fastNodes != null && fastNodes.contains(ip)) {
            fastNodes.remove(ip);
        }
        // ip is appended to the end of ipNodes whether or not it was there before, so it moves
        // behind the others. Example: [a, b] with a becomes [b, a]; with c, [a, b, c]. If ipNodes
        // is null, the address is only removed.
        if (ipNodes != null) {
            ipNodes.remove(ip);
            ipNodes.add(ip);
        }
    }

    public boolean isEmpty() {
        // name and the times are ignored; an item counts as empty once all three node sources are
        // null or empty.
        return (fastNodes == null || fastNodes.isEmpty()) && (ipNodes == null || ipNodes.isEmpty())
                && StringUtils.isEmpty(stickyNode);
    }

    @Override
    public int compareTo(Object another) {
        // Sorts newer login times first; an item with no login time returns 1 against one that has a
        // time, so it is never ranked before it; two items both lacking a time compare as equal.
        int result = 1;
        // Any argument that is not an EdgeItem fails this cast. Example: times 200 and 100 give
        // -1, so the 200 item sorts first.
        EdgeItem other = (EdgeItem) another;
        if (lastLoginTime != null) {
            if (other.lastLoginTime == null) {
                result = -1;
            } else if (lastLoginTime > other.lastLoginTime) {
                result = -1;
            } else if (lastLoginTime < other.lastLoginTime) {
                result = 1;
            } else {
                result = 0;
            }
        } else if (other.lastLoginTime == null) {
            result = 0;
        }
        return result;
    }

    @Override
    public String toString() {
        return "EdgeItem{" +
                "name='" + name + '\'' +
                ", stickyNode='" + stickyNode + '\'' +
                ", fastNodes=" + fastNodes +
                ", ipNodes=" + ipNodes +
                ", lastLoginTime=" + lastLoginTime +
                ", expireTime=" + expireTime +
                '}';
    }
}
