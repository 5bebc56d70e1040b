/*
 * Unchecked exception that UnzipFileTask stores as its cause when a run ends with entries still
 * failed but no error thrown.
 */
package com.rennovel.framework.data.unpack.excpeiton;

public class UnzipTaskException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UnzipTaskException() {
        super();
    }

    public UnzipTaskException(String msg) {
        super(msg);
    }

    public UnzipTaskException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public UnzipTaskException(Throwable cause) {
        super(cause);
    }


}
