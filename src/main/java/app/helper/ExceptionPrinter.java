/*
 * Prints the current stack trace labelled with msg by throwing and catching an Exception.
 */
package app.helper;

public abstract class ExceptionPrinter {

    public static void printException(String msg) {

        try {
            if (msg == null) msg = "";
            throw new Exception(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
