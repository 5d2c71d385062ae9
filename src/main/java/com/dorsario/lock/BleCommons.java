package com.dorsario.lock;

import com.elrario.terminus.ble.BleCommandSender;

/**
 * The codes the lock screens read from msg.arg1 of a lock answer: the command was sent and agreed
 * (CODE_SEDUT), the lock refused it (CODE_SEDUT_DATA), it could not be sent (CODE_TRANS_ERROR),
 * the two certificate steps of an encrypted session (CODE_SEND_PRODUCT_CA, CODE_SEND_LOCAL_CA)
 * and a block of read data (METHOD_READ, data in the "data" extra). The text-protocol locks
 * reached through BleCommandSender use no certificates and answer in one piece.
 */
class BleCommons {
	static final int CODE_SEDUT = BleCommandSender.CODE_SENT;
	static final int CODE_SEND_PRODUCT_CA = 2;
	static final int CODE_SEND_LOCAL_CA = 3;
	static final int CODE_SEDUT_DATA = BleCommandSender.CODE_REFUSED;
	static final int CODE_TRANS_ERROR = BleCommandSender.CODE_NOT_REACHED;
	static final int METHOD_READ = BleCommandSender.CODE_READ;
}
