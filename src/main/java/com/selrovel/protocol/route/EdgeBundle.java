/*
 * Mutable holder for a list of edge nodes, each with a name, a sticky node, fast and IP node lists
 * and a last login time. Getters return the stored lists themselves, so changes made through them
 * alter the bundle.
 */
package com.selrovel.protocol.route;

import java.util.List;

public class EdgeBundle {

    private List<EdgeNode> items;

    public List<EdgeNode> getItems() {
        return items;
    }

    public void setItems(List<EdgeNode> items) {
        this.items = items;
    }

    /**
     * Plain getter and setter node; each field stays null, or 0 for the time, until set.
     */
    public static class EdgeNode {
        private String name;
        private String stickyNode;
        private List<String> fastNodes;
        private List<String> ipNodes;
        private long lastLoginTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStickyNode() {
            return stickyNode;
        }

        public void setStickyNode(String stickyNode) {
            this.stickyNode = stickyNode;
        }

        public List<String> getFastNodes() {
            return fastNodes;
        }

        public void setFastNodes(List<String> fastNodes) {
            this.fastNodes = fastNodes;
        }

        public List<String> getIpNodes() {
            return ipNodes;
        }

        public void setIpNodes(List<String> ipNodes) {
            this.ipNodes = ipNodes;
        }

        public void setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }
    }
}
