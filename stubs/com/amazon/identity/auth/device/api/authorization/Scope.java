// Stand-in for Login with Amazon: a permission an authorization asks for.
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {
    String getName();
}
