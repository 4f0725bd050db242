// Stand-in for Vungle: the error a Vungle callback receives.
package com.vungle.warren.error;

public class VungleException extends Exception {

    public VungleException(String message) {
        super(message);
    }
}
