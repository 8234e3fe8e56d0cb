/*
 * Holds a config file as a tree of named sections, each with ordered key/value pairs, and writes
 * the tree back as text. addChild creates each section and links it to its parent. getValue can
 * climb those parent links. write walks the tree depth-first, printing a section's own values
 * before its children. The root (null parent) prints no header, and section paths leave out the
 * root's name.
 */
package com.dalreren.parse.config;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One section of a config file: its values in the order they were set, and its child sections.
 * The root has an empty name and no parent.
 */
public class ConfigNode {
	private final String name;
	private final ConfigNode parent;
	/**
	 * Insertion-ordered, so write emits keys in the order they were first set; setting a key again
	 * keeps its place and replaces the value.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final List<ConfigNode> children = new ArrayList<ConfigNode>();

	public ConfigNode(String name, ConfigNode parent) {
		this.name = name;
		this.parent = parent;
	}

	public ConfigNode getParent() {
		return parent;
	}

	/**
	 * addChild never checks for an existing name, so when names repeat this returns the earliest
	 * child added.
	 */
	public ConfigNode findChild(String childName) {
		for (ConfigNode child : children) {
			if (child.name.equals(childName)) {
				return child;
			}
		}
		return null;
	}

	public ConfigNode addChild(String childName) {
		ConfigNode child = new ConfigNode(childName, this);
		children.add(child);
		return child;
	}

	/**
	 * With inherit, a key this node lacks is looked up in its parents; null when none has it.
	 */
	public String getValue(String key, boolean inherit) {
		String value = values.get(key);
		// A key stored with a null value counts as missing and falls through to the parent.
		if (value == null && inherit && parent != null) {
			return parent.getValue(key, true);
		}
		return value;
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	private String getPath() {
		// Children of the root use their bare name; deeper nodes join names with the first
		// character of ConfigFile.pathSeparators, e.g. under root > "a" > "b", node b's path is
		// "a", that character, then "b".
		if (parent == null || parent.parent == null) {
			return name;
		}
		return parent.getPath() + ConfigFile.pathSeparators.charAt(0) + name;
	}

	/**
	 * Writes this node's values, then each child section under its "[path]" header, in the form
	 * that ConfigFile.load reads back. A value holding a line break takes the multi-line form:
	 * line breaks written as the two characters \n, closed by an empty line.
	 */
	public void write(PrintStream ps, String indent) {
		String open = ConfigFile.quoteDelimiters.substring(0, 1);
		String close = ConfigFile.quoteDelimiters.substring(1, 2);
		if (parent != null) {
			ps.println(indent + ConfigFile.sectionDelimiters.charAt(0) + getPath() + ConfigFile.sectionDelimiters.charAt(1));
		}
		for (Map.Entry<String, String> e : values.entrySet()) {
			String key = indent + open + e.getKey() + close + " " + ConfigFile.assignOperator;
			if (e.getValue().indexOf('\n') >= 0) {
				ps.println(key);
				ps.println(e.getValue().replace("\n", "\\n"));
				ps.println();
			} else {
				ps.println(key + " " + open + e.getValue() + close);
			}
		}
		for (ConfigNode child : children) {
			ps.println();
			child.write(ps, indent);
		}
	}
}
