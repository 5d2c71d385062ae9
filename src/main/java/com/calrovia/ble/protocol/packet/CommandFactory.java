/*
 * Entry point that returns a new CommandBuilder on every call.
 */
package com.calrovia.ble.protocol.packet;

class CommandFactory {
	static CommandBuilder newBuilder() {
		return new CommandBuilder();
	}
}
