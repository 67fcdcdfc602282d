// Stand-in for the Lightstreamer client, which no registry serves: only the members this
// program calls.
package com.lightstreamer.ls_proxy;

public class Item {

	private final String name;
	private final String group;
	private final String mode;

	public Item(String name, String group, String mode) {
		this.name = name;
		this.group = group;
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name + " (" + group + ", " + mode + ")";
	}
}
