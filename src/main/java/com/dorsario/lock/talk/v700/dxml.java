/*
 * Keeps a small element tree parsed from an intercom XML message, lets callers read or write
 * element text by slash-separated path, and serializes the tree back. parse rebuilds the tree from
 * scratch, find walks it from the root, and setText creates missing elements on the way, so a
 * message can also be built from an empty instance. Only element names, nesting and text are kept;
 * attributes are never read.
 */
package com.dorsario.lock.talk.v700;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 对讲协议的 XML 消息体：按路径（如 "/params/host"）读写元素文本，toString 再写回 XML。
 */
public class dxml {
	/**
	 * Null until a parse meets a start tag or a setText creates it; every path lookup starts here.
	 */
	private Node root;

	private static class Node {
		String name;
		String text;
		List<Node> children = new ArrayList<Node>();

		Node(String name) {
			this.name = name;
		}

		/**
		 * Returns the first child with this name, so sibling duplicates after the first are not
		 * reached by path; with create set, a missing child is appended.
		 */
		Node child(String name, boolean create) {
			for (Node n : children) {
				if (n.name.equals(name))
					return n;
			}
			if (!create)
				return null;
			Node n = new Node(name);
			children.add(n);
			return n;
		}
	}

	public boolean parse(String body) {
		// Cleared first so that an empty or failed parse never leaves the previous tree in place.
		root = null;
		if (body == null || body.length() == 0)
			return false;
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(body));
			List<Node> stack = new ArrayList<Node>();
			int type;
			// The stack mirrors the open elements: each start tag becomes the root or a child of
			// the top entry, and each end tag pops it.
			while ((type = p.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					Node n = new Node(p.getName());
					if (stack.isEmpty())
						root = n;
					else
						stack.get(stack.size() - 1).children.add(n);
					stack.add(n);
				} else if (type == XmlPullParser.TEXT && !stack.isEmpty()) {
					Node n = stack.get(stack.size() - 1);
					// Text events are appended, so text split around child elements accumulates on
					// the open element, including whitespace between children.
					n.text = n.text == null ? p.getText() : n.text + p.getText();
				} else if (type == XmlPullParser.END_TAG) {
					stack.remove(stack.size() - 1);
				}
			}
			// A body that parses but holds no element still returns true, with root left null.
			return true;
		} catch (Exception e) {
			// Any parser error discards the partly built tree.
			root = null;
			return false;
		}
	}

	private Node find(String path, boolean create) {
		// Empty segments are skipped, so "/params/host", "params/host" and "//params/host" name
		// the same element.
		String[] parts = path.split("/");
		Node n = null;
		for (String part : parts) {
			if (part.length() == 0)
				continue;
			if (n == null) {
				if (root == null) {
					if (!create)
						return null;
					root = new Node(part);
				} else if (!root.name.equals(part)) {
					return null;
				}
				n = root;
			} else {
				// Example: "/params/host" on <params><host>1</host></params> matches root params,
				// then child host, and returns the node whose text is "1".
				n = n.child(part, create);
				if (n == null)
					return null;
			}
		}
		// A path with no non-empty segment returns null.
		return n;
	}

	public String getText(String path) {
		Node n = find(path, false);
		return n == null ? null : n.text;
	}

	public int getInt(String path, int def) {
		String s = getText(path);
		if (s == null)
			return def;
		try {
			// Surrounding whitespace is ignored: " 42 " gives 42, while "4x" or a missing element
			// gives def.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void setText(String path, String text) {
		// Missing elements along the path are created; only a root name mismatch or an all-empty
		// path makes this a no-op.
		Node n = find(path, true);
		if (n != null)
			n.text = text;
	}

	public void setInt(String path, int value) {
		setText(path, String.valueOf(value));
	}

	@Override
	public String toString() {
		// The declaration is always written, so an empty instance serializes to the declaration
		// alone.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (root != null)
			write(sb, root);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Node n) {
		sb.append('<').append(n.name).append('>');
		// Text is written only for elements without children, which drops the whitespace gathered
		// between child tags; & is replaced first so that the entities added after it are not
		// escaped twice.
		if (n.text != null && n.children.isEmpty())
			sb.append(n.text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		for (Node c : n.children)
			write(sb, c);
		sb.append("</").append(n.name).append('>');
	}
}
