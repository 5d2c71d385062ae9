/*
 * Converts a JSON domain list into an EdgeBundle and reads per-host values back out of one.
 * parseDomains walks the "domainList" array and builds one EdgeNode per entry that has a name. It
 * returns null when no named entry was found or parsing failed. The three getters each scan the
 * bundle's items for the first node whose name equals HostConfig.host and return that node's list
 * or sticky address, falling back to an empty list or null.
 */
package com.selrovel.protocol.route;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selrovel.protocol.log.LogManager2;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.util.StringUtils;

public class DomainParser {
    private static Logger log = LogManager2.getSdkLogger();

    /**
     * Returns the matching node's fast-node list, which parseDomains fills from the JSON "ipList"
     * key. A new empty list is returned when the bundle, its items or a matching node is missing,
     * or when the node has no list.
     */
    public static List<String> getIpList(EdgeBundle edgeBundle) {
        if (edgeBundle != null && edgeBundle.getItems() != null) {
            Iterator iterator = edgeBundle.getItems().iterator();

            EdgeBundle.EdgeNode node;
            String name;
            // Loops until a node named HostConfig.host is found; running out of items returns
            // early, so after the loop node is always the first match.
            do {
                if (!iterator.hasNext()) {
                    return new ArrayList();
                }
                node = (EdgeBundle.EdgeNode) iterator.next();
                name = node.getName();
            } while (!HostConfig.host.equals(name));

            return node.getFastNodes() == null ? new ArrayList() : node.getFastNodes();
        } else {
            return new ArrayList();
        }
    }

    /**
     * Same scan as getIpList, but returns the node's ip-node list, which parseDomains fills from
     * "fastIps".
     */
    public static List<String> getFastIpList(EdgeBundle edgeBundle) {
        if (edgeBundle != null && edgeBundle.getItems() != null) {
            Iterator iterator = edgeBundle.getItems().iterator();

            EdgeBundle.EdgeNode node;
            String name;
            do {
                if (!iterator.hasNext()) {
                    return new ArrayList();
                }
                node = (EdgeBundle.EdgeNode) iterator.next();
                name = node.getName();
            } while (!HostConfig.host.equals(name));

            return node.getIpNodes() == null ? new ArrayList() : node.getIpNodes();
        } else {
            return new ArrayList();
        }
    }

    /**
     * Same scan; an absent or empty sticky address yields null rather than an empty string.
     */
    public static String getStickyIp(EdgeBundle edgeBundle) {
        if (edgeBundle != null && edgeBundle.getItems() != null) {
            Iterator iterator = edgeBundle.getItems().iterator();

            EdgeBundle.EdgeNode node;
            String name;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                node = (EdgeBundle.EdgeNode) iterator.next();
                name = node.getName();
            } while (!HostConfig.host.equals(name));

            return StringUtils.isEmpty(node.getStickyNode()) ? null : node.getStickyNode();
        } else {
            return null;
        }
    }

    /**
     * Entries without a name are skipped, and absent or JSON-null fields leave the matching setter
     * uncalled. Any Throwable is logged together with the raw JSON and turns into null, and so
     * does a list with no named entries.
     */
    public static EdgeBundle parseDomains(String json) {
        try {
            List<EdgeBundle.EdgeNode> nodes = new ArrayList();
            JSONObject jo = new JSONObject(json);
            if (!jo.isNull("domainList")) {
                JSONArray domainList = jo.getJSONArray("domainList");

                for (int i = 0; i < domainList.length(); ++i) {
                    JSONObject bundle = domainList.getJSONObject(i);
                    if (!bundle.isNull("name")) {
                        EdgeBundle.EdgeNode domain = new EdgeBundle.EdgeNode();
                        domain.setName(bundle.getString("name"));
                        if (!bundle.isNull("ipList")) {
                            domain.setFastNodes(parseIpArray(bundle.getJSONArray("ipList")));
                        }

                        if (!bundle.isNull("fastIps")) {
                            domain.setIpNodes(parseIpArray(bundle.getJSONArray("fastIps")));
                        }

                        if (!bundle.isNull("stickyIp")) {
                            String stickyIp = bundle.getString("stickyIp");
                            if (StringUtils.isNotEmpty(stickyIp)) {
                                domain.setStickyNode(stickyIp);
                            }
                        }

                        if (!bundle.isNull("expire")) {
                            // expire is in seconds and becomes an absolute wall-clock deadline in
                            // milliseconds: expire 300 parsed at now=1,000,000 gives 1,300,000.
                            domain.setLastLoginTime(bundle.getLong("expire") * 1000L + System.currentTimeMillis());
                        }

                        nodes.add(domain);
                    }
                }
            }

            if (nodes.size() > 0) {
                EdgeBundle edgeBundle = new EdgeBundle();
                edgeBundle.setItems(nodes);
                return edgeBundle;
            }
        } catch (Throwable e) {
            log.error("[Aladdin] parse domain json error: " + json);
            log.errorWithThrowable(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Keeps array order and duplicates but drops empty strings; a JSONException propagates to
     * parseDomains, which then returns null.
     */
    private static List<String> parseIpArray(JSONArray ipArray) throws JSONException {
        ArrayList ips = new ArrayList();

        for (int j = 0; j < ipArray.length(); ++j) {
            String ip = ipArray.getString(j);
            if (StringUtils.isNotEmpty(ip)) {
                ips.add(ip);
            }
        }

        return ips;
    }
}
