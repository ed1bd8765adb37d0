// Stand-in for QRGen's QRGenerationException (h.a.a.a.a.a; QRGen is not served here).
package h.a.a.a.a;

public class a extends RuntimeException {
    public a(String message, Throwable cause) {
        super(message, cause);
    }
}
