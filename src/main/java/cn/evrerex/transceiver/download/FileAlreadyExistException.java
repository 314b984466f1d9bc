/*
 * Checked exception whose only content is the message passed to its constructor.
 */
package cn.evrerex.transceiver.download;

public class FileAlreadyExistException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String msg) {
		super(msg);
	}
}
