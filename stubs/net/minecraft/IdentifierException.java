// Stand-in for Minecraft's IdentifierException: thrown for a malformed id.
package net.minecraft;

public class IdentifierException extends RuntimeException {
    public IdentifierException(String message) {
        super(message);
    }
}
