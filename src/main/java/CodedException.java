/**
 * An exception that keeps an integer error code beside its message.
 */
public class CodedException extends Exception {
  private int errorCode;

  public CodedException(String message, int errorCode) {
    super(message);
    this.errorCode = errorCode;
  }
}
