/*
 * Holds one sync-queue step: a command type and the bytes to write, with the array stored and
 * returned by reference. toString prints only the type.
 */
package com.calrovia.ble.sync.stack;

/** 同步队列的一步：步骤与要写的数据 */
public class CommandStep {
	private final CommandType commandType;
	private final byte[] data;

	public CommandStep(CommandType commandType, byte[] data) {
		this.commandType = commandType;
		this.data = data;
	}

	public CommandType getCommandType() {
		return commandType;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		return String.valueOf(commandType);
	}
}
