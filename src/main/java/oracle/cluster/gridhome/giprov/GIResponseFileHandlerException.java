package oracle.cluster.gridhome.giprov;

/**
 * Raised when a grid response file cannot be read or written.
 */
public class GIResponseFileHandlerException extends Exception {

	public GIResponseFileHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
