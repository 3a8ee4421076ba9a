/*
 * Replacement for the SmartFox-style client API, which no registry serves: one event that SmartFox
 * hands to the listeners registered for its type, with its arguments by name.
 */
package sfs2x.client.core;

import java.util.Map;

public class BaseEvent {

	private final String type;
	private final Map<String, Object> arguments;

	public BaseEvent(String type, Map<String, Object> arguments) {
		this.type = type;
		this.arguments = arguments;
	}

	public String getType() {
		return type;
	}

	public Map<String, Object> getArguments() {
		return arguments;
	}
}
