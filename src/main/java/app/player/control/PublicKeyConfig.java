/*
 * Holds a public key string in a static field that is neither final nor private, so any code can
 * replace it.
 */
package app.player.control;

public class PublicKeyConfig {
    public static String publicKey = "YOUR_LICENSE_PUBLIC_KEY";
}
