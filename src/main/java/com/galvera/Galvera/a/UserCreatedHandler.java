/*
 * After the create-user request succeeds, looks the same identifier up again with creation turned
 * off, so that a second miss cannot start another create.
 */
package com.galvera.Galvera.a;

// Handles the user creation response
final class UserCreatedHandler implements com.galvera.Galvera.communication.b.l
{
    final String identifier;
    
    UserCreatedHandler(String identifier)
    {
        this.identifier = identifier;
    }
    
    @Override
    public final void a(long l)
    {
    }

    @Override
    public final void a(Exception exception)
    {
        c.notifyLogin(exception);
    }

    @Override
    public final void a(Object obj)
    {
        c.lookUpCreatedUser(identifier);
    }
}
